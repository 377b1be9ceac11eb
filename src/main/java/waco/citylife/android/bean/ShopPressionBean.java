/*
 * Holds one user's impression of a shop along with that user's profile fields, built from a JSON
 * object by get.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店印象
 * 
 * 
 */
public class ShopPressionBean implements Serializable {

	private static final long serialVersionUID = 5L;
	public static final String Tag = RegBean.class.getName();


	//用户ID
	public int UID;
	//昵称
	public String Nickname;
	
	public String IconPicUrl;
	
	public String BigPicUrl;
	//签名
	public String Signature = "";
	//年龄
	public int Age;
	//性别
	public int Sex;
	//印象内容
	public String Impression;
	//评价时间
	public String AddDate;


	/**
	 * Uses only opt lookups, so missing keys give 0 or an empty string and nothing here throws
	 * despite the declared JSONException. The default Signature is also replaced by an empty
	 * string when the key is missing.
	 */
	public static ShopPressionBean get(JSONObject mJsonObject) throws JSONException {
		ShopPressionBean ssibean = new ShopPressionBean();
		ssibean.UID = mJsonObject.optInt("UID");
		ssibean.Nickname = mJsonObject.optString("Nickname");
		ssibean.IconPicUrl = mJsonObject.optString("IconPicUrl");
		ssibean.BigPicUrl = mJsonObject.optString("BigPicUrl");
		ssibean.Signature = mJsonObject.optString("Signature");
		ssibean.Age = mJsonObject.optInt("Age");
		ssibean.Sex = mJsonObject.optInt("Sex");
		ssibean.Impression = mJsonObject.optString("Impression");
		ssibean.AddDate = mJsonObject.optString("AddDate");
		
		return ssibean;
	}
	
}
