/*
 * Maps activity records between org.json objects and ActionBean instances, for single items and
 * for lists. getData reads each field with opt getters, so a missing key falls back to 0 or an
 * empty string. toJSONObject writes the same ten keys back, and both toString and ListToJSONString
 * build on it. getListForJArray, reached through getList, also fills timeString from the two
 * dates, while getCatchList parses the same JSON without touching timeString.
 */
package waco.citylife.android.bean;

import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**活动bean类
 * ActiveDetialUrl : 活动详情链接
 * BeginDate：活动开始时间
 * Distance : 活动地址和定位地址距离
 * EndDate : 活动结束时间
 * ID : 活动ID
 * IconURL : 活动大图icon
 * Title : 活动标题
 * SourcePicUrl : 活动头像链接地址
 * SourceTitle : 活动来源
 * SourceUrl : 活动来源链接
 * 
 * timeString : 自己拼接的，活动开始时间-活动结束时间
 * */
public class ActionBean {
	
	public int ID;
	public String Title;
	public long BeginDate;
	public long EndDate;
	public String IconURL;
	public int Distance;
	public String ActiveDetialUrl;
	public String SourcePicUrl;
	public String SourceTitle;
	public String SourceUrl;
	
	/**
	 * toJSONObject does not write this key and getData does not read it. Only getListForJArray
	 * sets it, so beans from getCatchList keep the empty default.
	 */
	public String timeString = "";
	
	@Override
	public String toString() {
		JSONObject obj = toJSONObject();
		return obj.toString();
	}
	
	public JSONObject toJSONObject() {
		// A null String field makes put drop that key rather than store a null, so the output can
		// have fewer than ten keys.
		JSONObject obj = new JSONObject();
		try {
			obj.put("ID", ID);
			obj.put("Title", Title);
			obj.put("BeginDate", BeginDate);
			obj.put("EndDate", EndDate);
			obj.put("IconURL", IconURL);
			obj.put("Distance", Distance);
			obj.put("ActiveDetialUrl", ActiveDetialUrl);
			obj.put("SourcePicUrl", SourcePicUrl);
			obj.put("SourceTitle", SourceTitle);
			obj.put("SourceUrl", SourceUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static ActionBean getData(JSONObject obj) {
		ActionBean bean = new ActionBean();
		bean.ID = obj.optInt("ID");
		bean.Title = obj.optString("Title");
		bean.BeginDate = obj.optLong("BeginDate");
		bean.EndDate = obj.optLong("EndDate");
		bean.IconURL = obj.optString("IconURL");
		bean.Distance = obj.optInt("Distance");
		bean.ActiveDetialUrl = obj.optString("ActiveDetialUrl");
		bean.SourcePicUrl = obj.optString("SourcePicUrl");
		bean.SourceTitle = obj.optString("SourceTitle");
		bean.SourceUrl = obj.optString("SourceUrl");
		return bean;
	}
	
	/**
	 * An empty list gives "[]". The output can be read back with getList or getCatchList.
	 */
	public static String ListToJSONString(List<ActionBean> list) {
		int size = list.size();
		JSONArray marray = new JSONArray();
		for (int i = 0; i < size; i++) {
			ActionBean mBean = list.get(i);
			marray.put(mBean.toJSONObject());
		}
		return marray.toString();
	}
	
	public static List<ActionBean> getList(String info) {
		List<ActionBean> mList = new ArrayList<ActionBean>();
		try {
			JSONArray marray = new JSONArray(info);
			// If info is not a JSON array, the constructor throws and the empty list created above
			// is returned.
			mList = getListForJArray(marray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static List<ActionBean> getListForJArray(JSONArray marray) {
		List<ActionBean> mList = new ArrayList<ActionBean>();
		try {
			int len = marray.length();
			// A non-object element makes getJSONObject throw, which ends the loop; beans added
			// before it are still returned.
			for (int i = 0; i < len; i++) {
				JSONObject obj = marray.getJSONObject(i);
				ActionBean mbean = getData(obj);
				// Joins TimeUtil.getTimeDiffence of BeginDate and of EndDate with "-". It is
				// computed at parse time rather than stored in the JSON.
				mbean.timeString = TimeUtil.getTimeDiffence(mbean.BeginDate)+"-"+TimeUtil.getTimeDiffence(mbean.EndDate);
				mList.add(mbean);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Parses like getList but leaves timeString empty. Malformed text likewise gives an empty or
	 * partial list.
	 */
	public static List<ActionBean> getCatchList(String listInfo) {
		List<ActionBean> mList = new ArrayList<ActionBean>();
		try {
			JSONArray marray = new JSONArray(listInfo);
			int len = marray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = marray.getJSONObject(i);
				ActionBean bean = getData(obj);
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
}
