/*
 * Holds a user's level and order counters and converts them to and from JSON. getBean(String)
 * parses text and hands the object to getBean(JSONObject), which reads each key with optInt.
 * toString writes the same six keys, so its output can be passed back to getBean(String).
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：用户基本信息
 */
public class OrderBaseInfoBean {
	
	/*
	 * 方法：getBean
	 * 参数：String info
	 * 返回值：OrderBaseInfoBean
	 *	 描述：根据JSONObject对象，存储在实体属性中，返回实体类
	 */
	public static OrderBaseInfoBean getBean(String info) {
		// If the text is not valid JSON, this fresh bean is returned, with every field 0, rather
		// than null.
		OrderBaseInfoBean bean = new OrderBaseInfoBean();
		try {
			JSONObject obj = new JSONObject(info);
			bean = getBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/*
	 * 方法：getBean
	 * 参数：JSONObject object
	 * 返回值：OrderBaseInfoBean
	 * 描述：根据JSONObject对象，存储在实体属性中，返回实体类
	 */
	public static OrderBaseInfoBean getBean(JSONObject object) {
		OrderBaseInfoBean bean = new OrderBaseInfoBean();
		// Missing keys read as 0 through optInt, so this method does not throw on incomplete data.
		bean.LevelType = object.optInt("LevelType");
		bean.Level = object.optInt("Level");
		bean.UnPayCount = object.optInt("UnPayCount");
		bean.UnEValueCount = object.optInt("UnEValueCount");
		bean.UnComsumeCount = object.optInt("UnComsumeCount");
		bean.Balance = object.optInt("Balance");
		return bean;
	}

	/*
	 * 描述：将实体属性存在JSONObject中，并返回这个JSONObject对象的字符串
	 * 方法：toString
	 * 参数：无
	 * 返回值：String
	 */
	@Override
	public String toString() {
		// The values are written as numbers under the keys getBean reads.
		JSONObject obj = new JSONObject();
		try {
			obj.put("LevelType", LevelType);
			obj.put("Level", Level);
			obj.put("UnPayCount", UnPayCount);
			obj.put("UnEValueCount", UnEValueCount);
			obj.put("UnComsumeCount", UnComsumeCount);
			obj.put("Balance", Balance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	// 等级ID
	public int LevelType;
	// 等级显示
	public int Level;
	// 待付款订单
	public int UnPayCount;
	// 未评价订单
	public int UnEValueCount;
	// 消贵期的订单数
	public int UnComsumeCount;
	// 账户余额
	public int Balance;
}
