/*
 * Reads an online configuration value for a given key through MobclickAgent, and names two such
 * keys as constants for callers.
 */
package waco.citylife.android.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengLineParamsUtil {
	public static final String UMENG_SYS_URL = "sysurl";
	public static final String UMENG_USE_CDN = "isUseCdn";

	public static String getConfigParams(Context ctx, String urlKey) {
		String urlStr = MobclickAgent.getConfigParams(ctx, urlKey);

		return urlStr;
	}
}
