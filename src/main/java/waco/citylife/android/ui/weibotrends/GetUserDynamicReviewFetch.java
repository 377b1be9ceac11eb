/*
 * Fetches one page of comments on a dynamic, parsing MsgList into DynamicReviewBean objects in
 * mList and TotalRecords into mRevCount. The isQuan flag from the four-argument setParams picks
 * the Quan or User endpoint in request and makes parse read level fields and prefix replies, so it
 * must be set before request.
 */
package waco.citylife.android.ui.weibotrends;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.DynamicReviewBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户动态评论接口类
 * 
 */
public class GetUserDynamicReviewFetch extends BaseFetch {
	/**
	 * Public and reused for the life of the fetch; parse clears it at the start of each response.
	 */
	public ArrayList<DynamicReviewBean> mList = new ArrayList<DynamicReviewBean>();
	public int mRevCount;
	/**
	 * Only the four-argument setParams writes it; the three-argument form keeps whatever value an
	 * earlier call left.
	 */
	private boolean mIsQuan;

	public void setParams(String DynamicID, int PageIndex, int PageSize) {
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	public void setParams(String DynamicID, int PageIndex, int PageSize,
			boolean isQuan) {
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		mIsQuan = isQuan;
		LogUtil.v("GetUserDynamicReviewFetch", "----mparam = "
				+ mParam.toString());
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		mList.clear();
		mRevCount = jsonObject.getInt("TotalRecords");
		JSONArray array = jsonObject.getJSONArray("MsgList");
		int count = array.length();

		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			DynamicReviewBean bean = new DynamicReviewBean();
			// ID, UID and ToUID use optInt and become 0 when absent, which the reply check below
			// treats as having no target user.
			bean.ID = temp.optInt("ID");
			bean.UID = temp.optInt("UID");
			bean.ToUID = temp.optInt("ToUID");
			bean.Nickname = temp.getString("Nickname");
			bean.IconPicUrl = temp.getString("IconPicUrl");
			bean.BigPicUrl = temp.getString("BigPicUrl");
			bean.Sex = temp.getInt("Sex");
			bean.LikeNum = temp.getInt("LikeNum");
			bean.Mood = temp.getInt("Mood");
			bean.PopularityNum = temp.getInt("PopularityNum");
			bean.WealthNum = temp.getInt("WealthNum");
			bean.PointsNum = temp.getInt("PointsNum");
			bean.ToReviewID = temp.getInt("ToReviewID");
			bean.DynamicID = temp.getInt("DynamicID");

			bean.ToNickName = temp.optString("ToNickname");
			bean.ToIsNianFei = temp.optInt("ToIsNianFei");
			bean.ToLevelCode = temp.optString("ToLevelCode");
			bean.ToLevelName = temp.optString("ToLevelName");

			bean.RoleType = temp.optInt("RoleType");
			bean.RankType = temp.optInt("RankType");

			bean.Msg = temp.optString("Msg");

			// Only in Quan mode, and only for a non-empty message with a positive ToUID and
			// ToReviewID, the text becomes a reply line; for example ToNickname "Kai" and Msg "hi"
			// give "回复 Kai:hi".
			if (!StringUtil.isEmpty(bean.Msg) && bean.ToUID > 0 && mIsQuan
					&& bean.ToReviewID > 0)
				bean.Msg = "回复 " + bean.ToNickName + ":" + bean.Msg;

			// Level fields are read only for Quan comments; otherwise they stay unset.
			if (mIsQuan) {
				bean.LevelCode = temp.optString("LevelCode");
				bean.LevelName = temp.optString("LevelName");
				bean.IsNianFei = temp.optInt("IsNianFei");
			}

			// CreateDate uses getLong, so a comment without it makes parse throw.
			bean.CreateDate = temp.getLong("CreateDate");
			LogUtil.e("bean", bean.toString());
			mList.add(bean);
		}

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

		UrlParse parse = new UrlParse("http://api.example/API/");
		if (mIsQuan)
			parse.appendRegion("Quan").appendRegion(
					"GetUserDynamicReviewMsgList");
		else
			parse.appendRegion("User").appendRegion(
					"GetUserDynamicReviewMsgList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		LogUtil.e("GetUserDynamicReviewMsgList", parse.toString());
		transfer.setCallBack(getDefaultCallback(handle));

		transfer.request();

	}

	public ArrayList<DynamicReviewBean> GetFetchList() {

		return mList;
	}

}
