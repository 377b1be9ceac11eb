/*
 * Keeps a temporary latitude and longitude with its creation time, both in a static cache and as a
 * JSON string in shared preferences. setSharePrefsLocation writes both places.
 * getSharePrefsLocation returns the cache if present and otherwise parses the stored string once
 * and keeps the result.
 */
package waco.citylife.android.bean;

import android.content.Context;
import android.location.Location;

import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.util.SharePrefs;

/**
 * 临时位置
 * 
 */
public class LocationTempBean {

	public double lat;
	public double lng;
	public long createTime = 0;    //用当前时间创建

	/**
	 * Once set, this cached bean is returned in place of the stored string. A change to the stored
	 * string made outside setSharePrefsLocation is not seen until the process restarts.
	 */
	static LocationTempBean mBean = null;
	
	public LocationTempBean() {
		super();
	}
	
	public static LocationTempBean locationToBean(Location location){
		return locationToBean(location.getLatitude(), location.getLongitude());
	}
	
	/**
	 * The local mBean hides the static cache, so this method never changes what
	 * getSharePrefsLocation returns.
	 */
	public static LocationTempBean locationToBean(double lat,double lng){
		LocationTempBean mBean = new LocationTempBean();
		mBean.lat = lat;
		mBean.lng = lng;
		mBean.createTime = TimeUtil.getCurrentTime();
		return mBean;
	}
	
	public String toString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("lat", lat);
			obj.put("lng", lng);
			obj.put("createTime", createTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Returns null for text that is not a JSON object. Missing lat or lng become NaN, and a
	 * missing createTime becomes 0.
	 */
	public static LocationTempBean getBean(String info){
		LocationTempBean mBean = null;
		try {
			JSONObject obj = new JSONObject(info);
			mBean =  new LocationTempBean();
			mBean.lat = obj.optDouble("lat");
			mBean.lng = obj.optDouble("lng");
			mBean.createTime = obj.optLong("createTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/**
	 * Returns null when there is no cache and the stored string is empty or unparseable. A null
	 * result is not cached, so the next call reads preferences again.
	 */
	public static LocationTempBean getSharePrefsLocation(Context context){
		String info = SharePrefs.get(context, "key_gaode_location","");
		if(mBean!= null){
			return mBean;
		}
		if(!StringUtil.isEmpty(info)){
			mBean = getBean(info);
		}
		return mBean;
	}
	
	/**
	 * bean must not be null, because bean.toString() is called to build the stored string.
	 */
	public static void setSharePrefsLocation(Context context,LocationTempBean bean){
		mBean = bean;
		SharePrefs.set(context, "key_gaode_location",
				bean.toString());
	}

}
