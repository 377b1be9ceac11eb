/*
 * Requests one page of a shop's QR code gifts for the current session and device, and keeps the
 * parsed result. Callers call setParams, then request, which sends the parameters as ReqMsg to the
 * Shop/ShopQRCodeGifts endpoint and hands the reply to the base class's default callback. parse
 * refills mFetchList from a response object, and getList exposes it.
 */
package waco.citylife.android.ui.shops;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopQRCodeGiftsBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class ShopQRCodeGiftsFetch extends BaseUserFetch {
	
	List<ShopQRCodeGiftsBean> mFetchList=new ArrayList<ShopQRCodeGiftsBean>();
	
	public void setParams(int PageIndex,int PageSize,int shopID,String deviceID){
		// Clears earlier parameters so each call sends exactly these five; SessionID is read at
		// the moment of this call.
		mParam.clear();
        mParam.put("SessionID", UserSessionManager.sessionID);
        mParam.put("PageIndex", String.valueOf(PageIndex));
        mParam.put("PageSize", String.valueOf(PageSize));
        mParam.put("ShopID", String.valueOf(shopID));
        mParam.put("DeviceID", deviceID);
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Cleared before parsing so each response replaces the list rather than extending it; a
		// missing ShopQRCodeGiftsList array makes getJSONArray throw.
		mFetchList.clear();
		JSONArray array = object.getJSONArray("ShopQRCodeGiftsList");
		int count = array.length();
		for(int i=0;i<count;i++){
			JSONObject jsonBean = array.getJSONObject(i);
			ShopQRCodeGiftsBean bean=ShopQRCodeGiftsBean.getBean(jsonBean);
			mFetchList.add(bean);
		}
	}
	
	/**
	 * Returns the live list, which the next parse clears and refills.
	 */
	public List<ShopQRCodeGiftsBean> getList(){
		return mFetchList;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

        UrlParse parse = new UrlParse("https://api.example/API/");
        parse.appendRegion("Shop").appendRegion("ShopQRCodeGifts");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
          
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
	}

}
