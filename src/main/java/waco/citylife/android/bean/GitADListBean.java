/*
 * Stores an advert entry and turns it to and from a JSON string: toString writes the five fields
 * and coverfromString reads them back.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GitADListBean {
	public int ID;
	public String PicUrl ="";
	public String Url;
	public String Title;
	public String Note;
	
	/**
	 * org.json drops a key whose value is null, so a null Url, Title or Note is left out of the
	 * string. PicUrl starts as "" so that key is present unless it was set to null.
	 */
	public String toString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("ID", ID);
			obj.put("PicUrl", PicUrl);
			obj.put("Url", Url);
			obj.put("Title", Title);
			obj.put("Note", Note);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * With null or non-JSON data, the bean is returned with its defaults: ID 0, PicUrl "", and the
	 * other fields null. If a key is missing, for example a Url dropped by toString, the reads
	 * stop there and Url, Title and Note stay null.
	 */
	public static GitADListBean coverfromString(String data){
		GitADListBean  adbean=new GitADListBean();
		try {
			if(data!= null){
				JSONObject obj = new JSONObject(data);
				adbean.ID = obj.getInt("ID");
				adbean.PicUrl = obj.getString("PicUrl");
				adbean.Url = obj.getString("Url");
				adbean.Title= obj.getString("Title");
				adbean.Note= obj.getString("Note");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return adbean;
	}
}
