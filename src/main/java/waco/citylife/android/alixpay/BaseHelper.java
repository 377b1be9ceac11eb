package waco.citylife.android.alixpay;

import android.app.Activity;
import android.app.AlertDialog;

import com.nostra13.universalimageloader.utils.LogUtil;

/**
 * 支付结果的提示框与日志
 */
public class BaseHelper {

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton("确定", null).show();
	}

	public static void log(String tag, String info) {
		// Logged at debug level.
		LogUtil.d(tag, info);
	}
}
