package waco.citylife.android.ui.tools.hmac;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码编码：3DES（DESede/ECB/PKCS5Padding），明文 UTF-8，密文 Base64
 */
public class ThreeDes {

	/** 与服务端约定的 24 字节密钥 */
	public static final String KEY = "YOUR_DES_KEY_PLACEHOLDER";

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	public static String encode(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			// Cipher.init rejects a key of the wrong byte length. encode then returns "", while
			// decode throws.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Unlike encode, this throws on bad Base64, bad padding or a bad key, and leaves handling to
	 * the caller.
	 */
	public static String decode(String encoded) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), "UTF-8");
	}
}
