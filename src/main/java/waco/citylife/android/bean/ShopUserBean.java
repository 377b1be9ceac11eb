/*
 * Maps a user's UID and avatar URL to and from JSON, either one object at a time or from an array.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopUserBean {

	public int UID;
	public String IconPicUrl;//头像url
	
	public String toString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("UID",UID);
			obj.put("IconPicUrl", IconPicUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * optInt and optString do not throw, so absent keys give 0 and "".
	 */
	public static ShopUserBean get(JSONObject obj){
		ShopUserBean bean = new ShopUserBean();
		
		bean.UID = obj.optInt("UID");
		bean.IconPicUrl = obj.optString("IconPicUrl");
		return bean;
	}

	/**
	 * get never returns null, so every element is added. A non-object element throws JSONException
	 * to the caller, and no list is returned.
	 */
	public static List<ShopUserBean> initDataFromJSONArray(JSONArray array) throws JSONException {
		List<ShopUserBean> mList = new ArrayList<ShopUserBean>();
		int count = array.length();
		for(int i=0;i<count;i++){
			JSONObject shopObject = array.getJSONObject(i);
			ShopUserBean bean = get(shopObject);
			if(bean!=null)
				mList.add(bean);
		}
		return mList;
	}
}
