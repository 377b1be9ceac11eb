/*
 * Builds gift beans from two JSON shapes: get reads the GiftsID, GiftsName and PicUrl keys, and
 * getshake reads GiftID, GiftName and GiftUrl into the same fields.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBean {
	public int GiftsID;
	public String PicUrl;
	public String GiftUrl;
	public int WealthNum;
	public String GiftsName;
	public int PopularityNum;
	public int PointsNum;
	public int ID;

	/**
	 * getInt and getString throw on a missing key, and the catch stops the reads there. For
	 * example, if WealthNum is missing, GiftsID and PicUrl are set and the fields after it stay 0
	 * or null. GiftUrl is never set here.
	 */
	public static GiftBean get(JSONObject obj) {
		GiftBean bean = new GiftBean();
		try {
			bean.GiftsID = obj.getInt("GiftsID");
			bean.PicUrl = obj.getString("PicUrl");
			bean.WealthNum = obj.getInt("WealthNum");
			bean.GiftsName = obj.getString("GiftsName");
			bean.PopularityNum = obj.getInt("PopularityNum");
			bean.PointsNum = obj.getInt("PointsNum");
			bean.ID = obj.getInt("ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * As with get, the first missing key ends the reads and the fields after it keep their
	 * defaults. PicUrl and ID are not read by this method.
	 */
	public static GiftBean getshake(JSONObject obj) {
		GiftBean bean = new GiftBean();
		try {
			bean.GiftsID = obj.getInt("GiftID");
			bean.GiftUrl = obj.getString("GiftUrl");
			bean.WealthNum = obj.getInt("WealthNum");
			bean.GiftsName = obj.getString("GiftName");
			bean.PopularityNum = obj.getInt("PopularityNum");
			bean.PointsNum = obj.getInt("PointsNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
