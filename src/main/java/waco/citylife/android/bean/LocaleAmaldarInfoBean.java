/*
 * Holds one listed person's profile, shop and distance data, and converts it between JSONObject,
 * JSON string and list form. toString writes the same keys that get(JSONObject) reads, so a cached
 * string can be turned back into a bean. Both get(String) and getListFormJSONArray pass each
 * object through get(JSONObject).
 */
package waco.citylife.android.bean;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleAmaldarInfoBean implements Serializable {
	public int UID;
	public String StageName;
	public int Sex;
	public String UserPic;
	public int Age =0;
	public int ShopID;
	public String ShopName ="";
	public double Distance;
	public int Evaluate;
	public int Level;
	public int LevelType; // 达人等级码  1归化 2秀民 3潮流 4黄记 5绿油油
	public int ShopTypeID =0; //场所类型
	public String ShopAddress ="";
	public int GoodEvaluate = 0; //好评率
	public int Constellation = 0;//星座,1白羊,2金牛,3双子,4巨蟹,5狮子,6处女,7天平,8天蝎,9射手,10摩羯,11水瓶,12双鱼
	
	/**
	 * If Distance is NaN, put throws; the catch then leaves out Distance and every key after it,
	 * so a later get reads those as 0 or an empty string.
	 */
	public String toString(){
		JSONObject object = new JSONObject();
		try {
			object.put("UID", UID);
			object.put("StageName", StageName);
			object.put("Sex", Sex);
			object.put("UserPic", UserPic);
			object.put("Age", Age);
			object.put("ShopID", ShopID);
			object.put("ShopName", ShopName);
			object.put("Distance", Distance);
			object.put("Evaluate", Evaluate);
			object.put("Level", Level);
			object.put("LevelType", LevelType);
			object.put("ShopTypeID", ShopTypeID);
			object.put("ShopAddress", ShopAddress);
			object.put("GoodEvaluate", GoodEvaluate);
			object.put("Constellation", Constellation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Returns null when data cannot be parsed as a JSON object; otherwise it returns the result of
	 * get(JSONObject).
	 */
	public static LocaleAmaldarInfoBean get(String data){
		LocaleAmaldarInfoBean bean = null;
		try {
			JSONObject object = new JSONObject(data);
			bean = get(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Entries are added in array order. If an element is not an object, the exception ends the
	 * loop and the beans read so far are returned. Unparseable input gives an empty list.
	 */
	public static List<LocaleAmaldarInfoBean> getListFormJSONArray(String cacheConfigString) {
		List<LocaleAmaldarInfoBean> list = new LinkedList<LocaleAmaldarInfoBean>();
		try {
			JSONArray array = new JSONArray(cacheConfigString);
			LogUtil.e("ABC", "cacheConfigString:"+cacheConfigString);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				LocaleAmaldarInfoBean bean = get(obj);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Never returns null and never throws on a missing key: missing ints become 0 and missing text
	 * becomes an empty string.
	 */
	public static LocaleAmaldarInfoBean get(JSONObject object){
		LocaleAmaldarInfoBean bean = new LocaleAmaldarInfoBean();
		bean.UID = object.optInt("UID");
		bean.StageName = object.optString("StageName");
		bean.Sex = object.optInt("Sex");
		bean.UserPic = object.optString("UserPic");
		bean.Age =object.optInt("Age");
		bean.ShopID = object.optInt("ShopID");
		bean.ShopName = object.optString("ShopName");
		// optDouble gives NaN when Distance is missing or not numeric.
		bean.Distance = object.optDouble("Distance");
		bean.Evaluate = object.optInt("Evaluate"); 
		bean.Level = object.optInt("Level");
		bean.LevelType = object.optInt("LevelType");
		bean.Sex = object.optInt("Sex");
		bean.ShopTypeID = object.optInt("ShopTypeID");
		bean.ShopAddress = object.optString("ShopAddress");
		bean.GoodEvaluate  = object.optInt("GoodEvaluate");
		bean.Constellation  = object.optInt("Constellation");
		return bean;
	}
}
