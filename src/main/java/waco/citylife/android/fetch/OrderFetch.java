/*
 * Places a mall order at User/MallPlaceOrder and parses the returned UserOrder into one OrderBean.
 * The long setParamters overload sends delivery details (receive type, receiver, address, zip code
 * and period) along with ID, Tel, Amount and SessionID. The short overload sends only ID, Tel,
 * SessionID and Amount. Each clears earlier parameters. After the Handler is notified,
 * getorderbean returns the parsed order.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.bean.OrderBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class OrderFetch extends BaseUserFetch{

	/**
	 * Replaced by a new instance on every parse. It stays null until a response has been parsed.
	 */
	private OrderBean bean;
	List<OrderBean> mList = new ArrayList<OrderBean>();
	public void setParamters(int ReceiveType , String Tel , int Amount,String ReceiverPeriod,String SessionID,String Receiver,String ZipCode,int ID,String Address)
	{
		mParam.clear();
		mParam.put("ReceiveType", String.valueOf(ReceiveType));
		mParam.put("Tel", Tel);
		mParam.put("Amount", String.valueOf(Amount));
		mParam.put("ReceiverPeriod", ReceiverPeriod);
		// String.valueOf turns a null SessionID into the text "null" rather than leaving the key
		// out.
		mParam.put("SessionID", String.valueOf(SessionID));
		mParam.put("Receiver", Receiver);
		mParam.put("ZipCode", ZipCode);
		mParam.put("ID", String.valueOf(ID));
		mParam.put("Address", Address);
	}
	public void setParamters(int ID ,String Tel , String SessionID,int Amount )
	{
		mParam.clear();
		mParam.put("ID", String.valueOf(ID));
		mParam.put("Tel", Tel);
		mParam.put("SessionID", String.valueOf(SessionID));
		mParam.put("Amount", String.valueOf(Amount));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Each field is read with getString or getInt, so a missing key or a wrong type throws out
		// of parse. The bean is assigned before its fields, so a throw leaves it partly filled.
		JSONObject orderinfo= 	object.getJSONObject("UserOrder");
		bean = new OrderBean();
		 bean.OrderID = orderinfo.getString("OrderID"); 
		 bean.ReceiveType = orderinfo.getInt("ReceiveType"); 
		 bean.Receiver = orderinfo.getString("Receiver"); 
		 bean.ReceiverAdd = orderinfo.getString("ReceiverAdd"); 
		 bean.ReceiverTel = orderinfo.getString("ReceiverTel"); 
		 bean.ReceiverPeriod = orderinfo.getString("ReceiverPeriod"); 
		 bean.UID = orderinfo.getInt("UID"); 
		 bean.PayCode = orderinfo.getString("PayCode"); 
		 bean.PayStatus =orderinfo.getString("PayStatus"); 
		 bean.PrizeID = orderinfo.getString("PrizeID"); 
		 bean.Product = orderinfo.getString("Product"); 
		 bean.PayDate = orderinfo.getString("PayDate"); 
		 bean.Deadline = orderinfo.getString("Deadline"); 
		 bean.AddDate = orderinfo.getString("AddDate"); 
		 bean.ShipmentsStatus = orderinfo.getString("ShipmentsStatus"); 
		 bean.ZipCode = orderinfo.getString("ZipCode"); 
		 bean.PayStatusDesc= orderinfo.getString("PayStatusDesc");
		 bean.ShipmentsStatusDesc = orderinfo.getString("ShipmentsStatusDesc");
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse =  new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("MallPlaceOrder");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	/**
	 * Returns null if no order has been parsed yet.
	 */
	public OrderBean getorderbean() {
		return bean;
	}

}
