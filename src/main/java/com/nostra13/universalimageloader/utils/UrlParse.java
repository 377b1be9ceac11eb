package com.nostra13.universalimageloader.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求地址拼装：基础地址 + 路径段 + 查询参数。
 * 参数值原样拼入，编码由调用方负责。
 */
public class UrlParse {
	private StringBuilder mPath;
	/**
	 * Parameters keep insertion order. Putting an existing key replaces the value but keeps its
	 * place.
	 */
	private Map<String, String> mValues = new LinkedHashMap<String, String>();

	public UrlParse(String url) {
		mPath = new StringBuilder(url);
	}

	/**
	 * 追加一段路径，如 "User" 得到 ".../API/User"
	 */
	public UrlParse appendRegion(String region) {
		// A slash is added only when missing, so a base ending in "/" gets no double slash. An
		// empty base gets no leading slash.
		if (mPath.length() > 0 && mPath.charAt(mPath.length() - 1) != '/') {
			mPath.append('/');
		}
		mPath.append(region);
		return this;
	}

	public UrlParse putValue(String key, String value) {
		mValues.put(key, value);
		return this;
	}

	public String getValue(String key) {
		return mValues.get(key);
	}

	public void removeValue(String key) {
		mValues.remove(key);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mPath);
		// The first parameter gets '?', so the base url must not already carry a query.
		char sep = '?';
		for (Map.Entry<String, String> e : mValues.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = '&';
		}
		return sb.toString();
	}
}
