/*
 * Carries a chat location (latitude, longitude and description) to and from JSON text. toString
 * writes the three keys that get reads back.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**聊天位置信息
 * @param ALat ：用户当前所在位置的纬度
 * @param ALng ：用户当前所在位置的经度
 * @LocDesc ：用户当前所在位置的位置信息
 * */
public class ChatLocationBean {
	
	public double ALat = 0;
	
	public double ALng = 0;
	
	public String LocDesc = "";
	
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			// put rejects a NaN or infinite double with JSONException. That exception is only
			// printed, so the result lacks this key and every key after it.
			object.put("ALat", ALat);
			object.put("ALng", ALng);
			object.put("LocDesc", LocDesc);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static ChatLocationBean get(String data) {
		ChatLocationBean bean = null;
		JSONObject object = null;
		try {
			object = new JSONObject(data);
			bean = new ChatLocationBean();
			bean.ALat = object.getDouble("ALat");
			bean.ALng = object.getDouble("ALng");
			bean.LocDesc = object.getString("LocDesc");
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Missing keys or bad text give null, not a partial bean.
			bean = null;
		}
		return bean;
	}
}
