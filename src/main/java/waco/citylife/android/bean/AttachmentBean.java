/*
 * Converts tag or plugin records between JSON text and AttachmentBean. toString writes the six
 * fields under their own names, and get(String) reads exactly those keys, so the two round-trip.
 * get(JSONObject) reads the same keys but accepts a missing Id or UserId.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** 标签信息类（群标签、用户标签）
 * @param Status : 状态
 * @param UserId : 用户ID
 * @param Id : 插件ID
 * @param PluginName：插件名称
 * @param PluginGroup : 插件所属标签组
 * @PluginInstructions 插件说明
 * 
 * */
public class AttachmentBean {
	/**
	 * These defaults apply only to beans built directly, since both parsers overwrite all six
	 * fields.
	 */
	public String Status="Y";
	public int UserId=0;
	public int Id=0;
	public String PluginName="";
	public String PluginGroup="";
	public String PluginInstructions="";

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("PluginName", PluginName);
			object.put("Status", Status);
			object.put("UserId", UserId);
			object.put("PluginGroup", PluginGroup);
			object.put("PluginInstructions", PluginInstructions);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static AttachmentBean get(String data) {
		AttachmentBean bean = null;
		JSONObject object = null;
		try {
			// Malformed text or any missing key throws here or below. The catch turns that into a
			// null result, never a partly filled bean.
			object = new JSONObject(data);
			bean = new AttachmentBean();
			bean.Id = object.getInt("Id");
			bean.UserId=object.getInt("UserId");
			bean.PluginName = object.getString("PluginName");
			bean.Status = object.getString("Status");
			bean.PluginGroup=object.getString("PluginGroup");
			bean.PluginInstructions=object.getString("PluginInstructions");

		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	public static AttachmentBean get(JSONObject object) throws JSONException {
		AttachmentBean bean = new AttachmentBean();
		// optInt gives 0 for a missing Id or UserId. The four getString calls below throw
		// JSONException to the caller when their key is absent.
		bean.Id = object.optInt("Id");
		bean.UserId=object.optInt("UserId");
		bean.PluginName = object.getString("PluginName");
		bean.Status = object.getString("Status");
		bean.PluginGroup=object.getString("PluginGroup");
		bean.PluginInstructions=object.getString("PluginInstructions");
		return bean;
	}
}
