/*
 * Runs a SQL query and loads each row into a ShopTypeChildBean with its code, name and parent
 * MainID. Column names come from SubShopTypeTable, so the query must select that table's columns.
 * The error code is posted to the caller's Handler afterwards, and getSubShopTypeList should be
 * read only after that message arrives.
 */
package waco.citylife.android.sqlite.shoptype;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopTypeChildBean;
import waco.citylife.android.sqlite.ISqliteCallback;

public class SqSubShopTypeListFetch {
	List<ShopTypeChildBean> mList = new ArrayList<ShopTypeChildBean>();
	public List<ShopTypeChildBean> getSubShopTypeList() {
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
				// Posted even on failure. In that case mList is left as it was from the previous
				// request.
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
				ShopTypeChildBean bean = new ShopTypeChildBean();
				bean.CodeID = c.getInt(c.getColumnIndex(SubShopTypeTable.FIELD_CODEID));
				bean.CodeName = c.getString(c.getColumnIndex(SubShopTypeTable.FIELD_CODENAME));
				// MainID links each sub-type to the TypeCode of its parent shop type, the value
				// SubShopTypeTable.insert stores from its ShopTypeBean.
				bean.MainID = c.getInt(c.getColumnIndex(SubShopTypeTable.FIELD_MAINID));
				mList.add(bean);
			} while (c.moveToNext());
		}
		c.close();
	}
}
