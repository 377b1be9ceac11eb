/*
 * Reports the app's version code and the device's Android release, and checks whether the API
 * level is above ECLAIR_MR1.
 */
package waco.citylife.android.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;

public class VersionUtil {
	private static final String TAG = "VersionUtil";

	public static int getVersionCode() {
		// This fallback is returned when the package lookup throws NameNotFoundException.
		// SystemConst.appContext must already be set, because other exceptions are not caught.
		int currentVersion = 106;

		try {
			PackageManager manager = SystemConst.appContext.getPackageManager();

			PackageInfo info = manager
					.getPackageInfo("waco.citylife.hi", 0);

			currentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return currentVersion;
	}

	public static String getOSVersionRelease() {
		LogUtil.d(TAG, "getOSVersionRelease: " + android.os.Build.VERSION.RELEASE);
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * True from API level 8 upward, since ECLAIR_MR1 is level 7.
	 */
	public static boolean isrFroyo() {
		LogUtil.d(TAG, "Android 2.1 and below can not stop music");
		// Compares the numeric API level, so releases such as "10" are handled correctly.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
	}
}
