/*
 * Parses the default hobby list into one static list shared by every caller and instance.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefalutHobbyBean {
	public String HobbyName;
	public int HobbyId;
	/**
	 * get clears and refills this list on each call, so a list returned earlier changes under
	 * whoever holds it.
	 */
	public static List<UserDefalutHobbyBean> mlist= new ArrayList<UserDefalutHobbyBean>();

	public String toString(){
		JSONObject object=new JSONObject();
		try {
			object.put("HobbyName", HobbyName);
			object.put("HobbyId", HobbyId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}
	
	/**
	 * The list is cleared before parsing. Bad input leaves it empty, or holding only the elements
	 * parsed before the failure, and the exception is silently dropped. The same static list
	 * object is returned every time.
	 */
	public static List<UserDefalutHobbyBean> get(String data){
		 try {
			 mlist.clear();
			JSONArray objectlist =new JSONArray(data);
 
			for(int i=0;i<objectlist.length();i++){
				UserDefalutHobbyBean mbean= new UserDefalutHobbyBean();
				JSONObject hobbyobject=objectlist.getJSONObject(i);
				mbean.HobbyId=hobbyobject.getInt("HobbyId");
				mbean.HobbyName=hobbyobject.getString("HobbyName");
				mlist.add(mbean);
			}
		} catch (Exception e) {
		}

		return mlist;
		
	}
	/**
	 * Returns the shared static list, so every instance sees the result of the last get call.
	 */
	public List<UserDefalutHobbyBean> getdefaulthobbys(){
		
		return mlist;
	}
	
}
