/*
 * Logs a user in against the User/Login endpoint and, on success, stores the returned profile and
 * session in UserSessionManager and shared preferences. The asynchronous path needs setParams
 * before request. Its callback from getDefaultCallback reads the error info, may broadcast a login
 * alert or a frozen-account notice, calls parse and reports a code to the caller's Handler.
 * requestSync reports back through this object's own sendSuccessMessage and sendErrorMessage,
 * clearing stored data through LogoutUtil on failure. requestSyncResult uses a local handler and
 * returns whether login succeeded. Every success path ends in getSuccessData, which builds a
 * UserBean and hands it to initPrefs.
 */
package waco.citylife.android.fetch;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.FrozenRecordBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.util.LogoutUtil;
import waco.citylife.android.util.SharePrefs;

public class LoginFetch extends BaseFetch implements NewNetFetcher.INetFetcher{
	private static final String TAG = "LoginFetch";
	/**
	 * Values sent as Action by requestSync and requestSyncResult: 1 when isHide is true, 2
	 * otherwise. setParams sends no Action key.
	 */
	public static final int ACITON_HIDE_LOGIN = 1;
	public static final int ACITON_LOGIN = 2;
	//手动登陆
	public void setParams(String account, String pwd, boolean isHide, String mDeviceId)
	{
		// Clearing first lets the same object be reused without keys left over from an earlier
		// request.
		mParam.clear();
		mParam.put("Account", account);
		mParam.put("Pwd", pwd);
		mParam.put("DeviceID", mDeviceId);
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		getSuccessData(object);
	}
	/**
	 * The in-memory session is set before anything is written, because the UID and session ID
	 * saved to preferences are read back from UserSessionManager. Login type is always stored as 0
	 * here.
	 */
	private void initPrefs(UserBean bean, String sid, double perfectDegree)
	{
		UserSessionManager.setUserInfo(bean);
		UserSessionManager.setSessionID(sid);
		UserSessionManager.setPerfectDegree(perfectDegree);
		SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", bean.toString());
		SharePrefs.set(SystemConst.appContext, "key_user_uid", UserSessionManager.getUserInfo().UID);
		SharePrefs.set(SystemConst.appContext, "key_login_type", 0);
		SharePrefs.set(SystemConst.appContext, "key_sessionID", UserSessionManager.getSessionID());
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse =  new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("Login");
		// The whole parameter map is serialized by getParams into the single ReqMsg query value.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	@Override
	protected INetCallback getDefaultCallback(final Handler handle) {
		return new INetCallback() {
			@Override
			public void callback(int errorCode, String stream) {
				LogUtil.e("", "查看是否被冻结用户errorCode："+errorCode);
				try {
					// A negative transport code skips all parsing and is forwarded to the Handler
					// unchanged.
					if (errorCode >= 0) {
						JSONObject object = getErrorInfo(stream);
						String msg = object.getString("ErrorDesc");
						// From here the Handler gets the server's code held in mErrorCode after
						// getErrorInfo, not the transport code.
						errorCode = mErrorCode;
						Log.e(TAG, errorCode +":"+msg);
						if (mErrorCode == 0) {
							// On a successful login, a non-empty ErrorDesc other than OK (in any
							// case) is broadcast as an alert, and login still goes on to parse.
							if (!msg.isEmpty()
									&& !msg.equalsIgnoreCase("OK")) {
								Intent it = new Intent("WACO.CITYLIFE.HI.BLOCKED.LOGINALERT");
								it.putExtra("msg", msg);
								SystemConst.appContext.sendBroadcast(it);
							}
							parse(object);
						} else {
							// On a server error the raw response is parsed again to look for
							// FrozenRecord. A blocked-account broadcast is sent only when that
							// record exists and FrozenRecordBean.get returns non-null.
							JSONObject json = new JSONObject(stream);
							if(!json.isNull("FrozenRecord")){
								JSONObject jsonFrozenRecord = json.getJSONObject("FrozenRecord");
								FrozenRecordBean b=FrozenRecordBean.get(jsonFrozenRecord);
								if(b!=null){
									Intent i= new Intent("WACO.CITYLIFE.HI.BLOCKED.ACCOUNT");
									i.putExtra("title",b.BrenchCode);
									i.putExtra("IsForbidden",b.IsForbidden);
									i.putExtra("Url",b.Url);
									SystemConst.appContext.sendBroadcast(i);
								}
							}
						}
					}
					// handle may be null, in which case the result is only applied and not
					// reported.
					if (handle != null)
						handle.sendEmptyMessage(errorCode);
				} catch (Exception e) {
					// -998 marks any exception in the steps above, for example a response without
					// ErrorDesc.
					if (handle != null)
						handle.sendEmptyMessage(-998);
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Same endpoint as request, but the parameters are signed with getHMACParamsJSONString, and
	 * this object is the listener, so results arrive in sendSuccessMessage and sendErrorMessage
	 * below. Unlike setParams, it sends Action and no DeviceID.
	 */
	public void requestSync(String account, String pwd, boolean isHide)
	{
		NewNetFetcher fetch = new NewNetFetcher();
		FetcherParams params = new FetcherParams(new UrlParse("http://api.example/API/").appendRegion("User").appendRegion("Login"));
		params.put("Account", account);
		params.put("Pwd", pwd);
		if(isHide){
			params.put("Action", String.valueOf(ACITON_HIDE_LOGIN));
		}else{
			params.put("Action", String.valueOf(ACITON_LOGIN));
		}
		fetch.requestSync(params.toString(), UrlParamsHelp.getHMACParamsJSONString(params.GetParams()), this);
	}
	
	@Override
	public void sendErrorMessage(Throwable e) {
		// Any transport error clears the stored login data.
		LogoutUtil.CleanData();
	}
	
	@Override
	public void sendSuccessMessage(String content) {
		try {
			JSONObject object = getErrorInfo(content);
			
			// A nonzero server code also clears the stored data; only code 0 stores the profile.
			if(mErrorCode != 0)
			{
				LogoutUtil.CleanData();
			}else{
				object = new JSONObject(content);
				getSuccessData(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reset to false at the start of each requestSyncResult call and set to true only by its
	 * handler.
	 */
	boolean success;
	public boolean requestSyncResult(String account, String pwd, boolean isHide)
	{
		success = false;
		NewNetFetcher fetch = new NewNetFetcher();
		FetcherParams params = new FetcherParams(new UrlParse("http://api.example/API/").appendRegion("User").appendRegion("Login"));
		params.put("Account", account);
		params.put("Pwd", pwd);
		if(isHide){
			params.put("Action", String.valueOf(ACITON_HIDE_LOGIN));
		}else{
			params.put("Action", String.valueOf(ACITON_LOGIN));
		}
		
		NewNetFetcher.INetFetcher fetchHandler = new NewNetFetcher.INetFetcher()
		{
			@Override
			public void sendErrorMessage(Throwable e) {
			}

			@Override
			public void sendSuccessMessage(String content) {
				try {
					JSONObject object = new JSONObject(content);
					String msg = object.getString("ErrorDesc");
					// A response without Code is treated as -1, that is, as a failure.
					int code = object.optInt("Code", -1);
					Log.e("LoginFetch", code +":"+msg);
					if(code != 0)
					{
						JSONObject json = object;
						if(!json.isNull("FrozenRecord")){
							JSONObject jsonFrozenRecord = json.getJSONObject("FrozenRecord");
							FrozenRecordBean b=FrozenRecordBean.get(jsonFrozenRecord);
							if(b!=null){
								Intent i= new Intent("WACO.CITYLIFE.HI.BLOCKED.ACCOUNT");
								i.putExtra("title",b.BrenchCode);
								i.putExtra("IsForbidden",b.IsForbidden);
								i.putExtra("Url",b.Url);
								SystemConst.appContext.sendBroadcast(i);
							}
						}
					}else{
						if (!msg.isEmpty()
								&& !msg.equalsIgnoreCase("OK")) {
							Intent it = new Intent("WACO.CITYLIFE.HI.BLOCKED.LOGINALERT");
							it.putExtra("msg", msg);
							SystemConst.appContext.sendBroadcast(it);
						}
						object = new JSONObject(content);
						getSuccessData(object);
						// This is set even if getSuccessData fails, because that method catches
						// its own exceptions.
						success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The handler is declared inline, so this object's sendSuccessMessage and sendErrorMessage
		// are not used here, and a failure does not clear data.
		fetch.requestSync(params.toString(), UrlParamsHelp.getHMACParamsJSONString(params.GetParams()), fetchHandler);
		
		// Returns the value success holds when requestSync returns. Errors, nonzero codes and
		// malformed JSON leave it false.
		return success;
	}
	/**
	 * Needs UserInfo, UserHobbies and Ismenber. UserVipLevelPower is optional and is passed as
	 * null when absent. The session ID is read from inside UserInfo. A missing PerfectDegree
	 * becomes NaN through optDouble. Any exception is printed and swallowed, so nothing is stored
	 * and no caller is told.
	 */
	private void getSuccessData(JSONObject object) {
		try {
			JSONObject temp =	object.getJSONObject("UserInfo");
			JSONArray hobArray = object.getJSONArray("UserHobbies");
			JSONObject vipArray=null;
			if(!object.isNull("UserVipLevelPower")){
				 vipArray = object.getJSONObject("UserVipLevelPower");				
			}
			UserBean bean =UserBean.parseJSONObject(object.getInt("Ismenber"), temp, hobArray,vipArray);	
			initPrefs(bean, temp.getString("SessionID"),object.optDouble("PerfectDegree"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
