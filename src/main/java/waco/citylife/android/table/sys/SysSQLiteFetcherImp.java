/*
 * Runs one SQL statement or query against the system-notification database on a new background
 * thread and reports the outcome through an ISqliteCallback. A caller sets the statement with
 * addParam, the mode with setType and the listener with setCallback, then calls request. run opens
 * the writable database, logs the statement and its arguments, and hands off to doExcuteQuery or
 * doExcuteSQL. Both report code 0 on success and -100 on an exception. Only the query path passes
 * a Cursor to the callback. The fields are read on the worker thread, so they must be set before
 * request is called.
 */
package waco.citylife.android.table.sys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.ISqliteCallback;

public class SysSQLiteFetcherImp extends SystemDBHelper implements Runnable {
	/**
	 * When true, run issues rawQuery and passes the cursor on; when false, it runs execSQL and the
	 * callback gets null.
	 */
	private boolean mDoQuery = false;
	private String mSqlStr;
	private String mParams[];
	private ISqliteCallback mCallback;
	protected String TAG = SysSQLiteFetcherImp.class.getSimpleName();

	public SysSQLiteFetcherImp() {
		super(SystemConst.appContext);
	}

	public void addParam(String sql, String[] params) {
		mSqlStr = sql;
		mParams = params;
	}

	public void setType(boolean doQuery) {
		mDoQuery = doQuery;
	}

	public void setCallback(ISqliteCallback back) {
		mCallback = back;
	}

	/**
	 * Each call starts a fresh thread that reads the current field values, so calling it twice
	 * runs the same statement twice.
	 */
	public void request() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();

			printSearchCotnent();

			if (mDoQuery) {
				doExcuteQuery(db);
			} else {
				doExcuteSQL(db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 在内部自动回调接口
	 */
	protected void doExcuteSQL(SQLiteDatabase db) throws Exception {
		try {
			// A null database returns here without invoking the callback at all.
			if (db == null) {
				LogUtil.w(TAG, "can not get writable database");
				return;
			}

			db.execSQL(mSqlStr, mParams);

			if (mCallback != null)
				mCallback.callback(0, null);

		} catch (Exception e) {
			e.printStackTrace();
			if (mCallback != null)
				mCallback.callback(-100, null);
		} finally {
			if (db != null)
				db.close();
		}

	}

	/**
	 * 在内部自动回调接口
	 */
	protected void doExcuteQuery(SQLiteDatabase db) {
		try {
			if (db == null) {
				LogUtil.w(TAG, "can not get writable database");
				return;
			}

			// On success the callback gets code 0 with this cursor; an exception from rawQuery
			// yields -100 with a null cursor instead.
			Cursor c = db.rawQuery(mSqlStr, mParams);

			if (mCallback != null)
				mCallback.callback(0, c);

		} catch (Exception e) {
			e.printStackTrace();
			if (mCallback != null)
				mCallback.callback(-100, null);
		} finally {
			if (db != null)
				db.close();
		}

	}

	private void printSearchCotnent() {
		LogUtil.v(TAG, mSqlStr);

		// mParams may be null for statements without placeholders, so the arguments are only
		// logged when present.
		if (mParams != null) {
			int count = mParams.length;

			int i = 0;
			for (i = 0; i < count; i++) {
				LogUtil.v(TAG, mParams[i]);
			}
		}
	}
}
