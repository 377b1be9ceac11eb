/*
 * Extends the friend profile with chat state, namely the unread count and the last message time
 * taken from the local message table. Each JSON friend entry goes through get_2, which reads the
 * required keys strictly. initDataFromJSONObject then fills the chat counters for the current
 * session user. Arrays can be turned into a list, inserted or updated in the local user table, or
 * used to delete friends by id; both table paths stop at the first failed row.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.util.SharePrefs;

/*******************
 * 私聊会话的好友数据 ***************
 */
public class FriendChatBean extends FriendBean {
	/**
	 * Filled from MsgTable for the pair made of the current user and this friend.
	 */
	public int ChatCount = 0;// 事件源待读信息
	public long LastestTime = 0;// 最后一条时间
	public int sort;
	String friendId;
	public String sortKey = "";
	public String sortChar = "";
	public int id;

	/**
	 * Hides FriendBean.get(JSONObject) and uses the strict get_2 reading instead, so a missing
	 * required key throws rather than defaulting.
	 */
	public static FriendBean get(JSONObject object) throws JSONException {
		return get_2(object);
	}

	public static List<FriendChatBean> initDataFromJSONArray(JSONArray array)
			throws JSONException {
		List<FriendChatBean> mList = new ArrayList<FriendChatBean>();
		FriendChatBean friendChatBean;
		int count = array.length();
		for (int i = 0; i < count; i++) {
			// A JSONException from any element propagates out, and the list built so far is
			// discarded.
			friendChatBean = initDataFromJSONObject(array.getJSONObject(i));
			mList.add(friendChatBean);
		}
		return mList;
	}

	/**
	 * 将好友列表转成JSON格式数据 插入到DB
	 * @param array 好友列表json数据
	 * @return 是否执行成功
	 * @throws JSONException
	 */
	public static boolean getDataFromJArrayInsertToDB(JSONArray array)
			throws JSONException {
		// The owner id comes from shared preferences, with 0 when unset. This is separate from the
		// session user read in initDataFromJSONObject.
		int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		FriendChatBean friendChatBean;
		boolean isFinishAdd = true;
		int count = array.length();
		for (int i = 0; i < count; i++) {
			friendChatBean = initDataFromJSONObject(array.getJSONObject(i));
			// A return of -1 from InsertOrUpdate counts as failure; the loop stops there, leaving
			// earlier rows written and later ones untouched.
			if (UserTable.InsertOrUpdate(SystemConst.appContext,friendChatBean, userid) == -1) {
				isFinishAdd = false;
				break;
			}
		}
		return isFinishAdd;
	}

	/**
	 * 删除的好友
	 * @param array 删除的好友列表json数据格式
	 * @return 是否执行成功
	 * @throws JSONException
	 */
	public static boolean getDataFromJArrayDelToDB(JSONArray array)
			throws JSONException {
		String friendId;
		Boolean isFinishDel = true;
		int delCount = array.length();
		for (int i = 0; i < delCount; i++) {
			// Each element is converted with toString, so a numeric id such as 42 becomes "42".
			friendId = array.get(i).toString();
			// A return of 0 ends the loop and reports false; deletions already done remain.
			if (UserTable.DeleteFriends(SystemConst.appContext,friendId) == 0) {
				isFinishDel = false;
				break;
			}
		}
		return isFinishDel;
	}

	/**
	 * 将单条好友数据初始化成对象
	 * @param temp
	 * @return
	 * @throws JSONException
	 */
	private static FriendChatBean initDataFromJSONObject(JSONObject temp) throws JSONException {
		FriendChatBean friendChatBean=get_2(temp);
		// Both queries use the current session user's UID as one side of the conversation and this
		// friend's UID as the other.
		friendChatBean.ChatCount = MsgTable.getConversationCount(SystemConst.appContext,
				String.valueOf(UserSessionManager.getUserInfo().UID), String.valueOf(friendChatBean.UID));
		friendChatBean.LastestTime = MsgTable.getLastTime(SystemConst.appContext,
				String.valueOf(UserSessionManager.getUserInfo().UID), String.valueOf(friendChatBean.UID));
		return friendChatBean;
	}

	public static FriendChatBean get_2(JSONObject temp) throws JSONException {
		FriendChatBean bean = new FriendChatBean();
		bean.UID = temp.getInt("UID");
		bean.Nickname = temp.getString("Nickname");
		
		bean.IconPicUrl = temp.getString("IconPicUrl");
		bean.Signature = temp.getString("Signature");
		bean.Sex = temp.getInt("Sex");
		// Age is the only optional numeric key here. Fields such as IsOnline, Mood and
		// Constellation are not read and stay 0.
		bean.Age = temp.optInt("Age");
		bean.PointsNum = temp.getInt("PointsNum");
		bean.PopularityNum = temp.getInt("PopularityNum");
		bean.WealthNum = temp.getInt("WealthNum");
		bean.StarMark = temp.getInt("StarMark");
		bean.RemarkName = temp.getString("RemarkName");
		bean.LevelCode = temp.optString("LevelCode");
		bean.LevelName = temp.optString("LevelName");
		bean.IsNianFei = temp.optInt("IsNianFei");
		return bean;
	}

}
