/*
 * Builds bank type entries from JSON text, objects or arrays. Every path goes through
 * getBean(JSONObject), whose opt getters turn a missing key into 0 or an empty name. toString
 * writes the same two keys.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 银行列表信息实体类
 * @param BankTypeID：银行类型ID
 * @param BankName：银行名
 * 
 * */
public class BankTypeBean {
	
	public int BankTypeID;
	
	public String BankName="";
	
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("BankTypeID", BankTypeID);
			obj.put("BankName", BankName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	public static BankTypeBean getBean(String info) {
		// On malformed text the catch keeps this default bean, so callers get BankTypeID 0 and an
		// empty name instead of null.
		BankTypeBean bean = new BankTypeBean();
		try {
			JSONObject obj = new JSONObject(info);
			bean = getBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bean;
	}
	
	public static BankTypeBean getBean(JSONObject obj) {
		BankTypeBean bean = new BankTypeBean();
		bean.BankTypeID = obj.optInt("BankTypeID");
		bean.BankName = obj.optString("BankName");
		
		return bean;
	}

	public static List<BankTypeBean> getBeanList(JSONArray array) {
		List<BankTypeBean> list = new LinkedList<BankTypeBean>();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				BankTypeBean bean = getBean(obj);
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				// A non-object element stops the loop and the entries before it are kept. For
				// example, three elements with the second one bad give a one-item list.
				break;
			}
		}
		return list;
	}
}
