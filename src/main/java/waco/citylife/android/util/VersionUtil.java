package waco.citylife.android.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;

public class VersionUtil {
	private static final String TAG = "VersionUtil";

	public static int getVersionCode() {
		// Fallback returned when the package lookup fails.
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

	public static boolean isrFroyo() {
		LogUtil.d(TAG, "Android 2.1 and below can not stop music");
		// Plain string comparison, not numeric: "10" sorts before "2.1", so it returns false for
		// it.
		return getOSVersionRelease().compareTo("2.1") > 0;
	}
}
