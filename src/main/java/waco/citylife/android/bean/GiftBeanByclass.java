/*
 * Holds one gift entry from a grouped gift list; it is Serializable so it can be passed as a whole
 * object.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类后得到的
 */
public class GiftBeanByclass implements Serializable {
	private static final long serialVersionUID = 1L;
	public int GiftsID;
	public String GiftsUrl;
	public int WealthNum=0;
	public int GiftsCount;
	public String Gname;
	public int PopularityNum;
	public int PointsNum;
	public int PicID;
	
	/**
	 * Fields are read in order with throwing getters. A JSONException leaves every field after the
	 * missing key at 0 or null, and the half-filled bean is still returned.
	 */
	public static GiftBeanByclass get(JSONObject obj){
		GiftBeanByclass bean = new GiftBeanByclass();
		try {

			bean.GiftsID = obj.getInt("GiftsID");
			bean.GiftsUrl = obj.getString("GiftsUrl");
			bean.WealthNum = obj.getInt("WealthNum");
			bean.GiftsCount = obj.getInt("GiftsCount");
			bean.Gname = obj.getString("Gname");
			bean.PopularityNum = obj.getInt("PopularityNum");
			bean.PointsNum = obj.getInt("PointsNum");
			bean.PicID = obj.getInt("PicID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
