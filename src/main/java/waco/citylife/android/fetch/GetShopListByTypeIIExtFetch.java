/*
 * Fetches the extra data shown for one shop: a product list, a user list, a page of dynamic
 * messages with their total count, and two coupon URLs. setParams fills mParam with ShopID and,
 * for a logged-in user, the SessionID. setUrlParse supplies the Shop/GetShopListByTypeIIExt path.
 * parse fills the fields that the getters return.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopDyBean;
import waco.citylife.android.bean.ShopProductInfoBean;
import waco.citylife.android.bean.ShopUserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetShopListByTypeIIExtFetch extends NewBaseFetch {
	
	
	String mProductCouponIconUrl;
	String mProductCouponUrl;
	List<ShopDyBean> mShopDyList = new ArrayList<ShopDyBean>();
	List<ShopUserBean> userList = new ArrayList<ShopUserBean>();
	List<ShopProductInfoBean> proList = new ArrayList<ShopProductInfoBean>();
	/**
	 * Taken from DynamicList.TotalRecords, separately from the messages the reply carries; it is 0
	 * when the key is absent, because optInt defaults to 0.
	 */
	int totalRecoder = 0;
	
	public String getProductCouponIconUrl(){
		return mProductCouponIconUrl;
	}
	
	public String getProductCouponUrl(){
		return mProductCouponUrl;
	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Shop").appendRegion("GetShopListByTypeIIExt");
	}

	@Override
	protected void solveErrorWithErorCode(int error) {

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mShopDyList.clear();
		userList.clear();
		proList.clear();
		// optString yields an empty string, not null, when a coupon key is missing.
		mProductCouponIconUrl = object.optString("ProductCouponIconUrl");
		mProductCouponUrl = object.optString("ProductCouponUrl");
		// ProductInfoList, UserList and DynamicList are required. getJSONArray and getJSONObject
		// throw if one is missing, which ends parse after the lists have already been cleared.
		JSONArray Temparray = object.getJSONArray("ProductInfoList");
		proList = ShopProductInfoBean.initDataFromJSONArray(Temparray);
		JSONArray array = object.getJSONArray("UserList");
		userList= ShopUserBean.initDataFromJSONArray(array);
		JSONObject tObj = object.getJSONObject("DynamicList");
		totalRecoder = tObj.optInt("TotalRecords");
		// MsgList is optional; when it is absent or JSON null, mShopDyList stays as the list
		// emptied above.
		if(!tObj.isNull("MsgList")){
			JSONArray dyArray = tObj.getJSONArray("MsgList");
			mShopDyList = ShopDyBean.initDataFromJSONArray(dyArray);	
		}
		
	}
	public List<ShopDyBean> getDyList(){
		return mShopDyList;
	}
	public List<ShopUserBean> getUserList(){
		return userList;
	}
	public List<ShopProductInfoBean> getProList(){
		return proList;
	}
	public int getTotalRecoder(){
		return totalRecoder;
	}


	/**
	 * 
	 * @param ShopID
	 *            商家ID
	 */
	 public void setParams(int ShopID, int maxID) {
		// Only ShopID and, when logged in, SessionID are sent; clearing first drops a SessionID
		// left over from an earlier logged-in call.
		mParam.clear();
		mParam.put("ShopID", String.valueOf(ShopID));
		if (UserSessionManager.isLogin()) {
			mParam.put("SessionID", UserSessionManager.getSessionID());
		}
	}

}
