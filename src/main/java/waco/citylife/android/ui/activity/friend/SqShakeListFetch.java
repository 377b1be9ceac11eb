/*
 * Runs an SQL query on local shake data and turns the rows into FriendChatBean objects. request
 * hands the query and its arguments to ShakeInfoSQLiteFetcherImp. The callback fills the list from
 * the cursor and then sends the error code to the caller's handler as msg.what. getShopList
 * returns that same list object, which is refilled on each successful query.
 */
package waco.citylife.android.ui.activity.friend;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.shake.ShakeInfoSQLiteFetcherImp;

public class SqShakeListFetch 
{
	
	public List<FriendChatBean> getShopList()
	{
		return mList;
	}
	
	public void request(final Handler handler,String sql)
   {
	   // Shorthand for a query with no bound arguments.
	   request(handler, sql,null);
   }
	   
   public void request(final Handler handler,String sql,String[] params)
   {	   
	   ShakeInfoSQLiteFetcherImp fetcher = new ShakeInfoSQLiteFetcherImp();
	   fetcher.addParam(sql,params);
	   fetcher.setType(true);
	   fetcher.setCallback(new ISqliteCallback()
	   {
		@Override
		public void callback(final int errorCode,final Cursor stream)
		{						
			// On a nonzero code or a null cursor the list keeps its previous contents, but the
			// handler is still messaged.
			if(errorCode == 0 && stream != null)
			{
				initData(stream);
			}
			handler.sendEmptyMessage(errorCode);
		}
	   });	
	   fetcher.request();		
   }
      
   void initData(Cursor c)
   {
	   // Clearing first makes the list mirror only the latest query.
	   mList.clear();
	   // Rows are read only when the cursor has rows and is not already on its first row. Reading
	   // starts at moveToFirst and continues until moveToNext returns false.
	   if(c.getCount()>0 && !c.isFirst())
	   {
		   c.moveToFirst();
		   do
		   {
			FriendChatBean bean = new FriendChatBean();	
			// Reads by column name, so the query must select UID, NickName, Signature, Icon, Sex,
			// Age, WealthNum, PointsNum, PopularityNum, Distance and Zoneid.
			bean.UID = c.getInt(c.getColumnIndex("UID"));
			bean.Nickname = c.getString(c.getColumnIndex("NickName"));
			bean.Signature = c.getString(c.getColumnIndex("Signature"));
			bean.IconPicUrl = c.getString(c.getColumnIndex("Icon"));
			bean.Sex = c.getInt(c.getColumnIndex("Sex"));
			bean.Age = c.getInt(c.getColumnIndex("Age"));
			bean.WealthNum = c.getInt(c.getColumnIndex("WealthNum"));
			bean.PointsNum = c.getInt(c.getColumnIndex("PointsNum"));
			bean.PopularityNum = c.getInt(c.getColumnIndex("PopularityNum"));
			bean.Distance = c.getInt(c.getColumnIndex("Distance"));
			bean.ZoneID = c.getInt(c.getColumnIndex("Zoneid"));
			mList.add(bean);			
		   }while(c.moveToNext());		   
	   }
	   // The cursor is closed here in every case, so the caller must not use it after the
	   // callback.
	   c.close();
   }
   
   List<FriendChatBean> mList = new ArrayList<FriendChatBean>();
}
