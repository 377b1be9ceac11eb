/*
 * Holds a user's StartTime, EndTime and Status settings with defaults 0, 0 and "Y"; toString
 * writes them as JSON text that get(String) reads back, and get(JSONObject) builds one from an
 * already parsed object.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNofazeBean {
	public int UserId = 0;
	public int StartTime = 0;
	public int EndTime = 0;
	public String Status = "Y";

	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("StartTime", StartTime);
			object.put("EndTime", EndTime);
			object.put("Status", Status);
			object.put("UserId", UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * All four keys are required here; a missing key or unparsable text is printed and yields null
	 * instead of throwing.
	 */
	public static UserNofazeBean get(String content) {
		UserNofazeBean bean = null;
		JSONObject object;
		try {
			object = new JSONObject(content);
			bean = new UserNofazeBean();
			bean.UserId = object.getInt("UserId");
			bean.Status = object.getString("Status");
			bean.EndTime = object.getInt("EndTime");
			bean.StartTime = object.getInt("StartTime");
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

	/**
	 * Unlike the string overload, only Status is required and its absence is thrown to the caller;
	 * the other three keys default to 0.
	 */
	public static UserNofazeBean get(JSONObject obj) throws JSONException {
		UserNofazeBean bean = new UserNofazeBean();
		bean.UserId = obj.optInt("UserId");
		bean.Status = obj.getString("Status");
		bean.StartTime = obj.optInt("StartTime");
		bean.EndTime = obj.optInt("EndTime");
		return bean;
	}

}
