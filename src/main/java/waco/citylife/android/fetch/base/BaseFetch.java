/*
 * Sends a subclass's request parameters and turns the JSON reply into a Handler message. A
 * subclass's request uses getDefaultCallback. That callback reads Code and ErrorDesc through
 * getErrorInfo, calls parse only when Code is 0, and then posts the resulting code as the
 * message's what.
 */
package waco.citylife.android.fetch.base;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.UrlParamsHelp;

public abstract class BaseFetch {

	protected Map<String, Object> mParam = new LinkedHashMap<String, Object>();
	protected int mErrorCode;
	protected String mErrorDesc;
	
	public int getErrorCode(){
		return mErrorCode;
	}	
	
	public Map<String, Object> getParam() {
		return mParam;
	}
	
	public String getErrorDes() {
		return mErrorDesc;
	}
	
	/**
	 * 设置请求参数map
	 * @param params
	 */
	public void setParamters(Map<String, String> params){
		mParam.clear();
		mParam.putAll(params);
	} 
	
	/**
	 * getInt and getString throw when Code or ErrorDesc is missing, and the default callback then
	 * posts -998.
	 */
	public JSONObject getErrorInfo(String json) throws Exception {
		
		JSONObject obj = new JSONObject(json);
		
		mErrorCode = obj.getInt("Code");
		mErrorDesc = obj.getString("ErrorDesc");
		
		return obj;
	}
	
	protected INetCallback getDefaultCallback(final Handler handle){
		
		final INetCallback callback = new INetCallback() {
			@Override
			public void callback(int errorCode, String desc) {
				int what = errorCode;
				try {
					
					// A negative errorCode skips parsing and is posted unchanged. Otherwise the
					// reply's Code replaces it: Code 5, for example, posts 5 without calling
					// parse.
					if(errorCode >= 0) {
						
						JSONObject obj = getErrorInfo(desc);
						what = mErrorCode;
						
						if(what == 0){
							parse(obj);
						}
					}
					
					if(handle != null){
						handle.sendEmptyMessage(what);
					}
					
				} catch (Exception e) {
					if(handle != null){
						handle.sendEmptyMessage(-998);
					}
					e.printStackTrace();
				}
			}
		};
		
		return callback;
	
	}
	
	protected String getParams(Map<String,Object> params){
		return UrlParamsHelp.getParamsJSONString(params);
	}
	
	public abstract void request(Handler handle);
	
	protected abstract void parse(JSONObject obj) throws Exception;
	
}
