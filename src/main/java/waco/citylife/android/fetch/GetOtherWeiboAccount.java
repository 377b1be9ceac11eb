/*
 * Fetches another user's linked weibo accounts from the user API and collects them as beans. Call
 * setParams before request, which builds the URL from mParam and hands a callback to the network
 * fetcher. The callback parses a successful response into mList and reports the final code to the
 * caller's Handler. On code -1 it retries once after a synchronous login, first refreshing the
 * session-derived parameters.
 */
package waco.citylife.android.fetch;

import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.utils.Md5;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.OtherWeiboAccountBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;

public class GetOtherWeiboAccount extends BaseUserFetch{
	/**
	 * parse only appends, so entries from every successful response on this instance stay in the
	 * list.
	 */
	List<OtherWeiboAccountBean> mList = new ArrayList<OtherWeiboAccountBean>();
	public void setParams(int toUID){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ToUID", String.valueOf(toUID));
		// Authenticator is the MD5 of the app key followed by the session ID, so it must be
		// rebuilt whenever the session ID changes.
		mParam.put("Authenticator",
				Md5.encode("YOUR_APP_KEY"+UserSessionManager.getSessionID()));
	}
	
	@Override
	protected INetCallback getDefaultCallback(final Handler handle) {
		return new  INetCallback(){
			@Override
			public void callback(int error, String stream) {
				try{
					if (error >= 0) {
						JSONObject object = getErrorInfo(stream);
						// The code read from the response replaces the transport code, and parsing
						// happens only when that code is 0.
						error = mErrorCode;
						if (error == 0) {
							parse(object);
						}
					}
					// hadLogin limits the login-and-retry to once, so a second -1 reaches the
					// handler.
					if (error == -1 && hadLogin == false) {
						hadLogin = true;
						if (UserSessionManager.isLogin()) {
							boolean result = SyncLoginTask();
							if (result) {
								Looper.prepare();
								if(mParam.containsKey("SessionID")){
									mParam.remove("SessionID");
									mParam.put("SessionID",
											String.valueOf(UserSessionManager.getSessionID()));
								}
								if(mParam.containsKey("Authenticator")){
									mParam.remove("Authenticator");
									mParam.put("Authenticator",
											Md5.encode("YOUR_APP_KEY"+
													UserSessionManager.getSessionID()));
								}
								request(handle);
								// The retried request reports through the same handle, so
								// returning here avoids sending the first error as well.
								return;
							}
						}
					}
					
					if (handle != null) {
						handle.sendEmptyMessage(error);
					}
				}catch(Exception e){
					if (handle != null) {
						// -998 stands for any exception, including a JSON parse failure.
						handle.sendEmptyMessage(-998);
					}
					e.printStackTrace();
				}
			}};
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray array = object.getJSONArray("WeiboAccount");
		int count = array.length();
		for(int i =0 ;i<count;i++){
			JSONObject temp = array.getJSONObject(i);
			OtherWeiboAccountBean bean = new OtherWeiboAccountBean();
			bean.AccountType = temp.getInt("AccountType");
			// WeiboUID is read only for AccountType 1, and other types keep the bean's default.
			if(bean.AccountType == 1){
				bean.WeiboUID = temp.getLong("WeiboUID");
			}
			mList.add(bean);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		
		parse.appendRegion("User").appendRegion("GetOtherWeiboAccount");
		// All parameters travel as a single ReqMsg value built from mParam.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
		
	}
	public  List<OtherWeiboAccountBean> getBeanList(){
		return mList;
	}

}
