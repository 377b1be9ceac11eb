/*
 * Builds system message beans from JSON objects or strings and writes them back as a JSON string
 * with toString.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgBean {

	public static final String TAG = "SysMsgBean";
	public int MsgID;//消息id
	public String Text;//消息内容
	public String Url;//详情url
	public int Type;//类型id
	public String TypeName;//类型名称
	public long CreateDate;//时间
	public boolean read = false;
	
	/**
	 * Missing keys fall back to 0 or "" and never throw. The read flag is not parsed, so it stays
	 * false.
	 */
	public static SysMsgBean getData(JSONObject obj) {
		SysMsgBean bean = new SysMsgBean();

		bean.MsgID = obj.optInt("MsgID");
		bean.Text = obj.optString("Text");
		bean.Url = obj.optString("Url");
		bean.Type = obj.optInt("Type");
		bean.TypeName = obj.optString("TypeName");
        bean.CreateDate = obj.optLong("CreateDate");

		return bean;
	}
	
	/**
	 * Returns null when the string is not a valid JSON object.
	 */
	public static SysMsgBean getData(String info){
		SysMsgBean bean = null;
		try {
			JSONObject obj = new JSONObject(info);
			bean = getData(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bean;
	}
	
	public String toString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("MsgID",MsgID);
			obj.put("Text",Text);
			obj.put("Url",Url);
			obj.put("Type",Type);
			obj.put("TypeName",TypeName);
			obj.put("CreateDate",CreateDate);
			// read is written here, but getData does not read it back, so a bean rebuilt from this
			// string is unread again.
			obj.put("read", read);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj.toString();
	}
}
