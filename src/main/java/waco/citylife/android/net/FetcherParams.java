/*
 * Collects request parameters in insertion order, and on toString serializes them to a JSON string
 * through UrlParamsHelp, URL-encodes that text and sets it as the ReqMsg value on the wrapped URL.
 */
package waco.citylife.android.net;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FetcherParams {
	protected Map<String, Object> mParam = new LinkedHashMap<String, Object>();
	private UrlParse mUrl;

	public FetcherParams(String url) {
		mUrl = new UrlParse(url);
	}
	public FetcherParams(UrlParse url){
		mUrl = url;
	}

	/**
	 * 序列化Map参数
	 */
	protected String getParams(Map<String, Object> params) {
		return UrlParamsHelp.getParamsJSONString(params);
	}

	public void put(String key, Object ob) {
		// Values are stored as their String.valueOf text, so a null becomes "null"; putMap copies
		// values without converting them.
		mParam.put(key, String.valueOf(ob));
	}

	public void putMap(Map<String, Object> params) {
		mParam.putAll(params);
	}

	public void removeKey(String key) {
		mParam.remove(key);
	}

	/**
	 * Returns the live map, so changes made through it show up in the next toString.
	 */
	public Map<String, Object> GetParams() {
		return mParam;
	}

	@Override
	public String toString() {
		String msg = getParams(mParam);
		return mUrl.putValue("ReqMsg", URLEncoder.encode(msg)).toString();
	}
}
