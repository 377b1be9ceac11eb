package waco.citylife.android.ui.tools.hmac;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：对 ReqMsg（JSON 字符串，UTF-8）做 HmacSHA1，结果 Base64 编码，放在请求头 Sign 中
 */
public class HMACSHAUtil {

	/** 与服务端约定的签名密钥 */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static String HMACSHA1Encrypt(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// Key and data are both taken as UTF-8. The server must hash the same bytes or the
			// Sign value will not match.
			mac.init(new SecretKeySpec(SIGN_KEY.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is logged and an empty string is returned instead of an exception.
			return "";
		}
	}
}
