/*
 * Fetches shops added or changed since the last stored timestamp for the current zone, through
 * Shop/GetNewShopList. request sends the zone's stored ModDate. parse reads each ShopInfo into
 * mList and writes those shops into ShopTable. It then stores the response's ModDate in CityTable,
 * so the next request starts from that time. The database opened in parse is closed in finally,
 * even when writing fails.
 */
package waco.citylife.android.fetch;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.sqlite.shop.ShopDBHelper;
import waco.citylife.android.sqlite.shop.ShopTable;
import waco.citylife.android.table.CityTable;

public class LastestShopListFetch extends BaseFetch {
	private List<ShopBean> mList = new ArrayList<ShopBean>();
	/**
	 * Open writable database used by insertList; it is set only inside parse.
	 */
	SQLiteDatabase helper;

	public LastestShopListFetch() {
		super();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray jsonArray;
		JSONObject shopJson;
		jsonArray = object.getJSONArray("ShopList");
		// The list is reset on each response, so it holds only the latest batch.
		mList.clear();

		int len = jsonArray.length();
		ShopBean shopBean;
		for (int i = 0; i < len; i++) {

			// Each array entry wraps the shop in a ShopInfo object; a missing one throws before
			// any database work.
			shopJson = jsonArray.getJSONObject(i).getJSONObject("ShopInfo");

			shopBean = ShopBean.get(shopJson);
			mList.add(shopBean);
		}
		// Any failure here is caught and printed. ModDate is read after insertList, so a failed
		// insert leaves the old timestamp and the same range is asked for again. A missing ModDate
		// keeps the inserted rows but does not advance the timestamp.
		try {
			ShopDBHelper dbHelper = new ShopDBHelper(SystemConst.appContext);

			helper = dbHelper.getWritableDatabase();
			insertList();
			long modeData = object.getLong("ModDate");
			LogUtil.i("LastestShopListFetch", "modeData:" + modeData);
			CityTable.setCityLatestTimeStamp(SystemConst.getCurrentZoneID(),
					modeData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * For each bean, ShopTable.delete runs before ShopTable.insert, so earlier stored data for
	 * that shop is removed before the new row is written.
	 */
	private void insertList() {
		for (ShopBean bean : mList) {
			ShopTable.delete(helper, bean);// 先删除以前的
			ShopTable.insert(helper, bean);
		}
	}

	@Override
	public void request(Handler handle) {
		// Parameters are rebuilt on every call from the stored timestamp and the current zone;
		// RNum asks for up to 10000 shops.
		mParam.clear();
		long modeData = CityTable.getCityLatestTimeStamp(SystemConst.getCurrentZoneID());
		mParam.put("ModDate", String.valueOf(modeData));
		mParam.put("RNum", String.valueOf(10000));
		mParam.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
		NetFetcherImp mNetFetcherImp = new NetFetcherImp();
		UrlParse mUrlParse = new UrlParse("http://api.app.example/API/");
		mUrlParse.appendRegion("Shop").appendRegion("GetNewShopList");
		mUrlParse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		mNetFetcherImp.setUrlparse(mUrlParse);
		mNetFetcherImp.setCallBack(getDefaultCallback(handle));
		mNetFetcherImp.request();
	}

}
