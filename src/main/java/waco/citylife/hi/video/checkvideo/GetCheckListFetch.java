/*
 * Requests a page of video entries from the Video/GetVideoList endpoint and collects them.
 * setParams fills the shared parameter map, request sends it as ReqMsg with a callback bound to
 * the caller's Handler, and parse turns a JSON response into list entries plus a pass-back token.
 */
package waco.citylife.hi.video.checkvideo;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoPlazaBean;

public class GetCheckListFetch extends BaseUserFetch{
	
	/**
	 * Each parse appends rather than replaces, so entries build up across pages for the life of
	 * this instance.
	 */
	List<VideoDetalis> mList = new ArrayList<VideoDetalis>();
	private int MinID;
	private Gson gson = new Gson();
	String passBack = "";
	@Override
	protected void parse(JSONObject object) throws Exception {
		CacheUtil.setUrlCache(object.toString(), CacheConfigUtil.YEDSVideoPlazaCache);
		VideoPlazaBean bean = gson.fromJson(object.toString(), VideoPlazaBean.class);
		if(bean != null && bean.getList() != null){
			mList.addAll(bean.getList());
			// The token only changes when the response carries a list; otherwise the previous
			// value is kept.
			passBack = bean.getPassBack();
		}
	}
	
	public String getPassBack() {
		return passBack;
	}
	
	public List<VideoDetalis> getList() {
		return mList;
	}
	
	public void setParams(long MinID, int ActionType, String passBack) {
		// Clearing first makes each call replace all earlier parameters instead of merging with
		// them.
		mParam.clear();
		mParam.put("PageSize", String.valueOf(10));
		mParam.put("ActionType", String.valueOf(ActionType));
		mParam.put("MinID", String.valueOf(MinID));
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("PassBack", passBack);
	}
	
	public void setParams(long MinID, String passBack) {
		setParams(MinID, 0, passBack);
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.videoapp.example/API/");
		parse.appendRegion("Video").appendRegion("GetVideoList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
