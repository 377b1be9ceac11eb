/*
 * Runs a SQL query through CityInfoSQLiteFetcherImp and turns each row's CodeID and CodeName into
 * a ShopTypeBean in mList. The caller's Handler then receives the error code as msg.what, and
 * getHotCirCleList is valid to read only after that.
 */
package waco.citylife.android.sqlite.shoptype;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.sqlite.ISqliteCallback;

public class SqHotCircleListFetch {
	List<ShopTypeBean> mList = new ArrayList<ShopTypeBean>();
	public List<ShopTypeBean> getHotCirCleList() {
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
				// The handler is notified even when the query fails. In that case initData is
				// skipped, so mList keeps whatever it held from an earlier request.
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}

	void initData(Cursor c) {
		mList.clear();
		if (c.getCount() > 0 && !c.isFirst()) {
			c.moveToFirst();
			do {
				ShopTypeBean bean = new ShopTypeBean();
				bean.TypeCode = c.getInt(c.getColumnIndex("CodeID"));
				bean.TypeName = c.getString(c.getColumnIndex("CodeName"));
				mList.add(bean);
			} while (c.moveToNext());
		}
		// The cursor is closed here after reading, so it must not be used again once the callback
		// returns.
		c.close();
	}
}
