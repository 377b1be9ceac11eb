/*
 * Loads one page of user dynamics for a zone, a shop or a user, parses MsgList into
 * UserDynamicBean objects with their pictures and shop data, and keeps TotalRecords for paging.
 * setParams fills mParam, request posts it as ReqMsg to User/GetUserDynamicMsgList, and parse
 * refills mList, read through GetFetchList and getTotalDynamicCount.
 */
package waco.citylife.android.ui.weibotrends;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户动态信息列表接口类
 * 
 */
public class GetUserDynamicMsgListFetch extends BaseFetch {
	List<UserDynamicBean> mList = new ArrayList<UserDynamicBean>();
	int totalCount = 0;

	/**
	 * mAction picks the key mID is sent under: 1 sends ZoneID, 2 ShopID, 3 UID, any other value
	 * sends no ID. DIDFlag works the same way on maxOminDID: 0 sends MaxID, 1 sends MinID,
	 * anything else neither. For example setParams(42, 2, 1, 20, 900, 0) sends ShopID 42,
	 * PageIndex 1, PageSize 20 and MaxID 900.
	 */
	public void setParams(int mID, int mAction, int PageIndex, int PageSize,
			int maxOminDID, int DIDFlag) {
		mParam.clear();
		if (mAction == 1)
			mParam.put("ZoneID", String.valueOf(mID));
		if (mAction == 2)
			mParam.put("ShopID", String.valueOf(mID));
		if (mAction == 3)
			mParam.put("UID", String.valueOf(mID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		if (DIDFlag == 0)
			mParam.put("MaxID", String.valueOf(maxOminDID));
		if (DIDFlag == 1)
			mParam.put("MinID", String.valueOf(maxOminDID));
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		mList.clear();
		// getInt throws if TotalRecords is missing, so parse fails before reading MsgList, with
		// mList already cleared.
		totalCount = jsonObject.getInt("TotalRecords");
		LogUtil.v("", "totalCount: " + totalCount);
		JSONArray array = jsonObject.getJSONArray("MsgList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			UserDynamicBean bean = new UserDynamicBean();
			bean.ID = temp.getInt("ID");
			bean.UID = temp.getInt("UID");
			bean.longID = (long) bean.ID;
			bean.Nickname = temp.getString("Nickname");
			bean.IconPicUrl = temp.getString("IconPicUrl");
			bean.BigPicUrl = temp.getString("BigPicUrl");
			bean.Sex = temp.getInt("Sex");

			// LikeNum and LoverNum are read with getInt here, so an entry missing either key makes
			// the whole parse fail.
			bean.LikeNum = temp.getInt("LikeNum");

			bean.Mood = temp.getInt("Mood");
			bean.PopularityNum = temp.getInt("PopularityNum");
			bean.WealthNum = temp.getInt("WealthNum");
			bean.PointsNum = temp.getInt("PointsNum");
			bean.ReviewNUm = temp.getInt("ReviewNUm");
			bean.Msg = temp.getString("Msg");
			bean.LoverNum = temp.getInt("LoverNum");
			JSONArray picArray = temp.getJSONArray("PicList");
			int pCount = picArray.length();

			// Only the picture ID and its two URLs are read for each entry.
			for (int j = 0; j < pCount; j++) {
				JSONObject picobject = picArray.getJSONObject(j);
				PicBean mBean = new PicBean();
				mBean.PicID = picobject.getInt("ID");
				mBean.SmallPicUrl = picobject.getString("SmallPicUrl");
				mBean.BigPicUrl = picobject.getString("BigPicUrl");
				bean.PicList.add(mBean);
			}
			bean.ShopID = temp.getInt("ShopID");
			bean.ShopZoneID = temp.getInt("ShopZoneID");
			bean.ShopName = temp.getString("ShopName");
			bean.Address = temp.getString("Address");
			bean.CreateDate = temp.getLong("CreateDate");

			mList.add(bean);
		}

	}

	public int getTotalDynamicCount() {
		return totalCount;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("GetUserDynamicMsgList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	public List<UserDynamicBean> GetFetchList() {
		return mList;
	}

}
