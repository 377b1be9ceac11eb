/*
 * Holds one day's reward entry for a task, keyed by Days and TaskID. get parses one JSON object
 * and getListFromJArray parses an array string. toJSONObj and lis2JStr write the same eight keys.
 * Text from lis2JStr fed to getListFromJArray therefore rebuilds beans with equal field values.
 */
package waco.citylife.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskEveryDaysBean implements Serializable{

	public int Id;
	/**天*/
	public int Days;
	
	/**同任务ID*/
	public int TaskID;
	
	/**奖励金币数*/
	public int Golds;
	
	/**奖励荣誉数*/
	public int Popularitys;
	
	public int Gifts;
	
	/**奖品图Url*/
	public String GiftUrl="";
	
	/**奖品名*/
	public String GiftName="";
	
	/**
	 * Missing keys give 0 or "". Neither opt getter throws on absent keys.
	 */
	public static TaskEveryDaysBean get(JSONObject obj){
		TaskEveryDaysBean bean = new TaskEveryDaysBean();
		try {
			bean.Id = obj.optInt("Id");
			bean.Days = obj.optInt("Days");
			bean.TaskID = obj.optInt("TaskID");
			bean.Golds = obj.optInt("Golds");
			bean.Popularitys = obj.optInt("Popularitys");
			bean.Gifts = obj.optInt("Gifts");
			bean.GiftUrl = obj.optString("GiftUrl");
			bean.GiftName = obj.optString("GiftName");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Serializes the bean passed in, not the receiver, so any instance can serve as the caller.
	 */
	public JSONObject toJSONObj(TaskEveryDaysBean bean){
		JSONObject obj = new JSONObject();
		try {
			obj.put("Id", bean.Id);
			obj.put("Days", bean.Days);
			obj.put("TaskID", bean.TaskID);
			obj.put("Golds", bean.Golds);
			obj.put("Popularitys", bean.Popularitys);
			obj.put("Gifts", bean.Gifts);
			obj.put("GiftUrl", bean.GiftUrl);
			obj.put("GiftName", bean.GiftName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * Calls toJSONObj on this receiver for each element. An empty list gives "[]".
	 */
	public String lis2JStr(List<TaskEveryDaysBean> list){
		JSONArray array = new JSONArray();
		int len = list.size();
		for(int i=0;i<len;i++){
			TaskEveryDaysBean bean = list.get(i);
			JSONObject obj = toJSONObj(bean);
			array.put(obj);
		}
		return array.toString();
	}
	
	/**
	 * Bad input stops the loop, and the list keeps only the beans parsed before the failure. The
	 * result is never null.
	 */
	public static List<TaskEveryDaysBean> getListFromJArray(String info){
		List<TaskEveryDaysBean> list = new ArrayList<TaskEveryDaysBean>();
		try {
			JSONArray array2 = new JSONArray(info);
			int count2 = array2.length();
			for(int i=0;i<count2;i++){
				JSONObject jsonBean = array2.getJSONObject(i);
				TaskEveryDaysBean bean = get(jsonBean);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}	
	
}
