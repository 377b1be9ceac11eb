/*
 * Builds request parameter strings from a key-value map: JSON text in which password fields are
 * 3DES-encoded and flagged, URL-encoded JSON text with values left as given, and an HMAC-SHA1
 * signature of the password-encoding JSON. Each method returns null when building the JSON object
 * throws.
 */
package waco.citylife.android.net;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.ui.tools.hmac.HMACSHAUtil;
import waco.citylife.android.ui.tools.hmac.ThreeDes;

public class UrlParamsHelp {

	/**
	 * 处理parmas
	 * @param mParams
	 * @return 生成json字符串
	 */
	public static String getParamsJSONString(Map<String, Object> mParams)
	{
		 JSONObject objectJson;
		try {
			objectJson = new JSONObject();
			 Iterator<String> iterator = mParams.keySet().iterator();		 
			 while(iterator.hasNext())
			 {
				 String k = iterator.next();
				 // Keys match case-sensitively; when both Pwd and PwdNew are present, IsEncryptPWD
				 // is still written only once, as 1.
				 if(k.equals("Pwd") || k.equals("PwdNew"))
				 {
					 Object object = mParams.get(k);
					 objectJson.put(k, ThreeDes.encode(object.toString()));
					 objectJson.put("IsEncryptPWD", 1);
				 }
				 else{
				 	 objectJson.put(k, mParams.get(k));
				 }
			 }
			 
			 return objectJson.toString();
			 
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 处理parmas
	 * @param mParams
	 * @return 生成json字符串
	 */
	public static String getParamsEncoderJSONString(Map<String, Object> mParams)
	{
		 JSONObject objectJson;
		try {
			objectJson = new JSONObject();
			 Iterator<String> iterator = mParams.keySet().iterator();		 
			 while(iterator.hasNext())
			 {
				 String k = iterator.next();
				 objectJson.put(k, mParams.get(k));
			 }
			 
			 //urlencoderJSON
			 String objectStr = objectJson.toString() ;
			 // The whole JSON text is encoded, so braces, quotes and colons become percent
			 // escapes; for example {"a":1} becomes %7B%22a%22%3A1%7D.
			 return URLEncoder.encode(objectStr);
			 
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 *  处理请求
	 *  getParamsJSONString(Map<String, Object> mParams)生成json字符串
	 * @param mParams
	 * @return encoderHMACSHA1
	 */
	public static String getHMACParamsJSONString(Map<String, Object> mParams)
	{
		String SignString = getParamsJSONString(mParams);
		// A null here means the JSON build failed, so no signature is computed.
		if(SignString == null)
			return null;
		
		SignString = HMACSHAUtil.HMACSHA1Encrypt(SignString);
		return SignString;
	}
	
}
