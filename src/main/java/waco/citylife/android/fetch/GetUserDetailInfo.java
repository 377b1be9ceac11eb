/*
 * Loads one user's detail profile from the server, together with that user's privacy settings.
 * setParams puts the target UID and the current session ID in mParam, and request sends them as
 * ReqMsg. parse fills mDetailBean and privacyMap, which the getters then expose. When the profile
 * belongs to the signed-in user, parse also refreshes the counters stored in the session.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.PrivacyBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetUserDetailInfo extends BaseUserFetch{
	
	private static final String TAG = "GetUserDetailInfo";
	UserDetailBean mDetailBean;
	int mPicCount;
	List<PicBean> mPicList;
	HashMap<Integer, String> privacyMap = new HashMap<Integer, String>();

	public void setParams(int id){
		mParam.clear();
		mParam.put("UID", String.valueOf(id));
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		
		JSONObject userInfoObject =	object.getJSONObject("UserInfo");
		
		JSONArray userhobbyobject = object.getJSONArray("UserHobbies");		
		JSONObject medalgainObject = object.getJSONObject("UserMetalGain");			

		// A missing Ismenber reads as 0, and an absent or null UserVipLevelPower is passed on as
		// null, while UserInfo, UserHobbies and UserMetalGain must be present or getJSONObject and
		// getJSONArray throw.
		int Ismenber = object.optInt("Ismenber");	
		JSONObject vipobject=null;
		if (!object.isNull("UserVipLevelPower")) {
			vipobject=object.getJSONObject("UserVipLevelPower");			
		}
		
		mDetailBean = UserDetailBean.parseJSON(userInfoObject , userhobbyobject, medalgainObject,vipobject,Ismenber);
		if(mDetailBean != null){
			UserBean bean = UserSessionManager.getUserInfo();
			// Only the points, wealth and popularity counts are copied into the session user; its
			// other fields stay as they were.
			if (mDetailBean.UID == bean.UID) {
				bean.PointsNum = mDetailBean.PointsNum;
				bean.WealthNum = mDetailBean.WealthNum;
				bean.PopularityNum = mDetailBean.PopularityNum;
				UserSessionManager.setUserInfo(bean);
			}
		}
		JSONArray privacyArray = object.getJSONArray("UserPrivacy");
		int count = privacyArray.length();
		for(int i=0; i<count; i++) {
			JSONObject temp = privacyArray.getJSONObject(i);
			PrivacyBean tempPrivacyBean = PrivacyBean.get(temp);
			// A repeated Id keeps the Status of its last entry.
			privacyMap.put(tempPrivacyBean.Id, tempPrivacyBean.Status);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://citylife-api.example/API/");
		parse.appendRegion("User").appendRegion("GetUserDetailOverview");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();		
	}

	public UserDetailBean getUserDetailInfo() {
		return mDetailBean;
	}
	
	public HashMap<Integer, String> getPrivacyMap() {
		return privacyMap;
	}
	
	public int getPicCount(){
		return mPicCount;
	}
	
}
