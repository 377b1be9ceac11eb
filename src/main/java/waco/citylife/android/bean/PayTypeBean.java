/*
 * Describes one payment channel as a type code and a display name. toString and getData use the
 * same two keys, Type and Name.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付渠道
 */
public class PayTypeBean {

	/**
	 * 类型代码
	 */
	public String Type = "";
	/**
	 * 类型名字
	 */
	public String Name = "";

	/**
	 * 将json对象 转换成字符串
	 */
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Type", Type);
			obj.put("Name", Name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 获取填充数据
	 * 
	 * @param obj
	 * @return
	 */
	public static PayTypeBean getData(JSONObject obj) {
		PayTypeBean bean = new PayTypeBean();
		// optString gives "" for a missing key, which matches the field defaults.
		bean.Type = obj.optString("Type");
		bean.Name = obj.optString("Name");
		return bean;
	}

}
