package com.brabetix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络状态工具类
 */
public class NetWUtil {

	/**
	 * 网络是否可用
	 */
	public static boolean isOpenNetwork(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// There is no active network (null) when every connection is off.
		return info != null && info.isConnected();
	}

	/**
	 * 网络状态：-1 无网络，0 WIFI，1 手机网络(2G/3G/4G)
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than WIFI counts as 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
	}

	/**
	 * 手机网络下有系统代理(如 cmwap)时，给 HttpClient 设置代理
	 */
	public static void setHttpClientProxy(Context context, HttpClient client) {
		// Only mobile connections get the proxy. WIFI and no-network return without change.
		if (getNetworkState(context) != 1) {
			return;
		}
		String host = Proxy.getDefaultHost();
		// getDefaultHost gives null when no system proxy is set.
		if (host != null) {
			HttpHost proxy = new HttpHost(host, Proxy.getDefaultPort());
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
