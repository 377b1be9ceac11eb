/*
 * Builds order web page addresses by appending a path and query to one host, and opens such pages
 * in WebViewActivity. Values are concatenated without URL encoding, so getShopOrderUrl(12) gives
 * the host followed by "Order/List?ShopID=12".
 */
package waco.citylife.android.data;

import android.content.Context;
import android.content.Intent;

import waco.citylife.android.ui.activity.webpager.WebViewActivity;

public class OrderConst {
	public static final boolean IS_USE_WEB_ORDER = true;
	static protected String ORDER_HOST_URL = "http://i.orderhost.example/";
	
	public static String getShopOrderUrl(int shopId) {
		return ORDER_HOST_URL + "Order/List?ShopID=" + shopId;
	}

	public static String getZoneOrderUrl(int zoneId) {
		return ORDER_HOST_URL +"Order/List?";
	}

	public static String getMyStoreUrl(String SessionId) {
		return ORDER_HOST_URL +"Order/List/Collection?";
	}
	public static String getAllMyOrder(int uid) {
		return ORDER_HOST_URL + "Order/List/OrderList?UID=" + uid;
	}

	public static String getSaleOrderDetail(String ProductID){
		return ORDER_HOST_URL + "Order/List/Detial?ProductID=" + ProductID;
	}
	/**
	 * Gives the same address as getAllMyOrder for the same uid.
	 */
	public static String getUserOrderList(int uid){
		return ORDER_HOST_URL + "Order/List/OrderList?UID="+uid;
	}
	
	public static String getMyOrderDetail(String ProductOrderID){
		return ORDER_HOST_URL + "Order/List/OrderDetial?ProductOrderID="+ProductOrderID;
	}
	
	public static String getBookProductOrder(String ProductOrderID){
		return ORDER_HOST_URL + "Order/List/CommitOrder?ProductID="+ProductOrderID;
	}
	
	/**
	 * Passes the title, the URL, a fixed "Dynamic" string and flag 3 as extras. No new-task flag
	 * is set, so context should be an Activity.
	 */
	public static void startWebview(Context context,String title,String url){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("mUrl",url);
		intent.putExtra("Dynamic", "刷新");
		intent.putExtra("Flag", 3);
		context.startActivity(intent);
	}
}
