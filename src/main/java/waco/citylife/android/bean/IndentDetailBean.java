/*
 * Builds an order detail from a response object that nests the order fields under ProductOrder,
 * next to lists of detail lines, reminders and an optional control object. getbBean reads the
 * order first, then replaces the two lists with the results of the ProductOrderBean and
 * ProductTipBean parsers, and only then sets the control bean.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 密友邦订单详情bean
 */
public class IndentDetailBean {
	public int ProductOrderID;
	public String OrderID;
	public String AddDate;
	public String ProductName;
	public String State;
	public String StateName;
	public int ProductID;
	public int SellerUID;
	public String SellerName;
	public String SellerPicUrl;
	public String Tel;
	public String ConsumerCode;
	public String ReservationTable;
	public String ExpectedTime;
	public String ActualTime;
	public int DepositPrice;
	public int OriginalPrice;
	public int PreferentialPrice;
	public String ProductLastUpdateTime;
	public String PayStatus;
	public String PayStatusName;
	public String ConsumptionTime;// 消费日期，作为到店日期
	public String Peoplenum;//到店人数
	public int Amount;
	public int Evaluation;
	public int ShopID;
	public String ShopName;
	public String DepositFate;
	/**
	 * The empty lists from these initializers are replaced by getbBean with whatever the list
	 * parsers return.
	 */
	public List<ProductOrderBean> productOrderList = new LinkedList<ProductOrderBean>();

	public List<ProductTipBean> productTipList = new LinkedList<ProductTipBean>();

	public ProductOrderControlBean orderCtlBean;

	/**
	 * This needs a ProductOrder object in the response. Without it, optJSONObject returns null and
	 * the first optInt call throws NullPointerException. Missing order keys give 0 or an empty
	 * string.
	 */
	public static IndentDetailBean getbBean(JSONObject object) {
		JSONObject obj = object.optJSONObject("ProductOrder");
		IndentDetailBean bean = new IndentDetailBean();
		bean.ProductOrderID = obj.optInt("ProductOrderID");
		bean.OrderID = obj.optString("OrderID");
		bean.AddDate = obj.optString("AddDate");
		bean.ProductName = obj.optString("ProductName");
		bean.State = obj.optString("State");
		bean.StateName = obj.optString("StateName");
		bean.ProductID = obj.optInt("ProductID");
		bean.SellerUID = obj.optInt("SellerUID");
		bean.SellerName = obj.optString("SellerName");
		bean.SellerPicUrl = obj.optString("SellerPicUrl");
		bean.Tel = obj.optString("Tel");
		bean.ConsumerCode = obj.optString("ConsumerCode");
		bean.ReservationTable = obj.optString("ReservationTable");
		bean.ExpectedTime = obj.optString("ExpectedTime");
		bean.ActualTime = obj.optString("ActualTime");
		bean.DepositPrice = obj.optInt("DepositPrice");
		bean.OriginalPrice = obj.optInt("OriginalPrice");
		bean.PreferentialPrice = obj.optInt("PreferentialPrice");
		bean.ProductLastUpdateTime = obj.optString("ProductLastUpdateTime");
		bean.PayStatus = obj.optString("PayStatus");
		bean.PayStatusName = obj.optString("PayStatusName");
		bean.ConsumptionTime = obj.optString("ConsumptionTime");
		bean.Peoplenum = obj.optString("Peoplenum");
		bean.Amount = obj.optInt("Amount");
		bean.Evaluation = obj.optInt("Evaluation");
		bean.ShopID = obj.optInt("ShopID");
		bean.ShopName = obj.optString("ShopName");
		bean.DepositFate = obj.optString("DepositFate");

		// optJSONArray returns null when the key is absent, so the list parsers may receive null.
		JSONArray temArray = object.optJSONArray("ProductOrderDetailList");
		bean.productOrderList = ProductOrderBean.getListBeanFromJArray(temArray);

		JSONArray tipArray = object.optJSONArray("ProductOrderRemindList");
		bean.productTipList = ProductTipBean.getListBeanFromJArray(tipArray);

		// orderCtlBean stays null unless the response carries a ProductOrderControl object, so
		// readers of it must check for null.
		JSONObject chargebackJS = object.optJSONObject("ProductOrderControl");
		if (chargebackJS != null) {
			bean.orderCtlBean = ProductOrderControlBean.getBean(chargebackJS);
		}

		return bean;
	}

}
