/*
 * Loads the user's friend list from User/GetMyFriendList and adds local chat data to each entry.
 * parse builds a FriendChatBean for each UserList item. It then asks MsgTable for the message
 * count and the latest message time between the signed-in user's UID and the friend's UID.
 * MyComparator can order these beans newest conversation first, for sorting the list returned by
 * getList.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.table.MsgTable;

public class FriendListFetch extends BaseUserFetch {

	List<FriendChatBean> mList = new ArrayList<FriendChatBean>();



	@Override
	protected void parse(JSONObject object) throws Exception {
		// Clearing first keeps only the latest response's friends in the list.
		mList.clear();
		JSONArray array = object.getJSONArray("UserList");
		JSONArray friArray=new JSONArray();

		int listLen = array.length();
		for (int i = 0; i < listLen; i++) {
			JSONObject friObject=new JSONObject();
			JSONObject mJSONObject=array.getJSONObject(i);
			FriendChatBean mFriendChatBean=FriendChatBean.get_2(mJSONObject);

			// chat count and last message time come from the local message table
			mFriendChatBean.ChatCount=MsgTable.getConversationCount(SystemConst.appContext,String.valueOf(UserSessionManager.getUserInfo().UID),String.valueOf(mFriendChatBean.UID));
			mFriendChatBean.LastestTime=MsgTable.getLastTime(SystemConst.appContext, String.valueOf(UserSessionManager.getUserInfo().UID),String.valueOf( mFriendChatBean.UID));
			friObject.put("UID", mFriendChatBean.UID);

			friArray.put( friObject);
			mList.add(mFriendChatBean);
		}
	}


	@Override
	public void request(Handler handle) {


		mParam.clear();
		String mSession = UserSessionManager.getSessionID();
		// With no session, the request goes out with an empty parameter map and no SessionID key.
		if (mSession != null) {
			mParam.put("SessionID", mSession);
		}
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion(
				"GetMyFriendList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}



	public List<FriendChatBean> getList() {
		return mList;
	}

	// sorts by latest message time, newest first
	public class MyComparator implements Comparator<FriendChatBean> {
		public int compare(FriendChatBean o1, FriendChatBean o2) {

			// Swapping the arguments gives descending order. Comparing a bean with LastestTime 200
			// against one with 100 returns Long.compare(100, 200), which is negative, so the 200
			// bean sorts first.
			return Long.compare(o2.LastestTime, o1.LastestTime);
		}
	}
}
