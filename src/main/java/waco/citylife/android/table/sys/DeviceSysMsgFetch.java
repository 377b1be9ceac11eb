/*
 * Runs a SQL query on the system database through a callback-based fetcher and turns the resulting
 * rows into SysMsgBean objects kept in one shared list. It then signals the caller's Handler with
 * the error code.
 */
package waco.citylife.android.table.sys;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.SysMsgBean;
import waco.citylife.android.sqlite.ISqliteCallback;

public class DeviceSysMsgFetch{
	
	List<SysMsgBean> mShopList = new ArrayList<SysMsgBean>();
	
	public List<SysMsgBean> getList(){
		return  mShopList;
	}

	public void request(final Handler handler, String sql){
		request(handler,sql,null);
	}
	
	public void request(final Handler handler, String sql, String[] params){
		SysSQLiteFetcherImp fetcher = new SysSQLiteFetcherImp();
		fetcher.addParam(sql, params);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback(){
			public void callback(int errorCode, Cursor stream) {
				// The handler gets the error code whether or not rows were read, so a non-zero
				// code arrives with the previous list untouched.
				if (errorCode == 0 && stream!=null) {
					initData(stream);
				}
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}
	
	void initData(Cursor c){
		
		mShopList.clear();
		if (c.moveToFirst()) {
			do {
				final SysMsgBean bean = new SysMsgBean();
				bean.MsgID=c.getInt(c.getColumnIndex(SysMsgTable.FIELD_MSGID));
				bean.Type=c.getInt(c.getColumnIndex(SysMsgTable.FIELD_MSG_TYPE));
				bean.TypeName=c.getString(c.getColumnIndex(SysMsgTable.FIELD_TYPE_NAME));
				bean.CreateDate=c.getLong(c.getColumnIndex(SysMsgTable.FIELD_TIME));
				bean.Text=c.getString(c.getColumnIndex(SysMsgTable.FIELD_TEXT));
				bean.Url=c.getString(c.getColumnIndex(SysMsgTable.FIELD_URL));
				// Read = 1 is stored for unread messages, so it maps to read == false; any other
				// value, including 0, counts as read.
				int read = c.getInt(c.getColumnIndex(SysMsgTable.FIELD_READ));
				if(read==1){
					bean.read=false;
				}else{
					bean.read=true;
				}
				mShopList.add(bean);
			} while (c.moveToNext());
		}
		c.close();
	}
	
}
