/*
 * Fetches overall circle statistics: the member count and, when present, one dynamic entry's ID,
 * owner, icon and circle. Unlike the base flow, request installs its own callback. That callback
 * reads Code and ErrorDesc and copies QuanUsers into mBean even for failed responses. It calls
 * parse only when Code is 0 and then reports the code to the handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import org.json.JSONObject;

import waco.citylife.android.bean.CircleStatInfoBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取圈子总体统计信息
 *
 */
public class GetCircleStatInfoFetch extends BaseUserFetch{

	private final String TAG = "GetCircleStatInfoFetch";
	
	CircleStatInfoBean mBean ;
	
	public GetCircleStatInfoFetch(){
		mBean = new CircleStatInfoBean();
	}
	
	public void setParams(String session) {
		mParam.clear();
		// With an empty session the request goes out with no SessionID key at all.
		if(!StringUtil.isEmpty(session))
		mParam.put("SessionID", session);//用户SessionID
	}


	@Override
	protected void parse(JSONObject object) throws Exception {
		mBean.QuanUsers = object.optInt("QuanUsers");
		String dynainfo = object.optString("DynamicInfo");
		// The nested object is read only when DynamicInfo is present and non-empty; otherwise the
		// previous ID, UID, icon and circle values stay in mBean.
		if(!StringUtil.isEmpty(dynainfo)){
			JSONObject obj = object.getJSONObject("DynamicInfo");
			mBean.ID = obj.optInt("ID");
			mBean.UID = obj.optInt("UID");
			mBean.IconPicUrl = obj.optString("IconPicUrl");
			// getInt throws if QuanID is missing, unlike the opt reads above.
			mBean.QuanID = obj.getInt("QuanID");
		}
	}


	public CircleStatInfoBean getCirStatBean(){
		return mBean;
	}
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://service.example/API/");
		parse.appendRegion("Quan").appendRegion("GetQuanTotalInfo");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback1(handle));
		transfer.request();
	}
	
	public JSONObject getErrorInfo1(String stream) throws Exception {
		JSONObject object = new JSONObject(stream);
		mErrorCode = object.optInt("Code");
		mErrorDesc = object.optString("ErrorDesc");
		
		// Set before the code is checked, so the member count is available even when Code is
		// non-zero.
		mBean.QuanUsers = object.optInt("QuanUsers");
		
		return object;
	}
	
	protected INetCallback getDefaultCallback1(final Handler handle){
		
		return new INetCallback() {
			@Override
			public void callback(int errorCode, String stream) {
				try {
					JSONObject object = getErrorInfo1(stream);
					int error = mErrorCode;
					// Only code 0 triggers parsing; any other code is passed to the handler
					// unchanged.
					if (error == 0) {
						parse(object);
					}					
					if (handle != null) {
						handle.sendEmptyMessage(error);
					}
										
				} catch (Exception e) {
					// Any exception from building the JSON or from parse, including an unreadable
					// stream, reports -998 instead of the server code.
					if (handle != null) {
						handle.sendEmptyMessage(-998);
					}
					e.printStackTrace();
				}
			}
		};
	}
	

}
