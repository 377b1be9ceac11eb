/*
 * Menu entry that converts between JSON and lists: toJSONObject writes the seven fields,
 * ListToJSONString stores a list as a JSON array string, and getList or getCatchList parse such a
 * string back through getData. getData reads every key optionally, so a missing key gives 0 or an
 * empty string instead of an error.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YedsMenuInfo {
	public int ID;
	public String Title;
	public String IconURL;
	public String Info;
	public String URL;
	public String PicUrl;
	public int IsBanner;
	public String toString(){
		JSONObject obj = toJSONObject();
		return obj.toString();
	}
	/**
	 * A JSONException from put is only printed; null string fields are omitted, since
	 * JSONObject.put removes a key given a null value.
	 */
	public JSONObject toJSONObject(){
				JSONObject obj = new JSONObject();
		try {
			obj.put("ID", ID);
			obj.put("Title", Title);
			obj.put("IconURL", IconURL);
			obj.put("Info", Info);
			obj.put("URL", URL);
			obj.put("PicUrl", PicUrl);
			obj.put("IsBanner", IsBanner);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
		
	}

	public static YedsMenuInfo getData(JSONObject obj) {

		YedsMenuInfo bean = new YedsMenuInfo();

		bean.ID = obj.optInt("ID");
		bean.Title = obj.optString("Title");
		bean.IconURL = obj.optString("IconURL");
		bean.Info = obj.optString("Info");
		bean.URL =obj.optString("URL");
		bean.PicUrl =obj.optString("PicUrl");
		bean.IsBanner =obj.optInt("IsBanner");
		return bean;
	}

	/**
	 * A null list is not accepted; each entry's object is appended in list order, so getList
	 * returns the entries in the same order.
	 */
	public static String ListToJSONString(List<YedsMenuInfo> list) {

		int size = list.size();

		JSONArray marray = new JSONArray();
		for (int i = 0; i < size; i++) {
			YedsMenuInfo mBean = list.get(i);
			marray.put(mBean.toJSONObject());
		}
		return marray.toString();
	}

	/**
	 * Invalid array text is printed and returns an empty list, never null.
	 */
	public static List<YedsMenuInfo> getList(String info) {
		List<YedsMenuInfo> mList = new ArrayList<YedsMenuInfo>();
		try {
			JSONArray marray = new JSONArray(info);
			mList = YedsMenuInfo.getListForJArray(marray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * An element that is not a JSON object ends the loop, and the entries read before it are still
	 * returned.
	 */
	public static List<YedsMenuInfo> getListForJArray(JSONArray marray) {
		List<YedsMenuInfo> mList = new ArrayList<YedsMenuInfo>();
		try {

			int len = marray.length();
			JSONObject obj;
			for (int i = 0; i < len; i++) {
				obj = marray.getJSONObject(i);
				mList.add(YedsMenuInfo.getData(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Same parse as getList done inline: bad text gives an empty list, and a non-object element
	 * ends the loop while keeping earlier entries.
	 */
	public static List<YedsMenuInfo> getCatchList(String listInfo) {
		List<YedsMenuInfo> mList = new ArrayList<YedsMenuInfo>();
		try {
			JSONArray marray = new JSONArray(listInfo);
			int len = marray.length();
			JSONObject obj;
			YedsMenuInfo bean;
			for (int i = 0; i < len; i++) {
				obj = marray.getJSONObject(i);
				bean = YedsMenuInfo.getData(obj);
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

}
