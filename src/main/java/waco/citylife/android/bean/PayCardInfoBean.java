/*
 * Describes one prepaid-card payment option and converts it to and from JSON. toString and getData
 * use the same five keys, so the text toString produces parses back into an equal bean.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：充值卡支付方式
 */
public class PayCardInfoBean {

	/**
	 * 充值卡类型
	 */
	public String Type = "";
	/**
	 * 充值卡代码
	 */
	public String Cardcode = "";
	/**
	 * 面值
	 */
	public int Amount = 0;
	/**
	 * 换成金币
	 */
	public int WealthNum = 0;
	/**
	 * 额外的金币数额
	 */
	public int ExtraWealthNum = 0;

	/**
	 * 将json对象 转换成字符串
	 */
	@Override
	public String toString() {
		// Fields are written under keys named exactly like the fields.
		JSONObject obj = new JSONObject();
		try {
			obj.put("Type", Type);
			obj.put("Cardcode", Cardcode);
			obj.put("Amount", Amount);
			obj.put("WealthNum", WealthNum);
			obj.put("ExtraWealthNum", ExtraWealthNum);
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
	public static PayCardInfoBean getData(JSONObject obj) {
		PayCardInfoBean bean = new PayCardInfoBean();
		// A missing key gives "" for the strings and 0 for the numbers, the same as the field
		// defaults.
		bean.Type = obj.optString("Type");
		bean.Cardcode = obj.optString("Cardcode");
		bean.Amount = obj.optInt("Amount");
		bean.WealthNum = obj.optInt("WealthNum");
		bean.ExtraWealthNum = obj.optInt("ExtraWealthNum");
		return bean;
	}

}
