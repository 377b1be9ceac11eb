/*
 * Setters configure the URL, callback, parameters (as a map or a preformatted string) and request
 * type, which request() then uses.
 */
package waco.citylife.android.net;

import java.util.Map;

public interface INetFetcher {
	public void setUrl(final String url);

	public void setCallBack(INetCallback callback);

	public void setParamter(final Map<String, String> postMap);

	public void setParamter(final String params);

	public void setRequestType(final String type);

	public void request();
}
