/*
 * Fetches a page of the guard list for one video dynamic from Video/GetLoverListForDynamic, paging
 * by PageIndex and PageSize. parse maps the response with Gson onto a VideoGuardBean that replaces
 * any earlier one. getVideoGuardList returns that bean, or null before the first parse.
 */
package waco.citylife.hi.fetch.details;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.hi.bean.VideoGuardBean;

/**视频监护列表*/
public class GetVideoDetailsGuardFetch extends BaseFetch{
	VideoGuardBean mBean;
	Gson gson = new Gson();
	
	/**
	 * Call this before request, because request serializes whatever mParam holds, so these three
	 * values become the ReqMsg payload.
	 */
	public void setParams(long DynamicID,int PageSize,int PageIndex){
		mParam.clear();
		mParam.put("PageSize",String.valueOf(PageSize));
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		mBean = gson.fromJson(object.toString(), VideoGuardBean.class);
	}
	

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("GetLoverListForDynamic");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public VideoGuardBean getVideoGuardList(){
		return mBean;
	}

}
