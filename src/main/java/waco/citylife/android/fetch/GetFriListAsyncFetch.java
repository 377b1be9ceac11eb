/*
 * Requests the signed-in user's friend-list changes since a stored update stamp, applies the
 * server's delete and add lists through FriendChatBean, and announces the result with a broadcast.
 * getFriendList builds the request and sends it through NewNetFetcher, and the reply comes back to
 * the inner FriListFetch callback. That callback reads the response code and hands it to
 * isGetFriendList, which either parses the data or logs in again once and resends. The shared
 * "key_is_get_friend_list" preference is set to true when a request starts. The JSON-error,
 * network-error and completed-parse paths set it back to false.
 */
package waco.citylife.android.fetch;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.util.SharePrefs;

/**
 * <p>
 * Description:获取好友列表
 * </p>
 * 
 */
public class GetFriListAsyncFetch {
	NewNetFetcher fetcher;
	FriListFetch handle;
	FetcherParams params;
	public String ModDate;
	public final String TAG = "GetFriListAsyncFetch";
	/**
	 * Marks the fetch as running, then sends the stored stamp as ModDate. The stamp is "0" before
	 * any sync has completed for this user. FriListFetch is kept in handle so a retry can reuse
	 * the same callback.
	 */
	public void getFriendList() {
		SharePrefs.set(SystemConst.appContext, "key_is_get_friend_list", true);
		fetcher = new NewNetFetcher();
		params = new FetcherParams(new UrlParse("http://api.service.example/API/").appendRegion("User")
				.appendRegion("GetMyFriendList2_2_2"));
		
		params.put("SessionID", UserSessionManager.getSessionID());
		// The preference key is the UID followed by "LatestUpdateTime", so UID 42 reads
		// "42LatestUpdateTime" and each account keeps its own stamp.
		params.put("ModDate",getLatestUpdateTime(UserSessionManager.getUserInfo().UID+"LatestUpdateTime"));
		LogUtil.i(TAG,"------------getFriendList  ModDate="+getLatestUpdateTime(UserSessionManager.getUserInfo().UID+"LatestUpdateTime"));
		LogUtil.i(TAG,"-1--sission set");
		handle = new FriListFetch();
		fetcher.setTimeOutFlag(false);
		fetcher.requestSync(
				params.toString(),
				UrlParamsHelp.getHMACParamsJSONString(params.GetParams()),
				handle);
	}
	/**
	 * Empties and drops the cached list. It is safe to call when the list was never filled.
	 */
	public void ReleaseData(){
		if(list!=null){
			list.clear();
		}
		list=null;
	}

	List<FriendChatBean> list = null;
	/**
	 * Set to true on the first -1 response and never reset here, so one instance attempts the
	 * login-and-retry path at most once.
	 */
	boolean hadLogin = false;
	boolean isCorrectDel= false;
	boolean isCorrectAdd= false;

	private class FriListFetch implements NewNetFetcher.INetFetcher {

		@Override
		public void sendSuccessMessage(String data) {
			JSONObject js = null;
			int errCode;
			try {
				js = new JSONObject(data);
				errCode = js.getInt("Code");
				isGetFriendList(errCode, data);
			} catch (JSONException e) {
				SharePrefs.set(SystemConst.appContext, "key_is_get_friend_list", false);
				SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
				e.printStackTrace();
			}
			
		}

		@Override
		public void sendErrorMessage(Throwable able) {
			// Network failure follows the same path as a bad response: the flag is cleared and the
			// refresh broadcast is sent.
			SharePrefs.set(SystemConst.appContext, "key_is_get_friend_list", false);
			SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
		}
		
		private void insertDataToDB(List<FriendChatBean> l){
			SQLiteDatabase db = null;
			LogUtil.i(TAG,"-----------insertDataToDB  ");
			try {
				SQLiteHelper sqlHelper;
				try
				{
					sqlHelper=new SQLiteHelper(SystemConst.appContext);
					db = sqlHelper.getWritableDatabase();
					// Rows are written under the UID stored in preferences, defaulting to 0 when
					// none is saved.
					int uid=SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
					for(FriendChatBean b : l){
						UserTable.InsertOrUpdate(db, b, uid);
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}finally {
				
					// The database is closed in finally, so a failed insert still releases the
					// connection.
					if(db!=null){
						db.close();
					}
					
				
			}
		}
	}
	/**
	 * The first argument is the full preference key, not a bare UID; saving under the same key
	 * that getFriendList reads ties the two together.
	 */
	private void saveLatestUpdateTime(String uid,String modDate ) {
		SharePrefs.set(SystemConst.appContext, uid, modDate);
	}

	private String getLatestUpdateTime(String uid) {
		
		return SharePrefs.get(SystemConst.appContext, uid, "0");
	}
	/**
	 * Code 0 means success and goes to parse. Code -1 triggers a single re-login and resend. Any
	 * other code does nothing here, and the running flag keeps whatever value it has. All
	 * exceptions are caught and only printed.
	 */
	public void isGetFriendList(int erroCode,String data){
		try {
			if(erroCode ==0){
				parse(data);
			}
			if(erroCode ==-1){
				if(hadLogin){
					return;
				}
				hadLogin = true;
				// When no user is logged in, the -1 response is dropped without a retry.
				if (!UserSessionManager.isLogin()) {
					
				} else {
					boolean success= SyncLoginTask();
					if(success){
						Looper.prepare();
						// retry - to request again
						params.removeKey("SessionID");
						params.put("SessionID",
								String.valueOf(UserSessionManager.getSessionID()));
						LogUtil.i(TAG,"-2--sission set");
						fetcher.setTimeOutFlag(false);
						fetcher.requestSync(
								params.toString(),
								UrlParamsHelp.getHMACParamsJSONString(params.GetParams()),
								handle);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	/**
	 * Deletions are applied before additions. Both flags are reset first, so a failure partway
	 * through never leaves a stale true from an earlier call.
	 */
	public void parse(String data){
		try{
			isCorrectDel = false;
			isCorrectAdd = false;
			JSONObject object = new JSONObject(data);
			JSONArray delArray = object.getJSONArray("DelList");
			isCorrectDel =  FriendChatBean.getDataFromJArrayDelToDB(delArray);
			JSONArray addArray = object.getJSONArray("AddList");
			isCorrectAdd =  FriendChatBean.getDataFromJArrayInsertToDB(addArray);
			SharePrefs.set(SystemConst.appContext, "key_is_get_friend_list", false);
			LogUtil.v(TAG, "-----iscorrectdel = "+isCorrectDel +"--iscorrectadd = "+isCorrectAdd );
			// The new stamp is stored only when both lists were applied. Otherwise the next
			// request sends the older stamp and the server can resend the same changes.
			if(isCorrectDel&&isCorrectAdd){
				String LatestUpdateTime = object.getString("LatestUpdateTime");
				saveLatestUpdateTime(UserSessionManager.getUserInfo().UID+"LatestUpdateTime", LatestUpdateTime);
			}
			// The refresh broadcast is sent after a completed parse whether or not the stamp was
			// saved.
			Intent intent = new Intent();
			intent.setAction("WACO.CITYLIFE.HI.FRIEND.NEWLIST");
			SystemConst.appContext.sendBroadcast(intent);
		}catch (JSONException e) {
			SharePrefs.set(SystemConst.appContext, "key_is_get_friend_list", false);
			SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
			e.printStackTrace();
		} 
	}
	/**
	 * Logs in synchronously with the account and password saved in preferences. It returns false
	 * without any request unless a user is logged in and LoginType is 0.
	 */
	public boolean SyncLoginTask() {
		boolean success = false;
		LogUtil.v("BaseUserFetcher", "START　A TASK FOR LOGIN.");

		if (UserSessionManager.isLogin()
				&& UserSessionManager.LoginType == 0) {
			// try to login a specified session
			LoginFetch lf = new LoginFetch();

			String name = SharePrefs.get(SystemConst.appContext, "account", "");
			String pwd = SharePrefs.get(SystemConst.appContext, "password", "");
			// The result of LoginFetch decides whether isGetFriendList resends the friend request.
			success = lf.requestSyncResult(name, pwd, false);
		}
		return success;
	}
}
