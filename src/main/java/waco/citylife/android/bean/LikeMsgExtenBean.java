/*
 * Parses a JSON string describing the object a like message refers to.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeMsgExtenBean {
	public int ObjectID = 0;
	public String ObjectType ;
	public String Text ;
	public int ObjectPicID = 0;
	public String TextPS; //可为空(string)说明问题
	
	/**
	 * Only ObjectPicID is optional. Every other key uses a throwing getter, so a missing TextPS
	 * leaves just TextPS null, while a missing ObjectID leaves every field at its default.
	 */
	public static LikeMsgExtenBean parseData(String info){
		LikeMsgExtenBean bean = new LikeMsgExtenBean();
		try {
			JSONObject object = new JSONObject(info);
			bean.ObjectID = object.getInt("ObjectID");
			bean.ObjectType = object.getString("ObjectType");
			bean.Text = object.getString("Text");
			bean.ObjectPicID = object.optInt("ObjectPicID");
			bean.TextPS = object.getString("TextPS");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return bean;
	}
}
