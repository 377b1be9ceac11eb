/*
 * Puts a search name and a LatLonPoint into one JSON object, which is appended to a new local
 * JSONArray. A JSONException is printed rather than thrown.
 */
package waco.citylife.android.gaodemap;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySearchCache {
	public void SetCache(String searchname,LatLonPoint latlon){
		JSONArray jsonArray=new JSONArray();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("searchname", searchname);
			jsonObject.put("latlon", latlon);
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
