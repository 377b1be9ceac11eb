/*
 * Holds one user who liked an item. get(String) parses strictly and returns null on any missing
 * key or bad text. get(JSONObject) reads leniently with defaults, and GetLoveListFromDynamicBean
 * uses it for each list entry.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoveListFromDynamicdetailBean {
	public int UID;

	public String Nickname;

	public String IconPicUrl;

	/**
	 * Empty by default, so an unparsed bean still has a non-null signature.
	 */
	public String Signature = ""; // 签名

	public int Age;

	public int Sex; // 性别

	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("UID", UID);
			object.put("Nickname", Nickname);
			object.put("IconPicUrl", IconPicUrl);
			object.put("Signature", Signature);
			object.put("Age", Age);
			object.put("Sex", Sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/*********** 解析返回字段 *************/
	public static GetLoveListFromDynamicdetailBean get(String data) {
		GetLoveListFromDynamicdetailBean bean = null;
		JSONObject object = null;
		try {
			object = new JSONObject(data);
			bean = new GetLoveListFromDynamicdetailBean();
			bean.UID = object.getInt("UID");
			bean.Nickname = object.getString("Nickname");
			bean.IconPicUrl = object.getString("IconPicUrl");
			bean.Signature = object.getString("Signature");
			bean.Age = object.getInt("Age");
			bean.Sex = object.getInt("Sex");
		} catch (JSONException e) {
			e.printStackTrace();
			// All six keys are required here, so any missing one yields null.
			bean = null;
		}
		return bean;
	}

	/************* 转换 ***********/
	public static GetLoveListFromDynamicdetailBean get(JSONObject data)
			throws JSONException {
		// The opt reads cannot fail on absent keys. With a null data, the first read throws inside
		// the try and is swallowed, so a bean with default values is returned, never null.
		GetLoveListFromDynamicdetailBean bean = null;
		try {
			bean = new GetLoveListFromDynamicdetailBean();
			bean.UID = data.optInt("UID");
			bean.Nickname = data.optString("Nickname");
			bean.IconPicUrl = data.optString("IconPicUrl");
			bean.Signature = data.optString("Signature");
			bean.Age = data.optInt("Age");
			bean.Sex = data.optInt("Sex");

		} catch (Exception e) {

		}
		return bean;
	}
}
