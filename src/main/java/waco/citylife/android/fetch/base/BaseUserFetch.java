/*
 * Uses the same callback flow as BaseFetch and adds session renewal. When a reply's Code is -1 and
 * a user is logged in, the callback logs in again with the saved account and password, puts the
 * new session id into mParam and calls request again. A successful reply also runs the once-a-day
 * login in EverydayLoginTask. hadLogin keeps a -1 from starting a second login while one is in
 * progress, and count limits each instance to three re-login attempts.
 */
package waco.citylife.android.fetch.base;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SimpleLoginFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.util.SharePrefs;

public abstract class BaseUserFetch {

	protected Map<String, Object> mParam = new LinkedHashMap<String, Object>();
	protected int mErrorCode;
	/**
	 * This default text stays until getErrorInfo overwrites it with the reply's ErrorDesc.
	 */
	protected String mErrorDesc = "请求失败,请重试";
	public boolean hadLogin = false; 
	
	public int getErrorCode(){
		return mErrorCode;
	}	
	
	public String getErrorDes() {
		return StringUtil.isEmpty(mErrorDesc)? "" : mErrorDesc;
	}
	
	/**
	 * 设置请求参数map
	 * @param params
	 */
	public void setParamters(Map<String, String> params){
		mParam.clear();
		mParam.putAll(params);
	} 
	
	public JSONObject getErrorInfo(String json) throws Exception {
		
		JSONObject obj = new JSONObject(json);
		
		// optInt and optString don't throw. A reply without Code yields 0 and is parsed as a
		// success, and a missing ErrorDesc becomes an empty string.
		mErrorCode = obj.optInt("Code");
		mErrorDesc = obj.optString("ErrorDesc");
		
		return obj;
	}
	
	/**
	 * Counts -1 replies that reached the re-login path on this instance. Nothing else changes it.
	 */
	int count = 0;
	protected INetCallback getDefaultCallback(final Handler handle){
		
		final INetCallback callback = new INetCallback() {
			@Override
			public void callback(int errorCode, String desc) {
				int what = errorCode;
				try {
					
					if(errorCode >= 0) {
						
						JSONObject obj = getErrorInfo(desc);
						what = mErrorCode;
						
						if(what == 0){
							parse(obj);
							// After a successful parse, the daily check may log in again and
							// refresh SessionID in mParam for later requests.
							EverydayLoginTask();
						}
						
					}
					LogUtil.e("BaseUserFetch","errorCode: "+mErrorCode+"hadLogin:"+hadLogin);
					if(what == -1 && !hadLogin) {
						++count;
						// On the fourth such -1 (count 4), the code goes straight to the handler
						// and no login is tried.
						if(count > 3) {
							if(handle != null) {
								handle.sendEmptyMessage(what);
							}
							return;
						}
						
						// Set before the login so that a -1 callback seen while it is true takes
						// the else branch and is posted rather than starting another login.
						hadLogin = true;
						if(UserSessionManager.isLogin()) {
							boolean success = SyncLoginTask();
							if(success) {
								// SessionID is replaced only if the request already carried one.
								// The remove then put moves that key to the end of the map's
								// insertion order.
								if (mParam.containsKey("SessionID")) {
									mParam.remove("SessionID");
									mParam.put("SessionID",String.valueOf(UserSessionManager.getSessionID()));
								}
								// Re-sends with the same handler, and the new reply comes back
								// through a fresh default callback. hadLogin is cleared once this
								// call returns.
								request(handle);
								hadLogin = false;
							} else {
								hadLogin = false;
								if(handle != null) {
									handle.sendEmptyMessage(what);
								}
							}
						} else {
							// Not logged in, so no re-login is tried and the -1 goes straight
							// to the handler.
							if(what == -1) {
								hadLogin = false;
								if(handle != null) {
									handle.sendEmptyMessage(what);
								}
							}
						}
						
					} else {
						
						// A -100 code is dropped, so no message reaches the handler.
						if (what == -100) {
							hadLogin = false;
							return;
						}
						
						hadLogin = false;
						if(handle != null){
							handle.sendEmptyMessage(what);
						}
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
	/**
	 * Only LoginType 0 re-logs in with the saved credentials. Any other type returns false, and
	 * the -1 is passed on to the handler.
	 */
	public boolean SyncLoginTask() {
		LogUtil.v("BaseUserFetcher", "START　A TASK FOR LOGIN.");
		if(UserSessionManager.isLogin()) {
			if(UserSessionManager.LoginType == 0) {
				boolean success = SimpleLoginTask();
				return success;
			}
		}
		return false;
	}
	/**
	 * 用保存的账号密码同步登陆
	 */
	public boolean SimpleLoginTask() {
		// Both values are empty strings when nothing was saved, and the result then rests on
		// SimpleLoginFetch.
		String phone = SharePrefs.get(SystemConst.appContext, "account", "");
		String passwd = SharePrefs.get(SystemConst.appContext, "password", "");
		SimpleLoginFetch sLogin = new SimpleLoginFetch();
		boolean success = sLogin.requestSyncResult(phone, passwd);
		return success;
	}
	
	/**
	 * 每日登陆
	 */
	public void EverydayLoginTask() {
		// The new date is stored before logging in, so a failed daily login is not tried again
		// until the formatted date changes.
		SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		String LoginDate = UserSessionManager.getLoginDate();
		String CurrentDate = DateFormat.format(new Date());
		if(!LoginDate.equals(CurrentDate)) {
			UserSessionManager.setLoginDate(CurrentDate);
			boolean success = SimpleLoginTask();
			if(success) {	
				if(mParam.containsKey("SessionID")) {
					mParam.remove("SessionID");
					mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
				}
			}
		}
	}
	protected String getParams(Map<String,Object> params){
		return UrlParamsHelp.getParamsJSONString(params);
	}
	
	public abstract void request(Handler handle);
	
	protected abstract void parse(JSONObject obj) throws Exception;
	
}
