/*
 * Formats numbers for display. It masks an 11-character phone number, reduces a card number to its
 * last four digits, turns a fraction into a whole percentage, and converts a distance in metres
 * into a short m or km label. The distance formatters pick a unit by range, round down in most
 * branches and use DecimalFormat for one decimal place between 1 and 10 km.
 */
package waco.citylife.android.util;

import java.text.DecimalFormat;

public class NumberShowUtil {
	/**
	 * 电话 银行卡 手机号 显示
	 * 
	 */
	public static String TelShow(String tel) {
		int len = tel.length();
		String Tel = tel;
		// Only strings of exactly 11 characters are masked, keeping the first three and last four:
		// "13812345678" becomes "138****5678"; any other length is returned unchanged.
		if (len == 11) {
			StringBuffer mBuffer = new StringBuffer();
			mBuffer.append(tel.substring(0, 3));
			mBuffer.append("****");
			mBuffer.append(tel.substring(len - 4, len));
			Tel = mBuffer.toString();
		}
		return Tel;
	}

	/**
	 * 银行卡显示
	 */
	public static String BankCardShow(String bankCardNum) {
		StringBuffer mBuffer = new StringBuffer();
		int mBankCardLen = bankCardNum.length();
		mBuffer.append("尾号");
		// Four or fewer characters are appended whole after the prefix, e.g. "123"; longer input
		// keeps only its last four.
		if (mBankCardLen > 4) {
			String newBankcard = bankCardNum.substring(mBankCardLen - 4, mBankCardLen);
			mBuffer.append(newBankcard);

		} else {
			mBuffer.append(bankCardNum);
		}
		return mBuffer.toString();
	}

	public static String PointNumberString(Double point) {
		// The fraction is scaled to percent and printed with no decimals, so 0.256 becomes 25.6
		// and prints as "26%".
		point = point * 100;
		DecimalFormat df = new DecimalFormat("0");
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(String.valueOf(df.format(point)));
		mBuffer.append("%");
		return mBuffer.toString();
	}

	/**
	 * 距离显示
	 */
	public static String DistanceFormat(float distance) {
		DecimalFormat df = new DecimalFormat("0.0");
		String feet = "";
		// Ranges are checked in order: up to 100 m prints "<100m"; 10,000 km or more prints
		// nothing; up to 1000 m rounds down to tens, e.g. 457.8 gives "450m"; up to 10 km shows
		// one decimal, e.g. 2345 gives "2.3km"; beyond that whole kilometres are truncated, e.g.
		// 12,999 gives "12km".
		if (distance <= 100f) {
			feet = "<100m";
		} else if (distance >= 10000000f) {
			// 大于10000公里为错误数据,不显示
			feet = "";
		} else if (distance <= 1000f) {
			// 小于1公里
			int tDistance = (int) (distance / 10f) * 10;
			feet = new StringBuilder(String.valueOf(tDistance)).append("m").toString();
		} else if (distance <= 10000f) {
			// 小于10公里显示小数点后一位
			float mDistance = distance / 1000;
			feet = new StringBuilder(String.valueOf(df.format(mDistance))).append("km").toString();
		} else if (distance < 10000000f) {
			// 大于10公里显示整数
			int tDistance = (int) (distance);
			feet = new StringBuilder(String.valueOf(tDistance / 1000)).append("km").toString();
		} else {
			feet = new StringBuilder(String.valueOf((int) (distance / 1000))).append("km").toString();
		}
		return feet;
	}

	/**
	 * 距离显示 double
	 */
	public static String DistanceFormat(double distance) {
		DecimalFormat df = new DecimalFormat("0.0");
		String feet = "";
		// Same ranges and rounding as the float version; the km value is cast to float before
		// formatting.
		if (distance <= 100.0) {
			feet = "<100m";
		} else if (distance >= 10000000.0) {
			// 大于10000公里为错误数据,不显示
			feet = "";
		} else if (distance <= 1000.0) {
			// 小于1公里
			int tDistance = (int) (distance / 10.0) * 10;
			feet = new StringBuilder(String.valueOf(tDistance)).append("m").toString();
		} else if (distance <= 10000.0) {
			// 小于10公里显示小数点后一位
			float mDistance = (float) (distance / 1000.0);
			feet = new StringBuilder(String.valueOf(df.format(mDistance))).append("km").toString();
		} else if (distance < 10000000.0) {
			// 大于10公里显示整数
			int tDistance = (int) (distance);
			feet = new StringBuilder(String.valueOf(tDistance / 1000)).append("km").toString();
		} else {
			feet = new StringBuilder(String.valueOf((int) (distance / 1000.0))).append("km").toString();
		}
		return feet;
	}

	/**
	 * Unlike DistanceFormat there is no "<100m" floor and no cut-off: up to 2000 m whole metres
	 * are shown, e.g. 1234.9 gives "1234m", then one decimal up to 10 km, then truncated whole
	 * kilometres however large.
	 */
	public static String DistanceFormatGaoDe(float distance) {
		DecimalFormat df = new DecimalFormat("0.0");
		String feet = "";
		if (distance <= 2000f) {
			feet = new StringBuilder(String.valueOf((int) (distance))).append("m").toString();
		}
		else if (distance <= 10000f) {
			float mDistance = distance / 1000;
			feet = new StringBuilder(String.valueOf(df.format(mDistance))).append("km").toString();
		} else if (distance < 10000000f) {
			int tDistance = (int) (distance);
			feet = new StringBuilder(String.valueOf((tDistance / 1000))).append("km").toString();
		} else {
			feet = new StringBuilder(String.valueOf((int) (distance / 1000))).append("km").toString();
		}
		return feet;

	}
}
