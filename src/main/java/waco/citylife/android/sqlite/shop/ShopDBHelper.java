/*
 * Opens the ShopInfo.db SQLite database at version 1. The first time the database is created, it
 * builds the shop table and then the intro temp table through their static create methods.
 */
package waco.citylife.android.sqlite.shop;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nostra13.universalimageloader.utils.LogUtil;

/**
 * 商户数据库帮助类
 * 
 */
public class ShopDBHelper extends SQLiteOpenHelper {

	//版本号
	public static final int VERSION = 1;
	//数据库名字
	static final String DATABASE_NAME = "ShopInfo.db";

	public ShopDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * OnCreate 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.v("ShopDBHelper", "CRATE TABLE");
		// Both tables are built in the same onCreate call, so any new table must also be created
		// here for fresh installs.
		ShopTable.create(db);
		ShopIntroTempTable.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
