/*
 * Loads contacts from a local SQLite query and exposes them ordered by the pinyin initials of each
 * contact's Name. request hands the SQL to SQLiterFetcherImp. On success its callback fills mList
 * through initData, then forwards the error code to the caller's handler, so the getters only hold
 * data after a what == 0 message.
 */
package waco.citylife.android.ui.activity.friend;

import android.database.Cursor;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.pinyin.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.SQLiterFetcherImp;

public class SAddressListFetch {

	List<AddressListDetailBean> mList = new ArrayList<AddressListDetailBean>();
	String[] sections;

	/**
	 * Sorts mList in place on every call and returns that same list.
	 */
	public List<AddressListDetailBean> getShopList() {
		Collections.sort(mList, new MyComparator());
		return mList;
	}
	
	/**
	 * Returns one section entry per contact in sorted order, not one per distinct letter, so
	 * contacts that share an initial repeat the same entry.
	 */
	public String[] getStrArray() {
		Collections.sort(mList, new MyComparator());
		ArrayList<String> sectionList = new ArrayList<String>();
		int count = mList.size();
		// 按拼音首字母分类
		for (int i = 0; i < count; i++) {
			String sortKey = mList.get(i).sortKey;
			String sortChar = PinYinUtil.getAlpha(mList.get(i).sortKey);
			sectionList.add(sortChar);
		}

		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		return sections;
	}

	public void request(final Handler handler, String sql) {
		request(handler, sql, null);
	}

	public void request(final Handler handler, String sql, String[] args) {
		SQLiterFetcherImp fetcher = new SQLiterFetcherImp();
		fetcher.addParam(sql, args);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback() {
			@Override
			public void callback(int errorCode, Cursor stream) {
				if (errorCode == 0 && stream != null) {
					initData(stream);
				}
				// The handler is notified even on failure; in that case initData is skipped and
				// mList keeps its previous contents.
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}

	void initData(Cursor c) {
		mList.clear();
		// Rows are read only when the cursor is not already on its first row; a fresh cursor sits
		// before the first row, so this holds for it.
		if (c.getCount() > 0 && !c.isFirst()) {
			c.moveToFirst();
			do {
				AddressListDetailBean bean = new AddressListDetailBean();

				bean.UID = c.getInt(c.getColumnIndex("UID"));
				bean.Nickname = c.getString(c.getColumnIndex("Nickname"));
				bean.IsFriend = c.getString(c.getColumnIndex("IsFriend"));
				bean.Name = c.getString(c.getColumnIndex("Name"));
				bean.Tel = c.getString(c.getColumnIndex("Tel"));
				bean.ContactID = c.getInt(c.getColumnIndex("ContactID"));
				// The sort key is the upper-cased first spelling of Name, which is what
				// MyComparator orders by.
				bean.sortKey = PinYinUtil.getFirstSpell(bean.Name)
						.toUpperCase(Locale.getDefault());
				mList.add(bean);
			} while (c.moveToNext());

			LogUtil.v("search my  frindlist ", "Cursor  move to first");
		}
		// The cursor is closed here whatever its row count, so the callback must not read stream
		// after initData.
		c.close();
	}


	class MyComparator implements Comparator<AddressListDetailBean> {

		public int compare(AddressListDetailBean o1, AddressListDetailBean o2) {

			return o1.sortKey.compareTo(o2.sortKey);
		}
	}

}
