/*
 * Converts a list of shop groups to JSON array text and back, using the keys "groupcode" and
 * "groupName" in both directions.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店的分组信息
 * 
 */
public class ShopGroupBean {
	// 组的代码
	public int groupcode;
	// 组的具体名称
	public String groupName;

	/**
	 * 将列表转换成json格式
	 * 
	 * @param list
	 * @return
	 */
	public static String List2JString(List<ShopGroupBean> list) {
		// An empty list yields "[]".
		JSONArray arr = new JSONArray();
		ShopGroupBean tempBean = null;
		int len = list.size();

		for (int i = 0; i < len; i++) {
			tempBean = list.get(i);
			// Each bean gets its own object, so the array keeps the list's order.
			JSONObject obj = new JSONObject();
			try {
				obj.put("groupcode", tempBean.groupcode);
				obj.put("groupName", tempBean.groupName);
				arr.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return arr.toString();
	}

	public static List<ShopGroupBean> getListFormString(String info) {
		List<ShopGroupBean> list = new ArrayList<ShopGroupBean>();
		try {
			// Text that does not parse as an array gives an empty list; missing keys in an element
			// become 0 and an empty string.
			JSONArray arr = new JSONArray(info);
			ShopGroupBean tempBean = null;
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				tempBean = new ShopGroupBean();
				JSONObject obj = arr.optJSONObject(i);
				tempBean.groupcode = obj.optInt("groupcode");
				tempBean.groupName = obj.optString("groupName");
				list.add(tempBean);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return list;
	}

}
