/*
 * Fetches one circle's information. setParams supplies the circle ID, and adds the session ID only
 * when a user is logged in. setUrlParse targets Quan/GetQuanInfo. parse replaces mBean with a bean
 * built from the response.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * 获取圈子信息
 *
 */
public class GetCircleInfoFetch extends NewBaseFetch{
	
	private final String TAG = "GetCircleInfoFetch";
	
	CircleInfoBean mBean ;
	
	public GetCircleInfoFetch(){
		// Gives getBean a non-null bean to return before any response is parsed.
		mBean = new CircleInfoBean();
	}
	

	public void setParams(int quanId) {
		mParam.clear();
		mParam.put("QuanID", String.valueOf(quanId)); //圈子ID
		if(UserSessionManager.isLogin())
		mParam.put("SessionID", UserSessionManager.getSessionID()); //用户SessionID
	}


	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Quan").appendRegion("GetQuanInfo");		
	}


	@Override
	protected void parse(JSONObject object) throws Exception {
		mBean = CircleInfoBean.get(object);
	}


	/**
	 * Error codes get no extra handling here.
	 */
	@Override
	protected void solveErrorWithErorCode(int code) {

	}
	
	public CircleInfoBean getBean(){
		return mBean;
	}
}
