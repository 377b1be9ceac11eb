/*
 * Fetches one user dynamic by its ID and parses each entry of MsgList into a UserDynamicBean with
 * its pictures, shop and level fields. The flag given to the two-argument setParams both picks the
 * Quan or User endpoint in request and decides whether parse reads DynamicStatus, so setParams
 * must run before request. The session ID is sent only while a user is logged in. Results stay in
 * mList, which GetFetchList returns.
 */
package waco.citylife.android.ui.weibotrends;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户动态信息接口类
 * 
 */
public class GetUserDynamicFetch extends BaseFetch {
	/**
	 * One list object is kept for the life of the fetch; each parse clears and refills it, so a
	 * list held from GetFetchList changes with every response.
	 */
	List<UserDynamicBean> mList = new ArrayList<UserDynamicBean>();
	/**
	 * Starts false and only the two-argument setParams writes it; the one-argument form keeps
	 * whatever value an earlier call left.
	 */
	private boolean mIsQuan;

	public void setParams(String DynamicID) {
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
	}

	public void setParams(String DynamicID, boolean isQuan) {
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
		if (UserSessionManager.isLogin()) {
			mParam.put("SessionID", UserSessionManager.getSessionID());
		}
		mIsQuan = isQuan;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		// Cleared first so a repeated fetch does not append to the previous results.
		mList.clear();
		JSONArray array = jsonObject.getJSONArray("MsgList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			UserDynamicBean bean = new UserDynamicBean();
			bean.RID = temp.optLong("RID");
			bean.ID = temp.getInt("ID");
			bean.UID = temp.getInt("UID");
			// longID is the int ID widened to long; RID is read separately as a long and becomes 0
			// when the key is missing.
			bean.longID = (long) bean.ID;
			bean.Nickname = temp.getString("Nickname");
			bean.IconPicUrl = temp.getString("IconPicUrl");
			bean.BigPicUrl = temp.getString("BigPicUrl");
			bean.Sex = temp.getInt("Sex");

			bean.Age = temp.optInt("Age");
			bean.IsLove = temp.optString("IsLove");
			bean.BigPicUrl = temp.getString("BigPicUrl");
			bean.LikeNum = temp.optInt("LikeNum");
			bean.LoverNum = temp.optInt("LoverNum");
			bean.Mood = temp.getInt("Mood");
			bean.PopularityNum = temp.getInt("PopularityNum");

			// DynamicStatus is read only for the Quan endpoint, where a missing key throws; for
			// the User endpoint the field is left unset.
			if (mIsQuan) {
				bean.DynamicStatus = temp.getInt("DynamicStatus");
			}

			bean.WealthNum = temp.getInt("WealthNum");
			bean.PointsNum = temp.getInt("PointsNum");
			bean.ReviewNUm = temp.getInt("ReviewNUm");
			bean.Msg = temp.getString("Msg");
			// getJSONArray throws if PicList is absent, so every entry must carry the array,
			// though it may be empty.
			JSONArray picArray = temp.getJSONArray("PicList");
			int pCount = picArray.length();

			for (int j = 0; j < pCount; j++) {
				JSONObject picobject = picArray.getJSONObject(j);
				PicBean mBean = new PicBean();
				mBean.PicID = picobject.getInt("ID");
				mBean.SmallPicUrl = picobject.getString("SmallPicUrl");
				mBean.BigPicUrl = picobject.getString("BigPicUrl");
				mBean.FileLen = picobject.optInt("FileLen");
				mBean.FileType = picobject.optInt("FileType");
				bean.PicList.add(mBean);
			}
			bean.ShopID = temp.getInt("ShopID");
			bean.ShopZoneID = temp.getInt("ShopZoneID");
			bean.ShopName = temp.getString("ShopName");
			bean.Address = temp.getString("Address");
			bean.CreateDate = temp.getLong("CreateDate");

			// From here on the opt reads give 0, false or an empty string for a missing key
			// instead of failing the parse.
			bean.QuanName = temp.optString("QuanName");
			bean.QuanID = temp.optInt("QuanID");
			bean.IsHide = temp.optBoolean("IsHide");
			bean.RoleType = temp.optInt("RoleType");
			bean.RankType = temp.optInt("RankType");
			bean.LevelName = temp.optString("LevelName");
			bean.LevelCode = temp.optString("LevelCode");
			bean.IsNianFei = temp.optInt("IsNianFei");
			mList.add(bean);
		}

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

		UrlParse parse = new UrlParse("http://api.example/API/");
		if (mIsQuan)
			parse.appendRegion("Quan").appendRegion("GetUserDynamicMsg");
		else
			parse.appendRegion("User").appendRegion("GetUserDynamicMsg");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));

		transfer.request();

	}

	public List<UserDynamicBean> GetFetchList() {
		return mList;
	}

}
