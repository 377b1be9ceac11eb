/*
 * Holds Sina Weibo account data, including UID, token, expiry text and profile fields, and
 * converts it to and from a JSON string. toString and get use the same key names, so a string
 * written by toString can be read back by get.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboBean {

	public String weiboUID;//新浪微博UID
	public String AccessToken;
	public String ExpiresIn ; //授权时间
	public int AccountType = 1;
	public String nickName = "";
	public String IconUrl = "";
	public int Sex = 0;
	public long CreateDate = 0;
	
	public String toString(){
		JSONObject object = new JSONObject();
		try {
			object.put("weiboUID", weiboUID);
			object.put("AccessToken", AccessToken);
			object.put("ExpiresIn", ExpiresIn);
			object.put("AccountType", AccountType);
			object.put("nickName",nickName);
			object.put("IconUrl", IconUrl);
			object.put("Sex", Sex);
			object.put("CreateDate", CreateDate);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}

	/**
	 * Returns null for empty input or for text that is not a JSON object. Otherwise every field is
	 * filled through opt getters. A missing AccountType therefore becomes 0, not the field default
	 * of 1, and a missing ExpiresIn becomes "".
	 */
	public static SinaWeiboBean get(String data){
		if(StringUtil.isEmpty(data))
			return null;
		SinaWeiboBean bean = null;
		try {
			JSONObject object = new JSONObject(data);
			if(object!=null){
				bean = new SinaWeiboBean();
				bean.weiboUID = object.optString("weiboUID");// 新浪微博UID
				bean.nickName =object.optString("nickName");
				bean.AccessToken = object.optString("AccessToken");
				bean.ExpiresIn = object.optString("ExpiresIn"); // 授权时间
				bean.AccountType = object.optInt("AccountType");
				bean.IconUrl = object.optString("IconUrl");
				bean.Sex = object.optInt("Sex");
				bean.CreateDate = object.optLong("CreateDate");// 获得日期
			}
		}catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
}
