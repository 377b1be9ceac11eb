/*
 * Holds one money-flow record with its counterparty and payout account details, read by getbBean
 * from a JSON object.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 密友邦RMB流水帐详情bean
 */
public class IndentPayBean implements Serializable{
	
//	"AliAccount": "string", 支付宝账号
//	"AliName": "string", 支付宝账号姓名
//	"Bank": "string", 开户行
//	"BankCard": "string", 银行卡号
//	"BankTypeID": 0, 银行类型ID
//	"BankTypeName": "string", 银行类型名字
//	"BankUserName": "string", 银行账号姓名

	public double balance;
	/**
	 * income, expenditure and balance come from optDouble, so a missing key gives NaN rather than
	 * 0.
	 */
	public double income;
	public double expenditure;
	public String orderType;
	public String orderId;
	public String orderTime;
	public String SerialNumber;
	public int UID;
	public int Type;
	public String ProductName; //交易说明=备注
	public String Remarks;
	public int DealingUserID;
	public String DealingUserPicUrl;
	public String DealingUserName;
	public String DealingUserTel;
	public int Channels;
	public String ChannelsName;
	public String AliAccount;
	public String AliName;
	public String BankCard;
	public int BankTypeID;
	public String BankTypeName;
	public String BankUserName;
	public String Bank;
	/**
	 * Several fields differ from their keys: Balance, Income and Expenditure fill the lowercase
	 * fields, TypeName fills orderType, AddDate fills orderTime and OrderID fills orderId. Missing
	 * text keys give an empty string and missing int keys give 0.
	 */
	public static IndentPayBean getbBean(JSONObject obj) {
		IndentPayBean bean = new IndentPayBean();
		bean.balance = obj.optDouble("Balance");
		bean.income = obj.optDouble("Income");
		bean.expenditure = obj.optDouble("Expenditure");
		bean.orderType = obj.optString("TypeName");
		bean.orderTime = obj.optString("AddDate");
		bean.orderId = obj.optString("OrderID");
		bean.UID = obj.optInt("UID");
		bean.SerialNumber =obj.optString("SerialNumber");
		bean.Type =obj.optInt("Type");
		bean.ProductName =obj.optString("ProductName");
		bean.Remarks =obj.optString("Remarks");
		bean.DealingUserID =obj.optInt("DealingUserID");
		bean.DealingUserPicUrl =obj.optString("DealingUserPicUrl");
		bean.DealingUserName =obj.optString("DealingUserName");
		bean.DealingUserTel =obj.optString("DealingUserTel");
		bean.Channels =obj.optInt("Channels");
		bean.ChannelsName =obj.optString("ChannelsName");
		bean.AliAccount =obj.optString("AliAccount");
		bean.AliName =obj.optString("AliName");
		bean.BankCard =obj.optString("BankCard");
		bean.BankTypeID =obj.optInt("BankTypeID");
		bean.BankTypeName =obj.optString("BankTypeName");
		bean.BankUserName =obj.optString("BankUserName");
		bean.Bank =obj.optString("Bank");

		return bean;
	}
}
