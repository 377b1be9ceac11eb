/*
 * Holds the logged-in user's session as static fields and mirrors them into SharePrefs so they
 * survive a process restart. Getters return the in-memory value when it is set and otherwise
 * reload it from preferences. isLogin() both tests whether a user is logged in and refreshes
 * UserInfo, sessionID, LoginType and hasBindWeibo from preferences. The fetch classes read the
 * session ID from here when building requests. The user record is stored as the string from
 * UserBean.toString() and rebuilt with UserBean.get_2.
 */
package waco.citylife.android.data;

import android.R;
import android.content.Context;
import android.text.TextUtils;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.bean.UserVipBean;
import waco.citylife.android.util.SharePrefs;

public class UserSessionManager {

	/**
	 * 用户表
	 */
	public static UserBean UserInfo;
	/**
	 * Cached financial info; null until it is set or loaded from the key_user_finacialinfo
	 * preference.
	 */
	public static UserFinacialInfoBean FinacialInfoBean;
	/**
	 * Set only in memory by setSessionID; getSessionID and isLogin fill it from the key_sessionID
	 * preference when it is empty.
	 */
	public static String sessionID;

	// 用户微博绑定；
	public static boolean hasBindWeibo = false;
	/**
	 * Refreshed from the key_login_type preference (default 0) on every isLogin() call; nothing in
	 * this class writes that preference.
	 */
	public static int LoginType = 0;
	public static SinaWeiboBean WeiboBean;

	public List<R.integer> weitype = new ArrayList<R.integer>();
	public static double PerfectDegree = 0;

	private static final String TAG = "UserSessionManager";

	/**
	 * Returns the cached user, else parses the stored detail string; stays null when neither
	 * exists.
	 */
	public static UserBean getUserInfo() {
		if (UserInfo != null)
			return UserInfo;
		String uInfo = SharePrefs.get(SystemConst.appContext,
				"key_user_detailinfo", null);
		if (!StringUtil.isEmpty(uInfo)) {
			UserInfo = UserBean.get_2(uInfo);
		}
		return UserInfo;
	}

	/**
	 * 获得用户ID
	 * 
	 * @param context
	 * @return
	 */
	public static int getUserID(Context context) {
		int UserID = 0;
		// isLogin() reloads UserInfo, so the UID comes from the freshly parsed record; 0 is
		// returned when not logged in, and the context argument is not used.
		if (isLogin()) {
			UserID = UserInfo.UID;
		}
		return UserID;
	}

	/**
	 * 获得vip信息
	 * 
	 * @return
	 */
	public static UserVipBean getUserVipInfo() {
		
		 if(isLogin()){
			
			 return UserInfo.vipbean;
		 }else
		 return null;
		 
	}

	public static void setUserVipInfos(UserVipBean vip) {
		// Applies only when logged in; the whole user record, vip data included, is then re-saved
		// through setUserInfo.
		if(isLogin()){
		
		UserInfo.vipbean = vip;
		setUserInfo(UserInfo);
		}
	}

	public static void setUserInfo(UserBean userinfo) {
		UserInfo = userinfo;
		// A null user clears the stored record by writing an empty string, which getUserInfo and
		// isLogin treat as absent.
		if (UserInfo != null) {
			SharePrefs.set(SystemConst.appContext,
					"key_user_detailinfo", UserInfo.toString());
		} else {
			SharePrefs.set(SystemConst.appContext,
					"key_user_detailinfo", "");
		}
	}

	/**
	 * 获取登录时间
	 * 
	 * @return
	 */

	public static String getLoginDate() {
		return SharePrefs.get(SystemConst.appContext,
				"key_LoginDate", "");
	}

	public static void setLoginDate(String LoginDate) {
		SharePrefs.set(SystemConst.appContext, "key_LoginDate",
				LoginDate);
	}

	public static String getSessionID() {
		if (!TextUtils.isEmpty(sessionID))
			return sessionID;
		String sid = SharePrefs.get(SystemConst.appContext,
				"key_sessionID", "");
		if (!TextUtils.isEmpty(sid)) {
			sessionID = sid;

			return sessionID;
		}
		return sessionID;
	}

	public static void setSessionID(String sessionid) {
		// Sets only the in-memory value; getSessionID falls back to the key_sessionID preference
		// whenever this is empty.
		sessionID = sessionid;
	}

	public static void setPerfectDegree(double perfectDegree) {
		PerfectDegree = perfectDegree;
	}

	/**
	 * 根据用户信息和session id是否为空判断用户是否登录
	 * 
	 * @return
	 */

	public static boolean isLogin() {
		// Logged in means a stored user record plus a non-empty session ID, either cached or read
		// from preferences; each success re-parses UserInfo from preferences and replaces any
		// in-memory copy.
		boolean flag;
		flag = false;
		
		
		String uInfo = SharePrefs.get(SystemConst.appContext,
				"key_user_detailinfo", null);

		
		LoginType = SharePrefs.get(SystemConst.appContext,
				"key_login_type", 0);
		

		if (!StringUtil.isEmpty(uInfo)) {
			// A cached session ID is enough; otherwise the stored one is tried and, if found,
			// cached for later calls.
			if (!StringUtil.isEmpty(sessionID)) {
				UserInfo = UserBean.get_2(uInfo);
				hasBindWeibo = SharePrefs.get(SystemConst.appContext,
						"hasBindWeibo", false);
				flag = true;
			} else {
				String sid = SharePrefs.get(SystemConst.appContext,
						"key_sessionID", "");

				if (!StringUtil.isEmpty(sid)) {
					UserInfo = UserBean.get_2(uInfo);
					sessionID = sid;
					hasBindWeibo = SharePrefs.get(SystemConst.appContext,
							"hasBindWeibo", false);
					flag = true;
				}
			}
		}

		return flag;
	}
	

	public static boolean hasBindSinaWeibo() {
		hasBindWeibo = SharePrefs.get(SystemConst.appContext,
				"hasBindWeibo", false);
		// The bean is parsed only when the flag is set, so WeiboBean otherwise keeps whatever
		// value it had before.
		if (hasBindWeibo)
			WeiboBean = SinaWeiboBean.get(SharePrefs.get(
					SystemConst.appContext, "key_sina_weibobean", ""));

		return hasBindWeibo;
	}

	public static void setWeiboBindStatus(boolean flag, String data) {
		hasBindWeibo = flag;
		SharePrefs.set(SystemConst.appContext,
				"hasBindWeibo", flag);
		// Unbinding changes only the flag; the stored bean string is left in place.
		if (flag) {
			SharePrefs.set(SystemConst.appContext,
					"key_sina_weibobean", data);
		}
	}

	public static void SetDetailInfoToUser(UserDetailBean ud) {
		// Requires a stored user record: isLogin() loads UserInfo from it before Age and
		// Constellation are copied in and the record is saved back.
		isLogin();
		UserInfo.Age = ud.Age;
		UserInfo.Constellation = ud.Constellation;
		SharePrefs.set(SystemConst.appContext,
				"key_user_detailinfo", UserInfo.toString());
	}

	public static void SetDetailconpic(UserDetailBean ud) {
		// Same load, modify and save sequence as SetDetailInfoToUser, copying only the icon URL.
		isLogin();
		UserInfo.IconPicUrl = ud.IconPicUrl;
		SharePrefs.set(SystemConst.appContext,
				"key_user_detailinfo", UserInfo.toString());
	}

	public static void SetFinacialInfoBean(
			UserFinacialInfoBean UserFinacialInfoBean) {
        FinacialInfoBean=UserFinacialInfoBean;
        SharePrefs.set(SystemConst.appContext,
				"key_user_finacialinfo", UserFinacialInfoBean.toString());

	}

	/**
	 * Returns the cache, else parses the stored string; gives null when the preference is missing
	 * or empty, which is what cleanFinacialInfo leaves behind.
	 */
	public static UserFinacialInfoBean getUserFinacialInfoBean() {
		if (FinacialInfoBean != null)
			return FinacialInfoBean;
		else{
		String uInfo = SharePrefs.get(SystemConst.appContext,
				"key_user_finacialinfo", null);
		if (!StringUtil.isEmpty(uInfo)) {
			FinacialInfoBean = UserFinacialInfoBean.getBean(uInfo);
		    return FinacialInfoBean;
		}
		    return null;
		}
	}

	public static void cleanFinacialInfo() {
		FinacialInfoBean = null;
		SharePrefs.set(SystemConst.appContext,
				"key_user_finacialinfo", "");
	}

}
