/*
 * Decides whether the stored Sina token can be used, and prompts to bind or re-authorize when it
 * can't.
 */
package waco.citylife.android.ui.activity.account.sina;

import android.content.Context;
import android.content.DialogInterface;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.util.MMAlert;

public class SinaWeiboCheckTool {

	/**
	 * Returns true only for a logged-in user with a bound account whose stored ExpiresIn is not
	 * earlier than the current time. A missing bind starts authorization, and an expired token
	 * shows the re-authorize alert.
	 */
	public static boolean CheckAccessToken(Context context) {
		if (!UserSessionManager.isLogin()) {
			return false;
		}

		if (!UserSessionManager.hasBindSinaWeibo()) {
			BindWeibo(context);
			return false;
		}

		String expiresInTimeStr = UserSessionManager.WeiboBean.ExpiresIn;
		long expiresInTime = Long.parseLong(expiresInTimeStr);
		long currentTimeStr = TimeUtil.getCurrentTime();
		// Example: ExpiresIn 1000 and current time 900 give -100, so the token is valid. 1001
		// gives 1 and triggers the alert. Equal times still count as valid.
		long result = currentTimeStr - expiresInTime;
		LogUtil.e("", "currentTimeStr: " + currentTimeStr + " expiresInTimeStr: " + expiresInTimeStr + " result: " + result);

		if (result <= 0) {
			return true;
		}else{
			TokenTimePassAlert(context);
			return false;
		}
	}

	public static void TokenTimePassAlert(final Context context) {
		MMAlert.showAlertInfo(context, "信息", "授权已过期！是否重新授权！",
				  "确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//重新绑定
							BindWeibo(context);
							dialog.dismiss();
						}
					}, 
				  "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {					
							dialog.dismiss();
						}
					});  
	}

	private static void BindWeibo(Context context) {
	    // No handler is passed because binding reports its outcome through toasts and
	    // UserSessionManager.
	    SinaWeiboAuthUtil mUtil = new SinaWeiboAuthUtil(context, null);
		mUtil.BindWeibo();
	}

}
