/*
 * Runs a SQL query through SQLiterFetcherImp and turns the result rows into FriendChatBean
 * objects. request registers a callback: when the code is 0 and a cursor exists, initData refills
 * mShopList. After that the code is always posted to the caller's Handler as the message's what
 * value, so the caller reads getList only when the code is 0.
 */
package waco.citylife.android.ui.activity.friend;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.SQLiterFetcherImp;
import waco.citylife.android.table.MsgTable;

public class FriendListSearchFetch{
	List<FriendChatBean> mShopList = new ArrayList<FriendChatBean>();
	
	public List<FriendChatBean> getList(){
		return mShopList;
	}
	
	public void request(final Handler handler, String sql){
		// The SQL must take exactly one bound argument, which is the logged-in user's UID as text.
		request(handler, sql, new String[]{UserSessionManager.getUserInfo().UID + ""});
	}
	
	public void request(final Handler handler, String sql, String[] param){
		SQLiterFetcherImp fetcher = new SQLiterFetcherImp();
		fetcher.addParam(sql, param);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback(){
			@Override
			public void callback(int code, Cursor stream) {
				// On failure or a null cursor the previous list is left unchanged, and the handler
				// still gets the code.
				if(code == 0 && stream != null){
					initData(stream);
				}
				handler.sendEmptyMessage(code);
			}
		});
		fetcher.request();
	}
	
	/**
	 * Clears before reading, so each query replaces the list rather than appending to it. The
	 * cursor is closed at the end, so callers must not use it afterwards.
	 */
	void initData(Cursor c){
		mShopList.clear();
		if(c.moveToFirst()){ //判断游标是否为空    
			do{ 
				FriendChatBean bean = new FriendChatBean();
				bean.UID = c.getInt(c.getColumnIndex("UID"));
				bean.Nickname = c.getString(c.getColumnIndex("NickName"));
				bean.IconPicUrl = c.getString(c.getColumnIndex("IconPicUrl"));
				bean.Age = c.getInt(c.getColumnIndex("Age"));
				bean.Sex = c.getInt(c.getColumnIndex("Sex"));
				bean.Mood = c.getInt(c.getColumnIndex("Mood"));
				bean.Signature = c.getString(c.getColumnIndex("Signature"));
				bean.ZoneID = c.getInt(c.getColumnIndex("ZoneID"));
				bean.Constellation = c.getInt(c.getColumnIndex("Constellation"));
				bean.ChatCount = c.getInt(c.getColumnIndex("ChatCount"));
				// Each row needs one more MsgTable lookup, keyed by the current user's UID and the
				// friend's UID.
				bean.LastestTime = MsgTable.getLastTime(SystemConst.appContext ,String.valueOf(UserSessionManager.getUserInfo().UID), String.valueOf(bean.UID));
				mShopList.add(bean);
			}while(c.moveToNext()); 
		}
		c.close();
	}
}
