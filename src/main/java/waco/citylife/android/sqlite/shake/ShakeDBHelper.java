/*
 * Opens the separate ShakeInfo.db database and builds its single shake table through
 * UserShakeTable when the file is first created.
 */
package waco.citylife.android.sqlite.shake;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import waco.citylife.android.table.UserShakeTable;

public class ShakeDBHelper extends SQLiteOpenHelper
{

    static final String DATABASE_NAME = "ShakeInfo.db";
    public static final int VERSION = 1;

    public ShakeDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        UserShakeTable.create(db);
        
    }

    /**
     * Left empty: with VERSION at 1 there is nothing to migrate, and raising VERSION would keep
     * the old schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}
