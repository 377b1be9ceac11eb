/*
 * Checks the current user into a shop through the User/CheckInShop endpoint. Either setParams
 * overload fills mParam before request sends it as ReqMsg. One overload takes coordinates from the
 * caller. The other reads a location saved in shared preferences and falls back to 0/0 when none
 * is stored. getCode exposes the base class's error code after the reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import org.json.JSONObject;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.SharePrefs;

public class CheckInShopFetch extends BaseUserFetch {
	int code;

	/**
	 * Variant that takes its coordinates from the saved LocationTempBean instead of from the
	 * caller.
	 */
	public void setParams(int shopid, int action) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ShopID", String.valueOf(shopid));
		mParam.put("Action", String.valueOf(action));
		// 读取保存的位置
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		// A saved location sends its lat/lng as stored, zero or not; with no saved location both
		// are sent as 0.
		if (mBean != null) {
			if (mBean.lat != 0.0 && mBean.lng != 0.0) {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			} else {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}
		} else {
			mParam.put("ALat", String.valueOf(0));
			mParam.put("ALng", String.valueOf(0));
		}
		// SignIn is always 1 in both overloads.
		mParam.put("SignIn", String.valueOf(1));
	}

	/**
	 * 获取最近一次的位置信息
	 * @return
	 */
	private LocationTempBean getLatestLocInfo() {
		// Reads the taskhall_check_in_loc_info preference; an empty stored string returns null
		// instead of a parsed bean.
		LocationTempBean location = null;
		String info = SharePrefs.get(SystemConst.appContext,
				"taskhall_check_in_loc_info", "");
		if (!StringUtil.isEmpty(info)) {
			location = LocationTempBean.getBean(info);
		}

		return location;
	}
	
	/**
	 * Caller-supplied coordinates are sent exactly as given, with no zero check.
	 */
	public void setParams(int shopid, int action, double lati, double lote) {
		LogUtil.e("", "lat: " + lati + " lng: " + lote);

		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ShopID", String.valueOf(shopid));
		mParam.put("Action", String.valueOf(action));
		mParam.put("ALat", String.valueOf(lati));
		mParam.put("ALng", String.valueOf(lote));
		mParam.put("SignIn", String.valueOf(1));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("CheckInShop");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	/**
	 * Returns the base class's getErrorCode(), not the code field declared in this class.
	 */
	public int getCode() {
		return getErrorCode();
	}
}
