/*
 * Opens SysNotify.db at version 1 through SQLiteOpenHelper and creates the system-message table
 * through SysMsgTable when the file is first created.
 */
package waco.citylife.android.table.sys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nostra13.universalimageloader.utils.LogUtil;

public class SystemDBHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "SysNotify.db"; // database name
	/**
	 * Raising this triggers onUpgrade on databases created at a lower version, and onUpgrade
	 * leaves the schema as it is.
	 */
	public static final int VERSION = 1;

	public SystemDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.v("SystemDB", "CRATE TABLE");
		SysMsgTable.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		return;
	}
}
