/*
 * Requests an upload key and token for a video from the server's Video/GetQiNiuVideoUpToken
 * endpoint. setParam must be called before request so that the request carries the video details.
 * parse then stores the returned Key and Token in one bean, which getBean exposes.
 */
package waco.citylife.hi.video.upvideo;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetQiNiuVideoUpTokenFetch  extends BaseUserFetch{
	QiNiuTokenBean mBean = new QiNiuTokenBean();
    /// <param name="Count">视频总时长</param>
    /// <param name="Msg">对该视频的描述</param>
    /// <param name="PicWidth">封面图的宽度</param>
    /// <param name="PicHeight">封面图的高度</param>
	public void setParam(int count,String msg, int moment,
    int picWidth, int picHeight,int rotate){
		// Clearing first stops values left from an earlier call being sent again.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Count", count);
		mParam.put("Msg", msg);
		mParam.put("Moment", moment);
		mParam.put("PicWidth", picWidth);
		mParam.put("PicHeight", picHeight);
		mParam.put("Rotate", rotate);
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		Gson gson = new Gson();
		// If the response has no Value object, the bean keeps its earlier contents; missing Key or
		// Token fields become empty strings through optString.
		if(object.has("Value")){
			JSONObject obj = object.getJSONObject("Value");
			mBean.setKey(obj.optString("Key"));
			mBean.setToken(obj.optString("Token"));
		}
	}
	public QiNiuTokenBean getBean(){
		return mBean;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("GetQiNiuVideoUpToken" );
		// All parameters travel as one serialized ReqMsg value; the default callback reports the
		// outcome to the given handler.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
