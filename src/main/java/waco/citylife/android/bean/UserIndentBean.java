/*
 * Holds one order record read from a JSON object; getbBean copies eight keys with optInt or
 * optString, so a missing key leaves 0 or an empty string rather than failing the parse.
 */
package waco.citylife.android.bean;

import org.json.JSONObject;

public class UserIndentBean {
	public int ProductOrderID;
	public String OrderID;
	public String AddDate;
	public String ProductName;
	public String State;
	public String StateName;
	public String TradingName;
	public int Trading;
	public static UserIndentBean getbBean(JSONObject obj) {
		UserIndentBean bean = new UserIndentBean();
		bean.ProductOrderID = obj.optInt("ProductOrderID");
		bean.OrderID = obj.optString("OrderID");
		bean.AddDate = obj.optString("AddDate");
		bean.ProductName = obj.optString("ProductName");
		bean.State =obj.optString("State");
		bean.StateName =obj.optString("StateName");
		bean.TradingName =obj.optString("TradingName");
		bean.Trading =obj.optInt("Trading");
		
		return bean;
	}

}
