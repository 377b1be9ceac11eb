/*
 * Holds a user's balance figures and payout account details. It is parsed from and written to JSON
 * with the same thirteen keys, so getBean can read back the output of toString.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFinacialInfoBean {

	public int UID;//用户ID
	public int Balance;//当前余额
	public String BalanceRemark;//余额备注（Tel，充值或者提现显示手机号）
	public int Income;//总收入入账
	public int Expenditure;//总消费出账
	public int Withdrawals;//总提现出账

	/**
	 * These start empty, so a bean built by the constructor alone has no null account strings;
	 * BalanceRemark has no such default.
	 */
	public String AliAccount = "";
	public String AliName = "";
	public String BankCard = "";
	public String BankTypeID = "";
	public String BankTypeName = "";
	public String BankUserName = "";
	public String Bank = "";

	public UserFinacialInfoBean() {

	}
	
	/**
	 * Never returns null: unparseable text leaves the empty bean made on the first line, with
	 * numbers at 0 and account strings empty.
	 */
	public static UserFinacialInfoBean getBean(String info) {
		UserFinacialInfoBean bean = new UserFinacialInfoBean();
		try {
			JSONObject obj = new JSONObject(info);
			bean = getBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static UserFinacialInfoBean getBean(JSONObject object) {
		// Every key is optional; an absent number becomes 0 and an absent string becomes empty, so
		// an empty JSON object yields a fully blank bean.
		UserFinacialInfoBean bean = new UserFinacialInfoBean();
		bean.UID = object.optInt("UID");
		bean.Balance = object.optInt("Balance");
		bean.BalanceRemark = object.optString("BalanceRemark");
		bean.Income = object.optInt("Income");
		bean.Expenditure = object.optInt("Expenditure");
		bean.Withdrawals = object.optInt("Withdrawals");

		bean.AliAccount = object.optString("AliAccount");
		bean.AliName = object.optString("AliName");
		bean.BankCard = object.optString("BankCard");
		bean.BankTypeID = object.optString("BankTypeID");
		bean.BankTypeName = object.optString("BankTypeName");
		bean.BankUserName = object.optString("BankUserName");
		bean.Bank = object.optString("Bank");
		return bean;
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("UID", UID);
			obj.put("Balance", Balance);
			obj.put("BalanceRemark", BalanceRemark);
			obj.put("Income", Income);
			obj.put("Expenditure", Expenditure);
			obj.put("Withdrawals", Withdrawals);
			obj.put("AliAccount", AliAccount);
			obj.put("AliName", AliName);
			obj.put("BankCard", BankCard);
			obj.put("BankTypeID", BankTypeID);
			obj.put("BankTypeName", BankTypeName);
			obj.put("BankUserName", BankUserName);
			obj.put("Bank", Bank);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
