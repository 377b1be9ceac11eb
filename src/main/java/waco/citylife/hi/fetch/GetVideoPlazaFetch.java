/*
 * Requests a page of plaza videos from Video/GetVideoList, adding the current zone and session
 * from their global holders to each request. The caller sets parameters with one of the setParams
 * overloads, then calls request. The parse override caches the raw JSON, deserializes a
 * VideoPlazaBean and appends its videos to mList, keeping PassBack for the next page. It shares
 * its endpoint and response type with GetVideoAttentionFetch, but it sends a ZoneID, defaults
 * ActionType to 0 and caches under a different key.
 */
package waco.citylife.hi.fetch;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoPlazaBean;

public class GetVideoPlazaFetch extends BaseUserFetch {
	List<VideoDetalis> mList = new ArrayList<VideoDetalis>();
	private Gson gson = new Gson();
	String passBack = "";

	private int MinID;

	@Override
	protected void parse(JSONObject object) throws Exception {
		CacheUtil.setUrlCache(object.toString(), CacheConfigUtil.YEDSVideoPlazaCache);
		VideoPlazaBean bean = gson.fromJson(object.toString(),
				VideoPlazaBean.class);
		if (bean != null && bean.getList() != null) {
			mList.addAll(bean.getList());
			passBack = bean.getPassBack();
		}
	}

	public String getPassBack() {
		return passBack;
	}

	public List<VideoDetalis> getList() {
		return mList;
	}

	/**
	 * PageSize is fixed at 10 whatever the caller wants; MinID and passBack come from the previous
	 * page.
	 */
	public void setParams(long MinID, int ActionType, String passBack) {
		mParam.clear();
		mParam.put("PageSize", String.valueOf(10));
		mParam.put("ActionType", String.valueOf(ActionType));
		mParam.put("MinID", String.valueOf(MinID));
		mParam.put("PassBack", passBack);
		mParam.put("ZoneID", SystemConst.getCurrentZoneID());
		mParam.put("SessionID", UserSessionManager.getSessionID());

	}

	/**
	 * Builds the same request with ActionType 0.
	 */
	public void setParams(long MinID, String passBack) {
		setParams(MinID, 0, passBack);
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("https://api.example/API/");

		parse.appendRegion("Video").appendRegion("GetVideoList");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

}
