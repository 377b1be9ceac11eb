/*
 * Holds the network endpoints, the app's custom URL scheme prefix and the integer result codes,
 * where zero means success and the other codes are negative.
 */
package waco.citylife.android.net;

/**
 * 网络层常量
 * 
 */
public class NetConst {
	/** 网络协议 */
	public static final String CLIENT_NETWORK_PROTOCOL = "citychat://";

	/** API 生产地址 */
	public static final String API_URL = "http://api.host.example/API/";
	public static final String MSM_API_URL = "http://sms.host.example/API/";

	/**
	 * The -997 to -999 codes, -100 and the -1000 range are all compared by value, so a new code
	 * must not reuse any of them.
	 */
	public static final int ERROR_CODE_SOCKET_TIMEOUT = -999;

	public static final int ERROR_CODE_PARSE_FAILED = -998;

	public static final int ERROR_CODE_CONNECTED_FAILED = -997;

	public static final int ERROR_CODE_SUCCESS = 0;

	public static final int ERROR_CODE_OTHER_LOGIN_ERROR = -100;
	/** 未知错误 */
	public static final int ERROR_CODE_ERROR = -1000;
	/** 请求超时 */
	public static final int ERROR_CODE_TIMEOUT_ERROR = -1001;

}
