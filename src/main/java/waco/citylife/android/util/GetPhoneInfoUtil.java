package waco.citylife.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Wrappers over TelephonyManager identifiers. Only getIMEI and getIMSI turn a null result into an
 * empty string.
 */
public class GetPhoneInfoUtil {
	/**
	 * IMEI: international mobile equipment identity(国际移动设备身份码)
	 * 获取失败时返回空字符串
	 * **/

	public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

	/**
	 * IMSI: international mobile subscriber identity(国际移动用户识别码)
	 * 获取失败时返回空字符串 ***/

	public static String getIMSI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	/**
	 * 本机号码，可能为null ***/
	public static String getPhoneNumber(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// This can return null when the SIM does not expose its number. Callers must check for it.
		return tm.getLine1Number();
	}

	/**
	 * Returns the unique device ID, for example, the IMEI for GSM and the MEID
	 * or ESN for CDMA phones.
	 **/
	public static String getAndroidDeviceID(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike getIMEI, this passes a null device id straight through.
		String myDeviceID = tm.getDeviceId();
		return myDeviceID;
	}

}
