/*
 * Requests a list of videos with ActionType 1 from the Video/GetVideoList endpoint and collects
 * the results across pages. Callers run setParams first, since request only reads mParam, then
 * request with a Handler. The parse override caches the raw response, deserializes it into a
 * VideoPlazaBean and appends its videos to mList. The PassBack token from the last response that
 * had a list is kept for the next setParams call.
 */
package waco.citylife.hi.fetch;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoPlazaBean;

public class GetVideoAttentionFetch extends BaseUserFetch {
	/**
	 * Never cleared here, so it grows with every parsed page; a caller needing a fresh list must
	 * use a new instance.
	 */
	List<VideoDetalis> mList = new ArrayList<VideoDetalis>();
	private Gson gson = new Gson();
	String passBack = "";

	private int MinID;

	@Override
	protected void parse(JSONObject object) throws Exception {
		CacheUtil.setUrlCache(object.toString(), CacheConfigUtil.YEDSVideoAttentionCache);
		VideoPlazaBean bean = gson.fromJson(object.toString(),
				VideoPlazaBean.class);
		if (bean != null && bean.getList() != null) {
			mList.addAll(bean.getList());
			// Updated only when the response had a list, so a reply with no list keeps the
			// previous token.
			passBack = bean.getPassBack();
		}
	}

	public String getPassBack() {
		return passBack;
	}

	public List<VideoDetalis> getList() {
		return mList;
	}

	public void setParams(long MinID,String mSessionID, String passBack) {
		mParam.clear();
		mParam.put("PageSize", String.valueOf(10));
		mParam.put("ActionType", String.valueOf(1));
		mParam.put("MinID", String.valueOf(MinID));
		mParam.put("SessionID", mSessionID);
		mParam.put("PassBack", passBack);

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
