/*
 * Reads a string meta-data entry from the application's manifest through PackageManager, logs it,
 * and returns an empty string when the package lookup fails.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ManifestHelper {
	private static final String TAG = "ManifestHelper";

	public static String getAppMetaData(Context ctx, String data_Name) {
		String msg = "";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo("waco.citylife.hi", PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString(data_Name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " msg == " + msg);
		return msg;
	}
}
