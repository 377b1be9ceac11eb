/*
 * Requests hot videos page by page from Video/GetHotVideo and appends each page to mList.
 * setParams must run before request, since request reads mParam. The parse override caches the raw
 * response under its own key, deserializes a VideoHotBean, records the page index and adds the
 * videos.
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
import waco.citylife.hi.bean.VideoHotBean;

public class GetVideoHotFetch extends BaseUserFetch {
	List<VideoDetalis> mList = new ArrayList<VideoDetalis>();
	private Gson gson = new Gson();

	private int mPageIndex;

	@Override
	protected void parse(JSONObject object) throws Exception {
		CacheUtil.setUrlCache(object.toString(), CacheConfigUtil.YEDSVideoHotCache);
		VideoHotBean bean = gson.fromJson(object.toString(), VideoHotBean.class);
		// A zero page index, which is also what a missing key yields, leaves the earlier value;
		// for example, 3 followed by a reply without PageIndex still gives 3.
		if (bean.getPageIndex() != 0) {
			mPageIndex = bean.getPageIndex();
		}
		mList.addAll(bean.getList());
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public List<VideoDetalis> getList() {
		return mList;
	}

	/**
	 * Clears old parameters so values from an earlier page do not carry over into this request.
	 */
	public void setParams(int pageIndex, int pageSize) {
		mParam.clear();
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("https://api.example/API/");

		parse.appendRegion("Video").appendRegion("GetHotVideo");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
