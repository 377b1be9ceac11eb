/*
 * Holds one order's receiver, payment and shipment details, and is Serializable with a fixed
 * serialVersionUID. toString turns most fields into a flat JSON object whose values are all
 * strings.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean implements Serializable{

	/**
	 * Keeping this value fixed lets serialized objects still be read back after compatible changes
	 * to the fields.
	 */
	private static final long serialVersionUID = 5L;
	
	public static final String Tag = OrderBean.class.getName();
	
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
	
	public String Product;

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			// String.valueOf turns a null field into the text "null", so a null OrderID is written
			// as "null" rather than being left out. Receiver goes through
			// StringUtil.getFilterString instead.
			object.put("OrderID", String.valueOf(OrderID));
			object.put("Receiver", StringUtil.getFilterString(Receiver));
			object.put("ReceiveType", String.valueOf(ReceiveType));
			object.put("ReceiverTel", String.valueOf(ReceiverTel));
			// int fields are stored as their decimal text, for example UID 42 becomes "42".
			object.put("UID", String.valueOf(UID));
			object.put("PrizeID", String.valueOf(PrizeID));
			object.put("ReceiverAdd", String.valueOf(ReceiverAdd));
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
