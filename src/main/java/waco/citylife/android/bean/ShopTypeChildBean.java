/*
 * Holds one sub shop type and maps it to and from JSON under the CodeID, CodeName and MainID keys.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopTypeChildBean {
	public int MainID;
	public int CodeID;
	public String CodeName;
	
	public String toString(){
		JSONObject obj = toJSON();
		return obj.toString();
	}
	
	public JSONObject toJSON(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("CodeID", CodeID);
			obj.put("CodeName", CodeName);
			obj.put("MainID", MainID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * MainID is not read here, so it stays 0 after parsing even though toJSON writes it. Missing
	 * keys give 0 and "" instead of throwing.
	 */
	public static ShopTypeChildBean getBean(JSONObject obj){
		ShopTypeChildBean bean = new ShopTypeChildBean();
		bean.CodeID = obj.optInt("CodeID");
		bean.CodeName = obj.optString("CodeName");
		
		return bean;
	}
}
