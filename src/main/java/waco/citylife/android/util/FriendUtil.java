/*
 * Sends a tap on a user to the right screen and answers friend status from the local user table.
 * Each navigation method checks the session first, so a signed-out user always lands on the login
 * screen. For a signed-in user, the target UID is compared with the user's own ID, then the method
 * branches to the own-profile screen, a friend-detail screen or a chat screen. The shorter
 * overloads only fill in defaults, an empty icon url and no new-task flag, and delegate to the
 * full versions.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import waco.citylife.android.bean.SetTableSellerBeanDetail;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;

public class FriendUtil {
	public static final String TAG = "FriendUtil";

	/***********************************************************************************
	 *
	 * @Title: isInFriendMap
	 * @Description: 进入好友详情页
	 * @param UID
	 * @param context
	 *
	 ***********************************************************************************/
	public static void isInFriendMap(int UID, Context context) {
		// Defaults to an empty icon url and no new-task flag.
		isInFriendMap(UID, context, "", false);
	}

	/***********************************************************************************
	 *
	 * @Title: isInFriendMap
	 * @Description: 进入好友详情页
	 * @param UID
	 * @param context
	 * @param careNewTaskFlag
	 *
	 ***********************************************************************************/
	public static void isInFriendMap(int UID, Context context, boolean careNewTaskFlag) {
		isInFriendMap(UID, context, "", careNewTaskFlag);
	}

	/***********************************************************************************
	 *
	 * @Title: isInFriendMap
	 * @Description: 是否在好友的数据中
	 * @param UID
	 * @param context
	 * @param url
	 *
	 ***********************************************************************************/
	public static void isInFriendMap(int UID, Context context, String url) {
		isInFriendMap(UID, context, url, false);
	}

	/***********************************************************************************
	 *
	 * @Title: isInFriendMap
	 * @Description:  是否在好友的数据中
	 * @param UID
	 * @param context
	 * @param url
	 * @param careNewTaskFlag
	 *
	 ***********************************************************************************/
	public static void isInFriendMap(int UID, Context context, String url, boolean careNewTaskFlag) {
		// Login is checked before anything else, so tapping any profile while signed out opens
		// only the login screen.
		if (UserSessionManager.isLogin()) {
			// Tapping one's own UID opens the own-detail screen with no extras, because the
			// session already identifies the user.
			if (UID == UserSessionManager.getUserID(SystemConst.appContext)) {
				Intent intent = new Intent(context, DetailInfoActivity.class);
				if (careNewTaskFlag) {
					// Android needs this flag when context is not an Activity, such as an
					// application context; callers starting from one must pass true.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				}
				context.startActivity(intent);
			} else {
				// Friend status is looked up by the UID as a string; the two branches below differ
				// only in the isFriend extra the detail screen receives.
				boolean result = UserTable.isFriends(SystemConst.appContext, String.valueOf(UID));
				if (result) {
					Intent intent = new Intent(context, FriDetailInfoActivity.class);
					intent.putExtra("UID", UID);
					intent.putExtra("isFriend", true);
					// url is empty when a short overload was used, and is passed on unchanged as
					// IconUrl.
					intent.putExtra("IconUrl", url);
					if (careNewTaskFlag) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, FriDetailInfoActivity.class);
					intent.putExtra("UID", UID);
					intent.putExtra("isFriend", false);
					intent.putExtra("IconUrl", url);
					if (careNewTaskFlag) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			if (careNewTaskFlag) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/***********************************************************************************
	 *
	 * @Title: isFriend
	 * @Description: 是否在好友的数据中
	 * @param UID
	 * @return boolean
	 *
	 ***********************************************************************************/
	public static boolean isFriend(int UID) {
		// Only the local user table is consulted, so the answer is as current as that table.
		return UserTable.isFriends(SystemConst.appContext, String.valueOf(UID));
	}

	/***********************************************************************************
	 *
	 * @Title: getFriList
	 * @Description: 解析好友的Uid列表
	 * @param stream
	 * @return HashMap<Integer, Integer>
	 *
	 ***********************************************************************************/
	private static HashMap<Integer, Integer> getFriList(String stream) {
		// Each element's UID becomes a key with value 1, so duplicates collapse:
		// [{"UID":5},{"UID":5},{"UID":7}] yields {5=1, 7=1}.
		HashMap<Integer, Integer> mFriendMap = new HashMap<Integer, Integer>();
		try {
			JSONArray array = new JSONArray(stream);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				int tUid = array.getJSONObject(i).getInt("UID");
				mFriendMap.put(tUid, 1);
			}
			return mFriendMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mFriendMap;
	}

	/***********************************************************************************
	 *
	 * @Title: isFriToChat
	 * @Description: 联系人聊天
	 * @param bean
	 * @param context
	 * @return void
	 *
	 ***********************************************************************************/
	public static void isFriToChat(SetTableSellerBeanDetail bean, Context context) {
		// Defaults to no new-task flag.
		isFriToChat(bean, context, false);
	}

	/***********************************************************************************
	 *
	 * @Title: isFriToChat
	 * @Description: 联系人聊天
	 * @param bean
	 * @param context
	 * @param careNewTaskFlag
	 *
	 ***********************************************************************************/
	public static void isFriToChat(SetTableSellerBeanDetail bean, Context context, boolean careNewTaskFlag) {
		if (UserSessionManager.isLogin()) {
			// Chatting with oneself only shows a toast and starts no screen.
			if (bean.SellerUID == UserSessionManager.getUserID(SystemConst.appContext)) {
				ToastUtil.show(context, "不能和自己聊天哦！", Toast.LENGTH_SHORT);
			} else {
				boolean result = UserTable.isFriends(SystemConst.appContext, String.valueOf(bean.SellerUID));
				// The seller's age and sex are sent under the BuyerAge and BuyerSex keys, so any
				// reader of this intent must use those names.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("ID", bean.SellerUID);
				// Friend status only sets the isFriend extra; the chat opens in either case.
				if (result) {
					intent.putExtra("isFriend", true);
				} else {
					intent.putExtra("isFriend", false);
				}
				intent.putExtra("Icon", bean.SellerPicUrl);
				intent.putExtra("NickName", bean.SellerName);
				intent.putExtra("BuyerAge", bean.SellerAge);
				intent.putExtra("BuyerSex", bean.SellerSex);
				LogUtil.i(TAG, "------------age" + bean.SellerAge + "---sex" + bean.SellerSex);
				if (careNewTaskFlag) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				}
				context.startActivity(intent);
			}

		} else {
			// Same login fallback as isInFriendMap when no session exists.
			Intent intent = new Intent(context, LoginActivity.class);
			if (careNewTaskFlag) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
