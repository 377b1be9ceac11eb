/*
 * Builds GET requests against the Sina Weibo API and hands the raw response to hooks that
 * subclasses override. A subclass fills mParam and then calls requestUrl with a path. request
 * builds the URL through createUrl and createParams and sends it with NetFetcherImp. The callback
 * from getDefaultCallback runs AfterSuccess and, when a handler is given, posts -1. If
 * AfterSuccess throws, it posts -998 and runs AfterFailed instead. action_path is state shared
 * between calls and must be set before request builds the URL.
 */
package waco.citylife.android.ui.activity.account.sina;

import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;

public class SinaBaseFetch extends BaseFetch {
	String action_path = "";

	@Override
	protected void parse(JSONObject mJson) throws Exception {

	}

	/**
	 * 请求sina api，get
	 * 
	 * @param actionPath
	 *            接口路径，如 "users/show.json?"
	 */
	public void requestUrl( String actionPath ) {
		// Stored first because createUrl reads this field. The null handler means no status
		// message is posted for these requests.
		action_path = actionPath;
		this.request(null);
	}

	@Override
	protected INetCallback getDefaultCallback(final Handler handle) {
		return new INetCallback() {
			@Override
			public void callback(int errorCode, String stream) {
				try {
					// Runs whatever errorCode is, so a response only counts as failed when
					// AfterSuccess throws.
					AfterSuccess(stream);
					// -1：成功，-998：处理失败
					if (handle != null)
						handle.sendEmptyMessage(-1);
				} catch (Exception e) {
					if (handle != null)
						handle.sendEmptyMessage(-998);
					e.printStackTrace();
					AfterFailed();
				}
			}
		};
	}
	


	/**
	 * 当请求成功时的派生入口
	 */
	public void AfterSuccess(String stream) {
		
	}
	public void AfterFailed() {
		
	}

	@Override
	public void request(final Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		transfer.setUrl(createUrl());
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	/**
	 * 组合访问url
	 * 
	 * @return 完整的请求url
	 */
	public String createUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(SinaConst.SINA_API);
		sb.append(action_path);
		// Example: path "users/show.json?" with mParam {uid=5} gives SINA_API + "users/show.json?"
		// + "uid=5&".
		sb.append( createParams(mParam));
		return sb.toString();
	}

	/**
	 * 
	 * @param mMap
	 * @return 创建http访问参数
	 */
	private String createParams( Map<String, Object> mMap ) {
		StringBuilder sb = new StringBuilder();
		// Each pair is written as key=value followed by '&', in the map's iteration order. An
		// empty map adds nothing.
		for ( Iterator<String> it = mMap.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			sb.append(key);
			sb.append("=");
			sb.append(mMap.get(key));
			sb.append("&");
		}
		return sb.toString();
	}

}
