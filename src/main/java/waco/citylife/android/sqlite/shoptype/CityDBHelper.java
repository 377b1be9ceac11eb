/*
 * Opens mycity.db and, when it is first created, builds the shop-type, sub-type, hot-circle and
 * city-area tables through each table class's create method.
 */
package waco.citylife.android.sqlite.shoptype;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDBHelper extends SQLiteOpenHelper {
	
	static final String DATABASE_NAME = "mycity.db";
	public static final int VERSION = 1;
	private static CityDBHelper mInstance = null;

	public CityDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	/**
	 * The first context passed is kept; later calls return that instance and ignore their
	 * argument.
	 */
	public static synchronized CityDBHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new CityDBHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ShopTypeTable.create(db);// 创建商家类型表
		SubShopTypeTable.create(db);// 创建商家子类型表
		HotCircleTable.create(db);// 创建热门商圈表
		ItemCityAreaTable.create(db);// 创建城区范围地点表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
