/*
 * Reports the result of a video upload to the server's Video/QiNiuVideoUpCallBack endpoint.
 * SetParam fills the error code and message and must come before request. The reply body is not
 * parsed.
 */
package waco.citylife.hi.video.upvideo;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class QiNiuVideoUpCallBackFetch extends BaseUserFetch{
	
	public void SetParam(int errcode, String Msg){
		mParam.clear();
		// Unlike the token request, no SessionID is added here.
		mParam.put("errcode", errcode);
		mParam.put("Msg", Msg);
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("QiNiuVideoUpCallBack" );
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
