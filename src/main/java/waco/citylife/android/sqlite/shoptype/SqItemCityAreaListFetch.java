/*
 * Runs a SQL query and loads each row's TypeCodeID and CODENAME columns into ShopTypeListBean
 * entries. It then posts the error code to the caller's Handler, and getZoneList should be read
 * only after that message arrives.
 */
package waco.citylife.android.sqlite.shoptype;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.sqlite.ISqliteCallback;

public class SqItemCityAreaListFetch {
	List<ShopTypeListBean> mList = new ArrayList<ShopTypeListBean>();
	public List<ShopTypeListBean> getZoneList() {
		return mList;
	}
	public void request(Handler handler, String sql) {
		request(handler, sql, null);
	}

	public void request(final Handler handler,  String sql, String[] params) {
		CityInfoSQLiteFetcherImp fetcher = new CityInfoSQLiteFetcherImp();
		fetcher.addParam(sql, params);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback() {
			@Override
			public void callback(int errorCode, Cursor stream) {
				if (errorCode == 0
						&& stream != null) {
					initData(stream);
				}
				// Sent whether or not the query succeeded. On failure the list is not cleared and
				// still holds the previous result.
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}

	void initData(Cursor c) {
		mList.clear();
		// The query must return columns named TypeCodeID and CODENAME. If a column is missing,
		// getColumnIndex returns -1 and the getter fails.
		if (c.getCount() > 0 && !c.isFirst()) {
			c.moveToFirst();
			do {
				ShopTypeListBean bean = new ShopTypeListBean();
				bean.TypeCode = c.getInt(c.getColumnIndex("TypeCodeID"));
				bean.TypeName = c.getString(c.getColumnIndex("CODENAME"));
				mList.add(bean);
			} while (c.moveToNext());
		}
		c.close();
	}
}
