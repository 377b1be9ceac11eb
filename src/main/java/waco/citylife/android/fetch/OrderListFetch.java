/*
 * Fetches one page of the user's mall orders from User/MallGetOrderList and turns each
 * UserOrderList entry into an OrderListBean added to mList. setParamters sets the session and
 * paging before request, and getlist exposes the accumulated list.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.OrderListBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class OrderListFetch  extends BaseUserFetch{

	/**
	 * Holds the last bean built in the loop. Each entry gets its own instance, so the list items
	 * are distinct.
	 */
	private OrderListBean bean;
	/**
	 * Never cleared in this class, so parsing a second page or a refresh on the same object
	 * appends to the earlier entries.
	 */
	List<OrderListBean> mList = new ArrayList<OrderListBean>();

	public void setParamters(String SessionID,int PageIndex,int PageSize )
	{
		mParam.clear();
		mParam.put("SessionID", SessionID);
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray array = object.getJSONArray("UserOrderList");
		for(int i=0; i<array.length(); i++){
			JSONObject orderinfo= 	array.getJSONObject(i);
			bean = new OrderListBean();
			// Amount and Price must be integers. A missing or mistyped key throws, and the entries
			// added before it stay in mList.
			bean.Amount = orderinfo.getInt("Amount");
			bean.Price = orderinfo.getInt("Price");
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
			mList.add(bean);
		}
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse =  new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("MallGetOrderList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	/**
	 * Returns the live list that later parses keep appending to.
	 */
	public List<OrderListBean> getlist() {
		return mList;
	}

}
