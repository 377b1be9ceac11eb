/*
 * Builds and sends a paged nearby-shop query and turns the reply into a list of ShopBean objects
 * plus a comma-joined string of their IDs. A caller sets coordinates, page and shop type with
 * setParamters, then calls request, which sends those parameters to the
 * Shop/GetNearbyShopListNewTest endpoint and hands the reply to the callback from
 * getDefaultCallback. Each parse clears and refills mList and ShopIDStr, so getShopList and
 * getShopIDString reflect only the last parsed page.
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

/**
 * 获取附近商家
 */
public class ShopNearFetchTest extends BaseFetch {
	private static final String TAG = ShopNearFetchTest.class.getSimpleName();
	/**
	 * getShopList returns this same list, so a caller keeping the reference will see it cleared
	 * and refilled by the next parse.
	 */
	List<ShopBean> mList = new ArrayList<ShopBean>();
	String reponseStream;
	String ShopIDStr = "";

	/**
	 * 设置请求参数
	 */
	public void setParamters(double latitude, double longitude, int index,
			int shoptypeID) {
		mParam.clear();
		mParam.put("ALat", String.valueOf(latitude));
		mParam.put("ALng", String.valueOf(longitude));
		mParam.put("PageIndex", String.valueOf(index));
		// Page size is fixed at 10, so index picks which block of ten shops comes back.
		mParam.put("PageSize", String.valueOf(10));
		mParam.put("ShopTypeID", String.valueOf(shoptypeID));
		// Anonymous requests omit SessionID entirely rather than sending an empty value.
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
		// The raw ShopList array is cached before any bean is built, so the cache is written even
		// if ShopBean.get later throws on an entry.
		CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.NearbyCache);

		int count = array.length();
		for (int i = 0; i < count; i++) {
			ShopBean bean = ShopBean.get(array.getJSONObject(i));
			mList.add(bean);
			buffer.append(String.valueOf(bean.ShopID))
			.append(",");
		}
		String mStr= buffer.toString();
		// Drops the trailing comma: IDs 5 and 8 build "5,8," and become "5,8". An empty ShopList
		// leaves ShopIDStr as "".
		if(mStr.length() > 0){
			ShopIDStr = mStr.substring(0, mStr.length()-1);
		}
		
	}

	/**
	 * Looks up the bean's ShopID in the local database and, when a row matches, overwrites the
	 * bean's fields from it and appends it to mList. With no match nothing is added. Exceptions
	 * are printed and swallowed, and the cursor is closed in finally either way.
	 */
	private void searchBeanFromLocal(SQLiteDatabase db, ShopBean bean) {
		Cursor c = null;
		int id;
		try {
			c = db
					.rawQuery(TableSQL.SEARCHE_SHOP_BY_ID,
							new String[] { String.valueOf(bean.ShopID) });
			if (c.moveToFirst()) {
				id = c.getInt(c.getColumnIndex("ShopID"));
				bean.ShopID = id;
				bean.SmallPicUrl = c.getString(c.getColumnIndex("SmallPicUrl"));
				bean.Keyword = c.getString(c.getColumnIndex("Keyword"));
				bean.ShopName = c.getString(c.getColumnIndex("ShopName"));
				bean.Address = c.getString(c.getColumnIndex("Address"));
				bean.AvgPrice = c.getInt(c.getColumnIndex("AvgPrice"));
				bean.StarNum = c.getInt(c.getColumnIndex("StarNum"));
				bean.RecommendedLevel = c.getInt(c
						.getColumnIndex("RecommendedLevel"));
				mList.add(bean);
 			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.host.example/API/");
		parse.appendRegion("Shop").appendRegion("GetNearbyShopListNewTest");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<ShopBean> getShopList() {
		return mList;
	}
	public String getShopIDString(){
		return ShopIDStr;
	}
	
	
}
