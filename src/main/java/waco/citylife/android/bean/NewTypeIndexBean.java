/*
 * Holds one customizable home-page entry and converts it to and from JSON. toJSONObject writes the
 * keys ID, Title and Info rather than the field names, and getData reads those same keys back, so
 * ListToJSONString and getList round-trip a list. getCatchList also accepts records whose keys are
 * the field names themselves. It tells the two shapes apart by whether "ID" is present.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新首页 自定义样式
 */
public class NewTypeIndexBean {

	public int ItemID;
	public String IconUrl;
	public String ItemTitle;
	public String ItemInfo;
	public String Url;
	public int Status;

	/**
	 * 将json对象 转换成字符串
	 */
	@Override
	public String toString() {
		// This builds the same keys as toJSONObject, so getData can parse the text it returns.
		JSONObject obj = toJSONObject();
		return obj.toString();
	}

	/**
	 * 将实体字段转换为Json对象
	 */
	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			// org.json's put with a null value removes the key. A null IconUrl is therefore left
			// out here, and getData later reads it back as "".
			obj.put("ID", ItemID);
			obj.put("IconUrl", IconUrl);
			obj.put("Title", ItemTitle);
			obj.put("Info", ItemInfo);
			obj.put("Url", Url);
			obj.put("Status", Status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取填充数据
	 * 
	 * @param obj
	 * @return
	 */
	public static NewTypeIndexBean getData(JSONObject obj) {
		NewTypeIndexBean bean = new NewTypeIndexBean();
		// The opt methods never throw: a missing key gives 0 for optInt and "" for optString, so
		// any JSON object produces a bean.
		bean.ItemID = obj.optInt("ID");
		bean.IconUrl = obj.optString("IconUrl");
		bean.ItemTitle = obj.optString("Title");
		bean.ItemInfo = obj.optString("Info");
		bean.Url = obj.optString("Url");
		bean.Status = obj.optInt("Status");
		return bean;

	}

	/**
	 * List转换成json string
	 * 
	 * @param list
	 * @return
	 */
	public static String ListToJSONString(List<NewTypeIndexBean> list) {
		// The list must not be null. Its elements are written in order, one JSON object each.
		int size = list.size();
		JSONArray marray = new JSONArray();
		for (int i = 0; i < size; i++) {
			NewTypeIndexBean mBean = list.get(i);
			marray.put(mBean.toJSONObject());
		}
		return marray.toString();
	}

	/**
	 * 将json string转换成list
	 * 
	 * @param info
	 * @return
	 */
	public static List<NewTypeIndexBean> getList(String info) {
		List<NewTypeIndexBean> mList = new ArrayList<NewTypeIndexBean>();
		try {
			// If the text is not a JSON array, the empty list is returned. If an element is not an
			// object, the elements parsed before it are kept.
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

	/**
	 * 转换缓存数据
	 * 
	 * @param listInfo
	 * @return
	 */
	public static List<NewTypeIndexBean> getCatchList(String listInfo) {
		List<NewTypeIndexBean> mList = new ArrayList<NewTypeIndexBean>();
		try {
			JSONArray marray = new JSONArray(listInfo);
			int len = marray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = marray.getJSONObject(i);
				NewTypeIndexBean bean = new NewTypeIndexBean();
				// isNull is true when "ID" is missing or is JSON null. Such a record is read with
				// its field-name keys (ItemID, ItemTitle, ItemInfo), and Status is forced to 0.
				// For example, {"ItemID":7,"ItemTitle":"a"} gives ItemID 7, ItemTitle "a" and
				// Status 0.
				if (obj.isNull("ID")) {
					bean.ItemID = obj.optInt("ItemID");
					bean.IconUrl = obj.optString("IconUrl");
					bean.ItemTitle = obj.optString("ItemTitle");
					bean.ItemInfo = obj.optString("ItemInfo");
					bean.Url = obj.optString("Url");
					bean.Status = 0;
				} else {
					bean.ItemID = obj.optInt("ID");
					bean.IconUrl = obj.optString("IconUrl");
					bean.ItemTitle = obj.optString("Title");
					bean.ItemInfo = obj.optString("Info");
					bean.Url = obj.optString("Url");
					bean.Status = obj.optInt("Status");
				}
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

}
