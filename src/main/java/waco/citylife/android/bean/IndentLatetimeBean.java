/*
 * Holds one delay record of an order and reads it from JSON with opt getters. Missing keys give an
 * empty string or 0, so getbBean never throws on a missing key.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 密友邦订单详情bean下的延时情况bean
 */
public class IndentLatetimeBean implements  Serializable {


	private static final long serialVersionUID = 1L;
	public String DelayReasons;
	public String ExpectedTime;
	public String DelayTime;
	public String AddDate;
	public String State;
	public String ReservationTable;
	public String StateName;
	public int Id;

	/**
	 * Each field comes from the key of the same name.
	 */
	public static IndentLatetimeBean getbBean(JSONObject obj){
		IndentLatetimeBean bean = new IndentLatetimeBean();
		bean.DelayReasons = obj.optString("DelayReasons");
		bean.ExpectedTime = obj.optString("ExpectedTime");
		bean.DelayTime =obj.optString("DelayTime");
		bean.AddDate = obj.optString("AddDate");
		bean.State = obj.optString("State");
		bean.ReservationTable = obj.optString("ReservationTable");
		bean.StateName= obj.optString("StateName");
		bean.Id = obj.optInt("Id");
		return bean;
	}
}
