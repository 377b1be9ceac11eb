package com.brabetix.maacdn;

import org.apache.http.client.HttpClient;

/**
 * CDN 加速配置。是否使用 CDN 由 SetCDNConfig 设置；HttpClient 原样交回。
 */
public class CDNUtil {
	private static boolean mUseCDN = false;

	public static void SetCDNConfig(boolean useCDN) {
		mUseCDN = useCDN;
	}

	public static HttpClient httpClient(HttpClient client) {
		// The same client is returned unchanged.
		return client;
	}
}
