/*
 * Performs a shake for the session user at a location, filtered by sex, and parses the gift won
 * and the users found. setParams fills mParam and request posts it to User/Shake. parse then sets
 * giftBean and rebuilds the list that getshakeList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetSharkFetch extends BaseUserFetch {

	/**
	 * After parse this holds the last user of UserInfoList. If that list is empty, it keeps the
	 * value from an earlier parse.
	 */
	public FriendBean friendBean;
	public GiftBean giftBean;

	List<FriendBean> list = new ArrayList<FriendBean>();

	public void setParams(double Lat, double Lng, int Sex) {
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("ALat", String.valueOf(Lat));
		mParam.put("ALng", String.valueOf(Lng));
		mParam.put("Sex", String.valueOf(Sex));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");

		parse.appendRegion("User").appendRegion("Shake");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		list.clear();
		// ShakeGetGift is read before UserInfoList. If the gift object is missing, getJSONObject
		// throws and the list stays as cleared above, empty.
		JSONObject array = object.getJSONObject("ShakeGetGift");
		giftBean = GiftBean.getshake(array);
		
		JSONArray UserInfoList = object.getJSONArray("UserInfoList");
		int count = UserInfoList.length();
		for(int i=0;i<count;i++){
			JSONObject temp = UserInfoList.getJSONObject(i);
			// Each entry is converted by FriendBean.getshake and appended in reply order.
			friendBean = FriendBean.getshake(temp);
			
			list.add(friendBean);
		}
	}

	public List<FriendBean> getshakeList() {
		
		return list;
	}

}
