/*
 * Extends ShopBean with user pictures and a popularity count. parseAllDataBean and parseBean build
 * a bean from JSON, and both turn the "UserList" array into PicBean entries through
 * PraseUserPicList while keeping its raw text in UserListToStr. searchBeanFromLocal then fills
 * descriptive fields from a local SQLite query keyed by ShopID, so ShopID must be set before
 * calling it.
 */
package waco.citylife.android.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.table.TableSQL;

public class ShopDynamicBean extends ShopBean {

	// 图片列表
	public ArrayList<PicBean> PicList = new ArrayList<PicBean>(4);
	// 人气
	public int PopularityNum = 0;
	// 用户列表
	public String UserListToStr = "";
	
	/**
	 * 解析门店数据列表 单个LIST
	 * @param stemp
	 * @throws JSONException
	 */
	public static ShopDynamicBean parseAllDataBean(JSONObject stemp) throws JSONException{
		ShopDynamicBean shopbean = new ShopDynamicBean();
		shopbean.ShopID = stemp.optInt("ShopID");
		shopbean.Distance = stemp.optInt("Distance");
		shopbean.HotNum = stemp.optInt("HotNum");
		// PopularityNum and UserList use get lookups, so if either is missing the method throws.
		// The other keys fall back to 0, an empty string, or NaN for the coordinates.
		shopbean.PopularityNum = stemp.getInt("PopularityNum");
		// 解析图片
		JSONArray multi_pic = stemp.getJSONArray("UserList");
		shopbean.ShopName = stemp.optString("ShopName");
		shopbean.ShopType = stemp.optInt("ShopType");
		shopbean.RecommendedLevel = stemp.optInt("RecommendedLevel");
		shopbean.Address = stemp.optString("Address");
		shopbean.ALat = stemp.optDouble("ALat");
		shopbean.ALng = stemp.optDouble("ALng");
		shopbean.UserListToStr = multi_pic.toString();
		shopbean.PicList.addAll(PraseUserPicList(multi_pic));
		return shopbean;
	}
	
	/**
	 * 解析门店数据列表 单个LIST
	 * @param stemp
	 * @throws JSONException
	 */
	public static ShopDynamicBean parseBean(JSONObject stemp) throws JSONException{
		ShopDynamicBean shopbean = new ShopDynamicBean();
		// Unlike parseAllDataBean, every key here is required, and name, address, type and
		// coordinates stay unset.
		shopbean.ShopID = stemp.getInt("ShopID");
		shopbean.Distance = stemp.getInt("Distance");
		shopbean.HotNum = stemp.getInt("HotNum");
		shopbean.PopularityNum = stemp.getInt("PopularityNum");
		// 解析图片
		JSONArray multi_pic = stemp.getJSONArray("UserList");
		shopbean.UserListToStr = multi_pic.toString();
		shopbean.PicList.addAll(PraseUserPicList(multi_pic));
		return shopbean;
	}
	
	public static List<PicBean> PraseUserPicList(JSONArray array) throws JSONException {
		JSONObject stemp = null;
		List<PicBean> PicList = new ArrayList<PicBean>();

		int mArraylength = array.length();
		for (int j = 0; j < mArraylength; j++) {
			// 解析用户图片
			stemp = array.getJSONObject(j);
			PicBean sbean = new PicBean();
			// Each user's UID is stored as the picture's PicID. A missing UID, SmallPicUrl or
			// BigPicUrl throws and discards the whole list.
			sbean.PicID = stemp.getInt("UID");
			sbean.SmallPicUrl = stemp.getString("SmallPicUrl");
			sbean.BigPicUrl = stemp.getString("BigPicUrl");
			PicList.add(sbean);
		}
		return PicList;
	}
	
	/***
	 * 从本地数据库补全门店信息
	 * @param mSQLDatabase
	 * @param bean
	 * @return
	 */
	public static ShopDynamicBean searchBeanFromLocal(SQLiteDatabase mSQLDatabase,ShopDynamicBean bean) {
		Cursor c = null;
		try {
			// The passed bean is changed in place and returned. Its fields are overwritten only
			// when the query returns a row; with no row it comes back unchanged. Errors are
			// printed and swallowed, and the cursor is closed in finally in every case.
			c = mSQLDatabase.rawQuery(TableSQL.SEARCHE_SHOP_BY_ID,
					new String[] { String.valueOf(bean.ShopID) });
			if (c.moveToFirst()) {
				bean.SmallPicUrl = c.getString(c
						.getColumnIndex("SmallPicUrl"));
				bean.Keyword = c.getString(c
						.getColumnIndex("Keyword"));
				bean.ShopName = c.getString(c
						.getColumnIndex("ShopName"));
				bean.Address = c.getString(c
						.getColumnIndex("Address"));
				bean.AvgPrice = c.getInt(c
						.getColumnIndex("AvgPrice"));
				bean.ShopType = c.getInt(c
						.getColumnIndex("ShopType"));
				bean.StarNum = c.getInt(c
						.getColumnIndex("StarNum"));
				bean.RecommendedLevel = c.getInt(c
						.getColumnIndex("RecommendedLevel"));
				bean.EnvironmentNum = c.getInt(c
						.getColumnIndex("EnvironmentNum"));
				bean.ServiceNum = c.getInt(c
						.getColumnIndex("ServiceNum"));
				bean.MoodNum = c
						.getInt(c.getColumnIndex("MoodNum"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		return bean;

	}
}
