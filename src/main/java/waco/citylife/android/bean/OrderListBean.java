/*
 * Holds one order-list entry, with the same receiver, payment and shipment fields as OrderBean
 * plus Amount and Price. It is Serializable with a fixed serialVersionUID. toString writes the
 * fields to a flat JSON object whose values are all strings.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListBean implements Serializable{

	/**
	 * Keeping this value fixed lets serialized objects still be read back after compatible changes
	 * to the fields.
	 */
	private static final long serialVersionUID = 5L;
	
	public static final String Tag = OrderListBean.class.getName();
	
	public String OrderID;
	
	public String Receiver;
	
	public int ReceiveType;
	
	public String ReceiverTel;
	
	public int UID;
	
	public String PrizeID;
	
	public String ReceiverAdd;
	
	public String ReceiverPeriod;
	
	public String PayDate;
	
	public String Deadline; //截止时间

	public String AddDate;

    public String PayCode;
    
    public String PayStatus;
    
    public String PayStatusDesc;
    
    public String ShipmentsStatus;
    
	public String ShipmentsStatusDesc;
	
	public String ZipCode;
	
	public int Amount;
	
	public int Price;
	
	public String Product;
	
	

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			// Amount and Price are written as decimal text, for example 3 becomes "3", so a reader
			// has to parse them back to numbers.
			object.put("Amount", String.valueOf(Amount));
			object.put("OrderID", String.valueOf(OrderID));
			// Receiver alone goes through StringUtil.getFilterString. The other string fields use
			// String.valueOf, which writes a null field as "null".
			object.put("Receiver", StringUtil.getFilterString(Receiver));
			object.put("ReceiveType", String.valueOf(ReceiveType));
			object.put("ReceiverTel", String.valueOf(ReceiverTel));
			object.put("UID", String.valueOf(UID));
			object.put("PrizeID", String.valueOf(PrizeID));
			
			object.put("ReceiverAdd", String.valueOf(ReceiverAdd));
			object.put("Price", String.valueOf(Price));
			
			object.put("ReceiverPeriod", String.valueOf(ReceiverPeriod));
			object.put("PayDate", String.valueOf(PayDate));
			object.put("Deadline", String.valueOf(Deadline));
			object.put("AddDate", String.valueOf(AddDate));
			object.put("PayCode", String.valueOf(PayCode));
			object.put("PayStatus", String.valueOf(PayStatus));
			object.put("PayStatusDesc", String.valueOf(PayStatusDesc));
			object.put("ShipmentsStatus", String.valueOf(ShipmentsStatus));
			object.put("ShipmentsStatusDesc", String.valueOf(ShipmentsStatusDesc));
			object.put("ZipCode", String.valueOf(ZipCode));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return object.toString();
	}
}
