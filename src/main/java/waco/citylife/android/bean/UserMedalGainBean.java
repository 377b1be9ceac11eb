/*
 * Medal record that round-trips through JSON text: toString writes all eleven fields as a JSON
 * object string, and get parses such a string back, returning null when the text is not valid JSON
 * or a required key is absent.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMedalGainBean implements Serializable {
	public int MedalID;
	public String MedalName;
	public String Icon;
	public String BigIcon;
	public String SmallIcon;
	public String Usage;
	public String GainWay;
	public String State;
	public String BeginDate;
	public String EndDate;
	public   int Amount;
	/**
	 * A JSONException from put is only printed, so whatever was already added is still returned; a
	 * null string field is left out, since JSONObject.put with a null value removes the key.
	 */
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("MedalID", MedalID);
			object.put("MedalName", MedalName);
			object.put("Icon", Icon);
			object.put("BigIcon", BigIcon);
			object.put("SmallIcon", SmallIcon);
			object.put("Usage", Usage);
			object.put("GainWay", GainWay);
			object.put("State", State);
			object.put("BeginDate", BeginDate);
			object.put("Amount", Amount);
			object.put("EndDate", EndDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}
	
	public static UserMedalGainBean get(String content){
		UserMedalGainBean bean = null;
		JSONObject object;
		try {
			object = new JSONObject(content);
			bean = new UserMedalGainBean();
			// MedalID, MedalName, Icon, Usage, GainWay, State, BeginDate and EndDate use get*, so
			// any of them missing makes the whole result null; BigIcon, SmallIcon and Amount are
			// optional and default to an empty string or 0.
			bean.MedalID = object.getInt("MedalID");
			bean.MedalName = object.getString("MedalName");
			bean.Icon = object.getString("Icon");
			bean.BigIcon = object.optString("BigIcon");
			bean.SmallIcon = object.optString("SmallIcon");
			bean.Usage = object.getString("Usage");
			bean.GainWay = object.getString("GainWay");
			bean.State = object.getString("State");
			bean.BeginDate = object.getString("BeginDate");
			bean.EndDate = object.getString("EndDate");
			bean.Amount = object.optInt("Amount");
			
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

}
