/*
 * Runs a SQL query through SQLiterFetcherImp and turns at most ten rows into MsgBean entries held
 * in mShopList. request binds the saved user id to the query's arguments. The callback fills the
 * list through initData on success and then posts the error code to the handler, so getList should
 * be read after that message.
 */
package waco.citylife.android.fetch.sql;

import android.database.Cursor;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.SQLiterFetcherImp;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.util.SharePrefs;

public class DialogueSearchFetch{

	List<MsgBean> mShopList = new ArrayList<MsgBean>();
	public List<MsgBean> getList(){
		return mShopList;
	}

	int UID;
	public void request(final Handler handler,String sql){
		// Falls back to 0 when no uid has been saved.
		UID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		// Supplies three arguments, each the current uid, for a query with three placeholders.
		String[] date=new String[3];
		date[0]=String.valueOf(UID);
		date[1]=String.valueOf(UID);
		date[2]=String.valueOf(UID);
		request(handler,sql, date);
	}
	
	public void request(final Handler handler, String sql ,String[] date){
		SQLiterFetcherImp fetcher = new SQLiterFetcherImp();
		fetcher.addParam(sql, date);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback() {
			@Override
			public void callback(int errorCode, Cursor avt) {
				// A failed query or a null cursor leaves the previous list in place, and the
				// handler still receives the code.
				if(errorCode==0 && avt!=null){
					initData(avt);
				}
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}
	
	void initData(Cursor c) {

		mShopList.clear();
		int j=0;
		if(c.moveToFirst()) {
			do{
				// Stops after ten rows: a cursor with 15 rows gives a list of 10.
				if(j==10){
					break;
				}
				MsgBean temp = new MsgBean();
				temp.ID = c.getInt(c.getColumnIndex("ID"));
				temp.MsgType = c.getInt(c.getColumnIndex("MsgType"));
				
				//由于自己发出去的消息，自己也算是收件人，所以自己发出去的消息也会在这里展示
				//所以要在这里做下分支判断
				temp.FromUID = c.getInt(c.getColumnIndex("Frome_Uid"));
				
				LogUtil.v("DialogueSearchFetcher", "FromUID: " + temp.FromUID);
				// For a row this user sent, the recipient's name and icon are shown and the UID
				// column becomes the other party. The count below is therefore per counterpart.
				if(temp.FromUID == UID) {
					temp.Nickname = c.getString(c.getColumnIndex("ToNickName"));
					temp.IconPicUrl = c.getString(c.getColumnIndex("ToIcon"));
					temp.FromUID = c.getInt(c.getColumnIndex("UID"));
				} else {	
					temp.Nickname = c.getString(c.getColumnIndex("NickName"));
					temp.IconPicUrl = c.getString(c.getColumnIndex("Icon"));
				}
				
				temp.ZoneID = c.getInt(c.getColumnIndex("ZoneID"));
				
				temp.Constellation = c.getInt(c.getColumnIndex("Constellation"));
				temp.CreateDate = c.getLong(c.getColumnIndex("CreateDate"));
				
				temp.Msg = c.getString(c.getColumnIndex("Content"));
				temp.Sex = c.getInt(c.getColumnIndex("Sex"));
				// The count uses the session's user id, while the comparison above uses the saved
				// uid.
				temp.chatCount = MsgTable.getConversationCount(SystemConst.appContext, String.valueOf(UserSessionManager.getUserInfo().UID), String.valueOf(temp.FromUID));


				temp.ExtensionsData = c.getString(c.getColumnIndex("ExtensionsData"));
				mShopList.add(temp);

				j++;
			} while(c.moveToNext());
		}
		// The cursor is closed here, including when it had no rows.
		c.close();
	}

}
