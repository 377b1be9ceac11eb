/*
 * Loads the signed-in user's friends from a local SQLite query, builds section letters sorted by
 * pinyin and a separate starred list, and writes the sort data back to T_USER. On success request
 * reads "key_frilist_sort" into mIsReSort and calls initData. initData either collects star and
 * section entries row by row from the stored SortChar through getsortInfo, or sorts mList and
 * calls getStrArray. getStrArray recomputes sortChar and the sort index, fills both lists and
 * persists them through updateDBbySortInfo. sortFriendList runs the same full pass over
 * UserTable's friend list.
 */
package waco.citylife.android.ui.activity.friend;

import android.database.Cursor;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.pinyin.PinYinUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.SQLiterFetcherImp;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.util.SharePrefs;

public class SFriendListFetch {
	public final String TAG = "SFriendListFetch";
	List<FriendChatBean> mList = new ArrayList<FriendChatBean>();
	List<FriendChatBean> mStarList = new ArrayList<FriendChatBean>();
	/**
	 * Read once at construction; it scopes every UPDATE to the current user and is 0 when no uid
	 * is stored.
	 */
	private int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0); // 用户uid
	String[] sections;
	ArrayList<String> sectionList = new ArrayList<String>();
	/**
	 * Chooses between the stored-order path and the full re-sort in initData; it is set in request
	 * and can be forced to true by any row that lacks SortChar.
	 */
	private boolean mIsReSort = false;

	/**
	 * No sorting happens here; the order is the cursor order or the order of the last sort.
	 */
	public List<FriendChatBean> getShopList() {
		return mList;
	}

	/**
	 * 释放占用空间
	 */
	public void ReleaseData() {
		// After this the lists are null, so any later call on this object throws
		// NullPointerException.
		mList.clear();
		mStarList.clear();
		sectionList.clear();
		mList = null;
		mStarList = null;
		sectionList = null;
		sections = null;
	}

	/**
	 * Entries are appended to mStarList and sectionList without clearing them, so both must be
	 * empty beforehand or entries are duplicated.
	 */
	public String[] getStrArray() {
		int count = mList.size();

		for (int i = 0; i < count; i++) {
			FriendChatBean bean = mList.get(i);
			String sortKey = bean.sortKey;
			// 按拼音首字母分类
			String sortChar = PinYinUtil.getAlpha(bean.sortKey);
			bean.sortChar = sortChar;
			// sort is the position after sorting; for example, the third friend gets 2, which is
			// written to the Sort column.
			bean.sort = i;

			if (bean.StarMark == 1) {
				mStarList.add(copyBean(bean));
			}

			sectionList.add(sortChar);
		}

		sections = new String[sectionList.size()];
		sectionList.toArray(sections);

		LogUtil.i(TAG, "sFriendListFetch  getStrArray()");
		// 在这里更新数据库操作
		updateDBbySortInfo();
		return sections;
	}

	/**
	 * 复制星标列表所需的字段
	 * 
	 * @param bean
	 * @return
	 */
	public FriendChatBean copyBean(FriendChatBean bean) {
		// Only the listed fields are copied; RemarkName, sortKey, sortChar and ChatCount keep
		// their defaults, but Nickname already holds the remark name when initData set one.
		FriendChatBean temp = new FriendChatBean();
		temp.Nickname = bean.Nickname;
		temp.IconPicUrl = bean.IconPicUrl;
		temp.UID = bean.UID;
		temp.Sex = bean.Sex;
		temp.Signature = bean.Signature;
		temp.IsNianFei = bean.IsNianFei;
		temp.LevelCode = bean.LevelCode;
		temp.LevelName = bean.LevelName;
		temp.Age = bean.Age;
		return temp;
	}

	public List<FriendChatBean> getStarList() {
		return mStarList;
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
					// 需要在initdata时进行判断
					if (SharePrefs.get(SystemConst.appContext,
							"key_frilist_sort", 0) == 1) {
						mIsReSort = true;
					} else {
						mIsReSort = false;
					}
					initData(stream);
				}
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}

	FriendChatBean tBean;

	void initData(Cursor c) {
		mList.clear();
		sectionList.clear();
		mStarList.clear();
		if (c.getCount() > 0 && !c.isFirst()) {
			c.moveToFirst();
			do {
				tBean = new FriendChatBean();
				tBean.UID = c.getInt(c.getColumnIndex("UID"));
				tBean.Nickname = c.getString(c.getColumnIndex("NickName"));
				tBean.Signature = c.getString(c.getColumnIndex("Signature"));
				tBean.IconPicUrl = c.getString(c.getColumnIndex("Icon"));
				tBean.Sex = c.getInt(c.getColumnIndex("Sex"));
				tBean.Age = c.getInt(c.getColumnIndex("Age"));
				tBean.ChatCount = c.getInt(c.getColumnIndex("ChatCount"));
				tBean.RemarkName = c.getString(c.getColumnIndex("RemarkName"));
				tBean.LastestTime = c.getInt(c.getColumnIndex("LastestTime"));

				tBean.IsNianFei = c.getInt(c.getColumnIndex("IsNianFei"));
				tBean.LevelCode = c.getString(c.getColumnIndex("LevelCode"));
				tBean.LevelName = c.getString(c.getColumnIndex("LevelName"));
				// A non-empty remark name replaces the nickname, so both display and the fallback
				// sort key use it.
				if (!StringUtil.isEmpty(tBean.RemarkName)) {
					tBean.Nickname = tBean.RemarkName;
				}
				tBean.sortKey = c.getString(c.getColumnIndex("SortKey"));
				/* 数据库中可能还没有sortkey */
				if (StringUtil.isEmpty(tBean.sortKey)) {
					tBean.sortKey = PinYinUtil.getFirstSpell(tBean.Nickname)
							.toUpperCase(Locale.getDefault());
				}
				tBean.StarMark = c.getInt(c.getColumnIndex("StarMark"));
				tBean.sortChar = c.getString(c.getColumnIndex("SortChar"));
				/* 只要有一个字段没有sortChar,就要重新排序,全排序 */
				if (StringUtil.isEmpty(tBean.sortChar)) {
					mIsReSort = true;
					LogUtil.i(TAG, "---每一个sortChar---" + "misResort = "
							+ mIsReSort);
				}
				mList.add(tBean);

				// getsortInfo sees mIsReSort after this row may have flipped it, so a row that
				// lacks SortChar adds no entry.
				getsortInfo(tBean);
			} while (c.moveToNext());

			LogUtil.v("search my  frindlist ", "Cursor  move to first");
		}

		LogUtil.i(TAG,
				"--"
						+ "shareprefs = "
						+ SharePrefs.get(SystemConst.appContext,
								"key_frilist_sort", 0));
		c.close();
		// When re-sorting, getStrArray refills mStarList and sectionList, so they are emptied
		// first.
		if (mIsReSort) {
			mStarList.clear();
			sectionList.clear();
			Collections.sort(mList, new MyComparator());
			getStrArray();
		} else {
			// On the stored-order path the sections come from the SortChar values in cursor order,
			// with no sort applied.
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}
	}

	/* 更新数据库操作 */
	public void updateDBbySortInfo() {
		int size = mList.size();
		List<String> sqlList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			FriendChatBean bean = mList.get(i);
			if (bean.sortKey != null && !bean.sortKey.equals("")) {
				// The in-memory sortKey is overwritten with its URL-encoded form using the
				// platform default charset, so later comparisons use the encoded text; for
				// example, "A B" becomes "A+B".
				bean.sortKey = URLEncoder.encode(bean.sortKey);
			}

			// quoteLiteral doubles single quotes so a value stays inside its SQL literal, turning
			// O'K into O''K; a null value is concatenated as the text 'null'.
			sqlList.add("UPDATE T_USER SET SortKey=" + "'"
					+ quoteLiteral(bean.sortKey) + "'" + ", SortChar=" + "'"
					+ quoteLiteral(bean.sortChar)
					+ "'" + ", Sort=" + bean.sort + " WHERE UID=" + bean.UID
					+ " AND UserID=" + userid);
		}
		UserTable.UpdataSortInfo(sqlList);
		LogUtil.i(TAG, "-----用数据库事务插入------");
	}

	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public final int ACTION_UPDATA_SROTINFO = 16;

	/**
	 * This does nothing during a re-sort, because getStrArray builds both lists afterwards.
	 */
	public void getsortInfo(FriendChatBean bean) {
		if (!mIsReSort) {
			if (bean.StarMark == 1) {

				mStarList.add(copyBean(bean));
				LogUtil.i(TAG, "添加星标列表size（）=" + mStarList.size() + "---"
						+ "misresort=" + mIsReSort);
			}
			sectionList.add(bean.sortChar);
		}

	}

	public void sortFriendList() {

		// mList is replaced by UserTable's result; if that is null, mList becomes an empty list
		// and sections stays as it was.
		mList = UserTable.SearchFriendsSortkey(SystemConst.appContext);
		if (mList != null) {
			LogUtil.i(TAG, "---------获得好友的个数数据库=" + mList.size());
			Collections.sort(mList, new MyComparator());
			getStrArray();
		} else
			mList = new ArrayList<FriendChatBean>();

	}

	class MyComparator implements Comparator<FriendChatBean> {

		public int compare(FriendChatBean o1, FriendChatBean o2) {

			return o1.sortKey.compareTo(o2.sortKey);
		}
	}

}
