/*
 * Requests a page of system advertisements from User/GetSysAd and builds a GitADListBean for each
 * entry of "AdList". One of two setParams overloads fills mParam; the second also adds ZoneID.
 * request posts it. parse appends the beans to maddList, which getAdList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.GitADListBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取广告列表
 * 
 * 
 */
public class GitAdListFetch extends BaseFetch {
	/**
	 * 参数 说明
	 * 
	 * PageIndex 第几页 PageSize 每页多少条 AdType 广告类型 ZoneID 行政区域
	 * ActionType
	 * 
	 * */
	List<GitADListBean> maddList = new ArrayList<GitADListBean>();

	public void setParams(int PageIndex, int PageSize, String AdType) {
		mParam.clear();
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("AdType", String.valueOf(AdType));
		// Both overloads always send ActionType as 0.
		mParam.put("ActionType", String.valueOf(0));
	}

	/**
	 * Identical to the three-argument overload except that ZoneID is added.
	 */
	public void setParams(int PageIndex, int PageSize, String AdType, int ZoneID) {
		mParam.clear();
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("AdType", String.valueOf(AdType));
		mParam.put("ZoneID", String.valueOf(ZoneID));
		mParam.put("ActionType", String.valueOf(0));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// The list is not cleared, so each parse appends to the ads from earlier replies.
		JSONArray array = object.getJSONArray("AdList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			GitADListBean bean = new GitADListBean();
			// All five fields are required. A missing one throws and ends the loop, and only the
			// beans already added are kept.
			bean.ID = temp.getInt("ID");
			bean.Title = temp.getString("Title");
			bean.PicUrl = temp.getString("PicUrl");
			bean.Url = temp.getString("Url");
			bean.Note = temp.getString("Note");
			maddList.add(bean);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetSysAd");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<GitADListBean> getAdList() {
		return maddList;
	}

}
