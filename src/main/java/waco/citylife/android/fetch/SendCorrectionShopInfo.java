/*
 * Reports mistakes in a shop's listing to the User/CorrectionShop endpoint. setParams fills the
 * shared mParam map with the session, the shop ID, one 1/0 flag per kind of error, a free-text
 * note and the reporter's coordinates. request then passes that map through getParams and sends it
 * as the single ReqMsg value. setParams must run before request, because request reads mParam as
 * it stands. parse is empty, so only the default callback reacts to the reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SendCorrectionShopInfo extends BaseUserFetch {

	public void setParams(int shopId, boolean isClosed, boolean IsNameError,
			boolean IsTelErr, boolean IsShopHoursErr, boolean IsMapErr,
			boolean IsAddressErr, boolean IsShopSite, String Message,
			double Lat, double Lng) {
		// Cleared first so keys left over from an earlier report on this same object are not sent
		// again.
		mParam.clear();
		
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		
		mParam.put("ShopID", String.valueOf(shopId));//商家ID
		
		// Each flag goes out as the text "1" or "0" rather than "true" or "false", via
		// getBooleanValue.
		mParam.put("isClosed", String.valueOf(getBooleanValue(isClosed)));//商家是否已经关闭
		
		mParam.put("IsNameError", String.valueOf(getBooleanValue(IsNameError)));//名称错误
		mParam.put("IsTelErr", String.valueOf(getBooleanValue(IsTelErr)));//电话错误
		mParam.put("IsShopHoursErr", String.valueOf(getBooleanValue(IsShopHoursErr)));//营业时间错误
		mParam.put("IsMapErr", String.valueOf(getBooleanValue(IsMapErr)));//地图错误
		mParam.put("IsAddressErr", String.valueOf(getBooleanValue(IsAddressErr)));//地址错误
		mParam.put("IsShopSite", String.valueOf(getBooleanValue(IsShopSite)));//位置错误
		// Message is not null-checked, and String.valueOf turns a null note into the literal text
		// "null".
		mParam.put("Message", String.valueOf(Message));//错误说明
		   
		// Coordinates are sent in Double's decimal text form, so a latitude of 31.5 becomes
		// "31.5".
		mParam.put("ALat", String.valueOf(Lat));//纬度
		mParam.put("ALng", String.valueOf(Lng));//经度
	}
	
	/**
	 * Maps true to 1 and false to 0, so setParams with isClosed set to true sends isClosed as "1".
	 */
	public int getBooleanValue(boolean value) {
		return value ? 1 : 0;
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User")
		.appendRegion("CorrectionShop")
		;
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
}
