package waco.citylife.android.net;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

import com.nostra13.universalimageloader.utils.UrlParse;

import waco.citylife.android.ui.tools.hmac.HMACSHAUtil;
import waco.citylife.android.ui.tools.hmac.ThreeDes;

/** 每个接口请求的地址与签名 */
public class RequestSigningTest {

	/** 路径段接在基础地址后；ReqMsg 以原文签名、URL 编码后只放一次；FetcherParams 重复取地址不变 */
	@Test
	public void buildsRequestUrl() throws Exception {
		// A space, &, = and a non-ASCII character all need URL encoding, so a missing or doubled
		// encoding would show.
		String msg = "{\"Account\":\"a b&c=中\"}";
		String encoded = URLEncoder.encode(msg, "UTF-8");
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("Login");
		parse.putValue("ReqMsg", msg);
		NetFetcherImp fetcher = new NetFetcherImp();
		fetcher.setUrlparse(parse);
		assertEquals("http://api.example/API/User/Login?ReqMsg=" + encoded, fetcher.mUrl);
		// The stored value is the encoded form, while the signature below is over the raw text.
		assertEquals(encoded, parse.getValue("ReqMsg"));
		assertEquals(hmac(msg), fetcher.SignStr);

		FetcherParams params = new FetcherParams(new UrlParse("http://api.host.example/API/").appendRegion("User").appendRegion("SimpleLogin"));
		params.put("PageIndex", 2);
		String url = params.toString();
		// Values are sent as JSON strings: the int 2 becomes "2".
		assertEquals("http://api.host.example/API/User/SimpleLogin?ReqMsg=" + URLEncoder.encode("{\"PageIndex\":\"2\"}", "UTF-8"), url);
		// A second toString must give the same URL, with ReqMsg not appended again.
		assertEquals(url, params.toString());
	}

	/** Pwd、PwdNew 以 3DES 编码并标 IsEncryptPWD=1，其余原样；签名是该 JSON 的 HmacSHA1（Base64） */
	@Test
	public void encodesPasswordsAndSigns() throws Exception {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Account", "user1");
		// Non-ASCII characters must survive the 3DES round trip.
		map.put("Pwd", "旧密码1");
		map.put("PwdNew", "new2");
		String json = UrlParamsHelp.getParamsJSONString(map);
		JSONObject obj = new JSONObject(json);
		assertEquals("user1", obj.getString("Account"));
		assertEquals("旧密码1", ThreeDes.decode(obj.getString("Pwd")));
		assertEquals("new2", ThreeDes.decode(obj.getString("PwdNew")));
		assertEquals(1, obj.getInt("IsEncryptPWD"));
		// Compared with the JSON from the first call, so the same map must always yield the same
		// string.
		assertEquals(hmac(json), UrlParamsHelp.getHMACParamsJSONString(map));
	}

	/**
	 * Base64 of the 20-byte HmacSHA1 result, keyed with the UTF-8 bytes of SIGN_KEY, is 28
	 * characters.
	 */
	static String hmac(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(HMACSHAUtil.SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
}
