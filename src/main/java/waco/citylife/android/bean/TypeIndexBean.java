/*
 * Holds one column entry with its title, icon, info, link and state, and converts single entries
 * and lists to and from JSON. toJSONObject and getData use the same six keys. A string from
 * ListToJSONString can therefore be parsed back with getList.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeIndexBean {

	/** 栏目ID */
	public int ItemID;
	/** 图标路径 */
	public String IconUrl;
	/** 栏目标题 */
	public String ItemTitle;
	/** 栏目简介 */
	public String ItemInfo;
	/** 跳转路径 */
	public String Url;
	/** 状态 */
	public String State;

	public String toString() {
		JSONObject obj = toJSONObject();
		return obj.toString();
	}

	/**
	 * JSONObject.put with a null value removes the key. A field left null is therefore omitted
	 * here, and getData later reads it back as "".
	 */
	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("ItemID", ItemID);
			obj.put("IconUrl", IconUrl);
			obj.put("ItemTitle", ItemTitle);
			obj.put("ItemInfo", ItemInfo);
			obj.put("Url", Url);
			obj.put("State", State);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * opt getters never throw. An absent ItemID gives 0 and absent strings give "".
	 */
	public static TypeIndexBean getData(JSONObject obj) {
		TypeIndexBean bean = new TypeIndexBean();

		bean.ItemID = obj.optInt("ItemID");
		bean.IconUrl = obj.optString("IconUrl");
		bean.ItemTitle = obj.optString("ItemTitle");
		bean.ItemInfo = obj.optString("ItemInfo");
		bean.Url = obj.optString("Url");
		bean.State = obj.optString("State");

		return bean;
	}
	
	public static String ListToJSONString(List<TypeIndexBean> list){
		int size = list.size();
		JSONArray marray = new JSONArray();
		for(int i=0;i<size;i++){
			TypeIndexBean mBean = list.get(i);
			marray.put(mBean.toJSONObject());
		}
		return marray.toString();
	}
	
	/**
	 * Invalid JSON yields an empty list, or a partial one if an element fails mid-way. The result
	 * is never null.
	 */
	public static List<TypeIndexBean> getList(String info){
		List<TypeIndexBean> mList = new ArrayList<TypeIndexBean>();
		try {
			JSONArray marray = new JSONArray(info);
			int len = marray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = marray.getJSONObject(i);
				mList.add(getData(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

}
