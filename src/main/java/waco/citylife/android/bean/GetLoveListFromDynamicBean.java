/*
 * Parses a count of likers and their list from JSON. The list is kept twice: per instance in
 * likeList, and in the static mlikelist. Every call to get(JSONObject) with a non-null object
 * clears and refills mlikelist, so it holds only the latest parse.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLoveListFromDynamicBean {

	public int LoverNum;// 喜欢我得数目

	/**
	 * Shared by all instances and holds only the entries of the most recent parse.
	 */
	public static List<GetLoveListFromDynamicdetailBean> mlikelist = new ArrayList<GetLoveListFromDynamicdetailBean>();

	private List<GetLoveListFromDynamicdetailBean> likeList = new ArrayList<GetLoveListFromDynamicdetailBean>();

	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("LoverNum", LoverNum);
			object.put("LoveList", likeList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/******* 解析返回字段 *******/

	public static GetLoveListFromDynamicBean get(JSONObject object) {
		GetLoveListFromDynamicBean bean = new GetLoveListFromDynamicBean();
		GetLoveListFromDynamicdetailBean detailbean = new GetLoveListFromDynamicdetailBean();
		// A null object, which get(String) passes on for invalid text, returns an empty bean with
		// LoverNum 0.
		if (object == null) {
			return bean;
		} else {
			try {
				bean = new GetLoveListFromDynamicBean();
				detailbean = new GetLoveListFromDynamicdetailBean();
				// Cleared before parsing begins, so a failing parse still empties the shared list.
				mlikelist.clear();
				// getInt and getJSONArray throw when their keys are missing. The catch swallows
				// this and returns the bean with whatever was set so far, for example LoverNum
				// filled but no entries.
				bean.LoverNum = object.getInt("LoverNum");
				JSONArray array = object.getJSONArray("LoverList");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						detailbean = GetLoveListFromDynamicdetailBean
								.get(array.getJSONObject(i));
						mlikelist.add(detailbean);
						bean.likeList.add(detailbean);
					}
				}
				return bean;
			} catch (Exception e) {

			}
			return bean;
		}
	}

	public static GetLoveListFromDynamicBean get(String data) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Invalid text leaves object null, which get(JSONObject) turns into an empty bean.
		return get(object);
	}

	/**
	 * Returns this instance's own list.
	 */
	public List<GetLoveListFromDynamicdetailBean> get() {
		return likeList;
	}

}
