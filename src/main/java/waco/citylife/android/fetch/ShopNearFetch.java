/*
 * Loads a page of shops near a location from Shop/GetNearbyShopListNew, ten per page, adding the
 * session ID when the user is logged in. parse caches the raw ShopList array, rebuilds mList from
 * it and joins the shop IDs into a comma-separated string for getShopIDString. searchBeanFromLocal
 * fills a bean from the local SQLite row with the same shop ID and appends it to mList when that
 * row exists.
 */
package waco.citylife.android.fetch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

public class ShopNearFetch extends BaseFetch {
	private static final String TAG = ShopNearFetch.class.getSimpleName();
	String reponseStream;
	List<ShopBean> mList = new ArrayList<ShopBean>();
	/**
	 * Reset on each parse; stays an empty string when the reply has no shops.
	 */
	String ShopIDStr = "";

	public void setParamters(double lat, double lng, int pageIndex, int shopType) {
		mParam.clear();
		mParam.put("ALat", String.valueOf(lat));
		mParam.put("ALng", String.valueOf(lng));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		// Page size is always 10, whatever the caller wants.
		mParam.put("PageSize", String.valueOf(10));
		mParam.put("ShopTypeID", String.valueOf(shopType));
		// Requests made while logged out simply omit SessionID.
		if (UserSessionManager.isLogin()) {
			mParam.put("SessionID", UserSessionManager.getSessionID());
		}
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		ShopIDStr = "";
		StringBuffer buffer = new StringBuffer();
		JSONArray array = object.getJSONArray("ShopList");
		// The array is cached before any bean is built, so a reply whose items later fail to parse
		// is still cached.
		CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.NearbyCache);
		int count = array.length();
		for (int i = 0; i < count; i++) {
			ShopBean bean = ShopBean.get(array.getJSONObject(i));
			mList.add(bean);
			// Example: IDs 3, 7 and 12 build "3,7,12," and the trailing comma is cut below to give
			// "3,7,12".
			buffer.append(bean.ShopID + "");
			buffer.append(",");
		}
		String mStr = buffer.toString();
		// An empty list leaves the buffer empty; skipping substring avoids calling it with an end
		// of -1, which would throw.
		if (mStr.length() > 0) {
			ShopIDStr = mStr.substring(0, mStr.length() - 1);
		}
	}

	private void searchBeanFromLocal(SQLiteDatabase db, ShopBean bean) {
		Cursor c = null;
		try {
			// The ID is bound as a query argument instead of being joined into the SQL text.
			c = db.rawQuery(TableSQL.SEARCHE_SHOP_BY_ID, new String[] { String.valueOf(bean.ShopID) });
			if (c.moveToFirst()) // check is record exists
			{
				// The row's values overwrite the passed bean's fields in place, so the caller's
				// object changes too.
				int id = c.getInt(c.getColumnIndex("ShopID"));
				bean.ShopID = id;
				bean.SmallPicUrl = c.getString(c.getColumnIndex("SmallPicUrl"));
				bean.Keyword = c.getString(c.getColumnIndex("Keyword"));
				bean.ShopName = c.getString(c.getColumnIndex("ShopName"));
				bean.Address = c.getString(c.getColumnIndex("Address"));
				bean.AvgPrice = c.getInt(c.getColumnIndex("AvgPrice"));
				bean.StarNum = c.getInt(c.getColumnIndex("StarNum"));
				bean.RecommendedLevel = c.getInt(c.getColumnIndex("RecommendedLevel"));
				mList.add(bean);
			}

		} catch (Exception e) {
			// An exception before mList.add means the bean is not added, though fields set before
			// the failure stay changed.
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on success and on failure.
			if (c != null)
				c.close();
		}

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetNearbyShopListNew");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	/**
	 * The same list object each time, emptied and refilled by every parse.
	 */
	public List<ShopBean> getShopList() {
		return mList;
	}

	public String getShopIDString() {
		return ShopIDStr;
	}

}
