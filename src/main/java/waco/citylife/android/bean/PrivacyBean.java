/*
 * Holds one privacy setting and converts it to and from JSON. Status is "Y" to show or "N" to
 * hide. Each parser copies the loaded Status into OldStatus, so the two differ only after a caller
 * changes Status. OldStatus is never written out. createBeanList builds the four default settings
 * for a user when there is no server data.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：隐私设置 用户隐私设置
 */
public class PrivacyBean {
	
	/**
	 * 隐私ID
	 */
	public int Id=0;
	/**
	 * 名字
	 */
	public String PrivacyName="";
	/**
	 * 状态 Y显示 N隐藏
	 */
	public String Status="Y";
	/**
	 * 用户ID
	 */
	public int UserId=0;
	/**
	 * 旧状态
	 */
	public String OldStatus="";
	
	@Override
	public String toString() {
		// toString and toJObj write the same four keys. OldStatus is left out of both.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("PrivacyName", PrivacyName);
			object.put("Status", Status);
			object.put("UserId", UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public JSONObject toJObj() {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("PrivacyName", PrivacyName);
			object.put("Status", Status);
			object.put("UserId", UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	
	public static PrivacyBean get(String data) {
		// This version needs all four keys and returns null if any is missing or the text is not
		// JSON.
		PrivacyBean bean=null;
		try {
			JSONObject object = new JSONObject(data);
			bean=new PrivacyBean();
			bean.Id=object.getInt("Id");
			bean.UserId=object.getInt("UserId");
			bean.PrivacyName=object.getString("PrivacyName");
			bean.Status=object.getString("Status");
			bean.OldStatus=bean.Status;
		} catch (JSONException e) {
			e.printStackTrace();
			bean=null;
		}
		
		return bean;
	}
	
	/**
	 * Unlike get(String), Id and UserId may be missing here and read as 0. PrivacyName and Status
	 * are required, and this method throws instead of returning null.
	 */
	public static PrivacyBean get(JSONObject object) throws JSONException {
		PrivacyBean bean=new PrivacyBean();
		bean.Id=object.optInt("Id");
		bean.UserId=object.optInt("UserId");
		bean.PrivacyName=object.getString("PrivacyName");
		bean.Status=object.getString("Status");
		bean.OldStatus=bean.Status;
		return bean;
	}
	
	
	public static List<PrivacyBean> getListFormJSONArray(String info) {
		// The first element without PrivacyName or Status ends the loop. The beans parsed before
		// it are kept.
		List<PrivacyBean> list = new LinkedList<PrivacyBean>();
		try {
			JSONArray array = new JSONArray(info);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				PrivacyBean bean = get(obj);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static PrivacyBean createBean(int id,int UID,String privacyName) {
		PrivacyBean bean=new PrivacyBean();
		bean.Id=id;
		bean.UserId=UID;
		bean.PrivacyName=privacyName;
		bean.Status="Y";
		bean.OldStatus=bean.Status;
		return bean;
	}

	/**
	 * The Ids run from 1 to 4, following i+1, with labels in order for gold coins, dynamics, album
	 * and rich list. For example, i=2 gives Id 3 with the album label. Every setting starts at
	 * "Y".
	 */
	public static List<PrivacyBean> createBeanList(int UID) {
		List<PrivacyBean> list=new ArrayList<PrivacyBean>();
		String mStr="";
		for (int i = 0; i < 4; i++) {
			if (i==0) {
				mStr="金币（仅自己可见）";
			}
			if (i==1) {
				mStr="动态（仅好友可见）";
			}
			if (i==2) {
				mStr="相册（仅好友可见）";
			}
			if (i==3) {
				mStr="富豪榜（隐藏自己）";
			}
			PrivacyBean bean=createBean(i+1, UID, mStr);
			list.add(bean);
		}
		return list;
	};
	
	
}
