/*
 * Carries friend-search criteria. get parses a JSON string strictly into a bean. toString writes
 * every field back, with the numbers turned into strings and the two free-text fields passed
 * through StringUtil.getFilterString.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFriBean {

	public static final String Tag = FindFriBean.class.getName();
	/**
	 * Starts at -1 until get fills it from the UID key.
	 */
	public int ID = -1;

	public int ZoneID;

	public int Sex;

	public String NickName;

	public int AgeStart;

	public int AgeEnd;

	public String UserInfoHobby;

	public int Marital;
	
	public int Profession;

	public int Salary;

	/******** 解析返回字段 ***********/
	public static FindFriBean get(String data) {
		// Every key is required, so any missing or mistyped key, or invalid JSON, makes get return
		// null.
		FindFriBean bean = null;
		try {
			bean = new FindFriBean();
			JSONObject object = new JSONObject(data);
			bean.ID = object.getInt("UID");
			bean.NickName = object.getString("NickName");
			bean.Sex = object.getInt("Sex");
			bean.AgeStart = object.getInt("AgeStart");
			bean.AgeEnd = object.getInt("AgeEnd");
			bean.ZoneID = object.getInt("ZoneID");
			bean.UserInfoHobby = object.getString("UserInfoHobby");
			bean.Marital = object.getInt("Marital");
			bean.Profession = object.getInt("Profession");
			bean.Salary = object.getInt("Salary");
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/******** 返回传入JSON字符 ***********/
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			// Numbers are written as JSON strings; for example, ID 7 is stored as "7".
			object.put("UID", String.valueOf(ID));
			object.put("NickName", StringUtil.getFilterString(NickName));
			object.put("Sex", String.valueOf(Sex));
			object.put("AgeStart", String.valueOf(AgeStart));
			object.put("AgeEnd", String.valueOf(AgeEnd));
			object.put("ZoneID", String.valueOf(ZoneID));
			object.put("UserInfoHobby", StringUtil.getFilterString(UserInfoHobby));
			object.put("Marital", String.valueOf(Marital));
			object.put("Profession", String.valueOf(Profession));
			object.put("Salary", String.valueOf(Salary));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

}
