/*
 * Reads the user's do-not-disturb setting from User/GetUserNoFazeByUserId in two ways. request
 * sends the current session ID through NetFetcherImp and the default callback, and parse stores
 * the UserNofaze object in mBean. setUserNoFazeStatus instead calls NewNetFetcher.requestSync with
 * a StatusFetch callback. On a reply code of 0, that callback updates mBean and writes the setting
 * into SharePrefs.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.UserNofazeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.util.SharePrefs;

/**
 * 
 * 获取用户免打搅设置
 * 
 */
public class GetUserNoFazeByUserIdFetch extends BaseUserFetch {

	
	
	/**
	 * getBean returns this empty bean until a reply replaces it, either through parse or
	 * StatusFetch.
	 */
	UserNofazeBean mBean = new UserNofazeBean();

	@Override
	protected void parse(JSONObject object) throws Exception {
	
		JSONObject jsonBean = object.getJSONObject("UserNofaze");

		mBean = UserNofazeBean.get(jsonBean);
	}
	
	public UserNofazeBean getBean()
	{
		return mBean;
	}

	@Override
	public void request(Handler handle) {
		// Parameters are reset on every request, so only the current session ID is sent.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());		
		
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://citylife-api.example/API/");
		parse.appendRegion("User").appendRegion("GetUserNoFazeByUserId");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();		
		
	}
	
	//同步获取免打扰设置并保存到本地
	public void setUserNoFazeStatus(){
		NewNetFetcher fetcher = new NewNetFetcher();
		FetcherParams params = new FetcherParams(new UrlParse("http://citylife-api.example/API/").appendRegion("User").appendRegion("GetUserNoFazeByUserId"));
		params.put("SessionID", UserSessionManager.getSessionID());
		StatusFetch handle = new StatusFetch();
		// The URL text and the parameter JSON from UrlParamsHelp are passed separately, and the
		// reply comes back through StatusFetch.
		fetcher.requestSync(params.toString(),UrlParamsHelp.getHMACParamsJSONString( params.GetParams()), handle);
	};
	
	private class StatusFetch implements NewNetFetcher.INetFetcher  {
		@Override
		public void sendErrorMessage(Throwable able) {			
		}

		@Override
		public void sendSuccessMessage(String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				int errCode = jsonObject.getInt("Code");
				// Nonzero codes and network errors leave mBean and the stored preferences
				// unchanged; JSON errors are only printed.
				if (errCode == 0) {
					JSONObject jsonBean = jsonObject.getJSONObject("UserNofaze");
					GetUserNoFazeByUserIdFetch.this.mBean = UserNofazeBean.get(jsonBean);
					setNoDistrubPrefs(mBean.Status, mBean.StartTime, mBean.EndTime);
				}
			}  catch (JSONException e) {
				e.printStackTrace();
			}
		}
		private void setNoDistrubPrefs(String status, int startT, int endT) {
			boolean mStatus = false;
			// Only the exact string "Y" turns the setting on; for example, "y" or "N" store false.
			if(status.equals("Y")){
				mStatus = true;
			}else{
				mStatus = false;
			};
			SharePrefs.set(SystemConst.appContext, "key_not_distrub_action",
					mStatus);
			// Start and end times are written only when the setting is on, so turning it off keeps
			// the last stored times.
			if(mStatus){
				SharePrefs.set(SystemConst.appContext, "key_not_distrub_starttime",
						startT);
				SharePrefs.set(SystemConst.appContext, "key_not_distrub_endtime",
						endT);
			}
		}
	}

}
