/*
 * Runs one SQL statement or query on a new background thread and reports the outcome through an
 * ISqliteCallback. A caller sets the SQL and bind arguments with addParam, chooses query mode with
 * setType (statement mode is the default), sets the callback, and then calls request. run reads
 * these fields on the new thread, so all of them must be set before request. The callback gets 0
 * on success, with the Cursor in query mode, or -100 and null after an exception.
 */
package waco.citylife.android.sqlite.shoptype;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.ISqliteCallback;

/**
 * 在后台线程中执行SQLite数据库操作
 */
public class CityInfoSQLiteFetcherImp extends CityDBHelper implements Runnable {

	private ISqliteCallback mCallback;
	private String[] mParams;
	private String mSqlStr;
	private boolean mDoQuery = false;
	protected String TAG = CityInfoSQLiteFetcherImp.class.getSimpleName();
	
	public CityInfoSQLiteFetcherImp() {
		super(SystemConst.appContext);
	}

	public void addParam(String sqlstr, String[] params) {
		mSqlStr = sqlstr;
		mParams = params;
	}

	public void setType(boolean isQuery) {
		mDoQuery = isQuery;
	}

	public void setCallback(ISqliteCallback callback) {
		mCallback = callback;
	}

	public void request() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			printSearchCotnent();
			// Only one branch runs, chosen by mDoQuery as it stands when the thread reaches this
			// point.
			if (mDoQuery) {
				doExcuteQuery(db);
			} else {
				doExcuteSQL(db);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != db) {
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
			db.execSQL(mSqlStr, mParams);
			if (mCallback != null) {
				// 0：执行成功
				mCallback.callback(0, null);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (mCallback != null) {
				// -100：执行异常
				mCallback.callback(-100, null);
			}
		} finally {
			if (null != db) {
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
			// The callback runs on the worker thread and receives the Cursor still open; nothing
			// in this class closes it.
			Cursor c = db.rawQuery(mSqlStr, mParams);
			if (mCallback != null) {
				mCallback.callback(0, c);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (mCallback != null) {
				mCallback.callback(-100, null);
			}
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	private void printSearchCotnent() {
		LogUtil.v(TAG, mSqlStr);
		if (mParams != null) {
			int iCount = mParams.length;
			for (int i = 0; i < iCount; i++) {
				LogUtil.v(TAG, mParams[i]);
			}
		}
	}
}
