/*
 * Runs one SQL statement or query against the shop database on a new background thread and reports
 * the outcome through a callback. A caller sets the SQL and its bound arguments with addParam,
 * picks query or plain statement with setType, sets the callback, then calls request. run opens a
 * writable database, logs the SQL and each argument, and hands off to the query path or the
 * statement path. Both paths report code 0 on success, with a cursor for queries, and -100 when an
 * exception is caught.
 */
package waco.citylife.android.sqlite.shop;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.ISqliteCallback;

/**
 * 本地服务类，提供一些基本的数据库语句操作
 * 
 */
public class ShopInfoSQLiteFetcherImp extends ShopDBHelper implements Runnable {
	private String mSqlStr;
	private String[] mParams;
	private ISqliteCallback mCallback;
	/**
	 * Defaults to false, so without setType(true) the SQL goes through execSQL and no cursor is
	 * passed back.
	 */
	private boolean mDoQuery = false;
	protected String TAG = ShopInfoSQLiteFetcherImp.class.getSimpleName();

	public ShopInfoSQLiteFetcherImp() {
		super(SystemConst.appContext);
	}

	public void addParam(String sqlStr, String[] params) {
		mSqlStr = sqlStr;
		mParams = params;
	}

	public void setType(boolean isQuerySQL) {
		mDoQuery = isQuerySQL;
	}

	public void setCallback(ISqliteCallback cb) {

		mCallback = cb;
	}

	/**
	 * Each call starts a fresh thread that runs this same object and reads its fields there, so
	 * addParam, setType and setCallback have to be called before request.
	 */
	public void request() {

		new Thread(this).start();
	}

	@Override
	public void run() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			printSearchCotnent();
			if (mDoQuery) {
				doExcuteQuery(db);
			} else {
				doExcuteSQL(db);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	protected void doExcuteSQL(SQLiteDatabase db) throws Exception {
		try {
			if (db == null) {
				LogUtil.w(TAG, "can not get writable database");
				return;
			}
			// 执行SQL语句
			db.execSQL(mSqlStr, mParams);
			// Success is reported as code 0 with no data, since execSQL produces no rows.
			if (mCallback != null) {
				mCallback.callback(0, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mCallback != null) {
				mCallback.callback(-100, null);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	protected void doExcuteQuery(SQLiteDatabase db) {
		try {
			if (db == null) {
				LogUtil.w(TAG, "can not get writable database");
				return;
			}
			// The bound arguments fill the ? placeholders in order; the cursor is handed to the
			// callback as it is, with code 0.
			Cursor cs = db.rawQuery(mSqlStr, mParams);
			if (mCallback != null) {
				mCallback.callback(0, cs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mCallback != null) {
				mCallback.callback(-100, null);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private void printSearchCotnent() {
		LogUtil.v(TAG, mSqlStr);
		// A null argument array is allowed and logs only the SQL text.
		if (mParams != null) {
			int count = mParams.length;
			for (int i = 0; i < count; i++) {
				LogUtil.v(TAG, mParams[i]);
			}
		}
	}

}
