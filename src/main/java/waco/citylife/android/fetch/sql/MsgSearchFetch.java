/*
 * Loads message rows into MsgBean objects with every column, including picture, file, gift and
 * order data. request chooses its query arguments by whether the SQL contains "MSGTYPE>?". The
 * SQLite callback fills mShopList through initData when the code is 0 and a cursor came back, then
 * posts the code to the handler, after which getList holds the rows. Each row also gets a
 * conversation count from MsgTable and, when ExtensionsData is non-empty, product fields parsed
 * from that JSON.
 */
package waco.citylife.android.fetch.sql;

import android.database.Cursor;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.SQLiterFetcherImp;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.util.SharePrefs;

public class MsgSearchFetch{

	List<MsgBean> mShopList = new ArrayList<MsgBean>();
	public List<MsgBean> getList(){
		return mShopList;
	}

	public final String TAG="MsgSearchFetch";
	int UID;
	public void request(final Handler handler,String sql){
		// Falls back to 0 when no uid has been saved.
		UID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		boolean isLogin=UserSessionManager.isLogin();
		if(isLogin){
			
		}
		// With "MSGTYPE>?", the arguments are 17 then the uid, so that placeholder must come
		// before the uid's. Any other SQL gets only the uid, as a single argument.
		if(sql.contains("MSGTYPE>?")){
			String[] date=new String[2];
			date[0]=String.valueOf(17);
			date[1]=String.valueOf(UID);
			request(handler,sql, date);
		}else{
			String[] date=new String[1];
			date[0]=String.valueOf(UID);
			request(handler,sql, date);
		}
	}	
	
	public void request(final Handler handler, String sql ,String[] date){
		SQLiterFetcherImp fetcher = new SQLiterFetcherImp();
		fetcher.addParam(sql, date);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback() {
			@Override
			public void callback(int errorCode, Cursor avt) {
				// A failed query or a null cursor keeps the previous list, and the handler is
				// still told the code.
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
		// Every row is kept, with no row limit.
		if(c.moveToFirst()) {
			do{
				MsgBean temp = new MsgBean();
				temp.ID = c.getInt(c.getColumnIndex("ID"));
				temp.MsgType = c.getInt(c.getColumnIndex("MsgType"));
				
				temp.FromUID = c.getInt(c.getColumnIndex("Frome_Uid"));
				
				LogUtil.v("MsgSearchFetcher", "FromUID: " + temp.FromUID);
				temp.Nickname = c.getString(c.getColumnIndex("NickName"));
				temp.IconPicUrl = c.getString(c.getColumnIndex("Icon"));
				
				temp.ZoneID = c.getInt(c.getColumnIndex("ZoneID"));
				
				temp.Constellation = c.getInt(c.getColumnIndex("Constellation"));
				temp.CreateDate = c.getLong(c.getColumnIndex("CreateDate"));
				temp.Msg = c.getString(c.getColumnIndex("Content"));
				temp.MsgID = c.getInt(c.getColumnIndex("MsgID"));
				temp.Sex = c.getInt(c.getColumnIndex("Sex"));
				temp.Age = c.getInt(c.getColumnIndex("Age"));
				// frendId and FromUID are both read from the sender column.
				temp.frendId= c.getInt(c.getColumnIndex("Frome_Uid"));
				// The count is keyed by the saved uid and the sender of this row.
				temp.chatCount = MsgTable.getConversationCount(SystemConst.appContext, String.valueOf(UID), String.valueOf(temp.FromUID));
				
				temp.ExtensionsData = c.getString(c.getColumnIndex("ExtensionsData"));
				temp.DynamicID =c.getInt(c.getColumnIndex("DynamicID"));
				temp.ReviewID =c.getInt(c.getColumnIndex("ReviewID"));
				temp.ReviewMsg =c.getString(c.getColumnIndex("ReviewMsg"));
				temp.ToReviewID =c.getInt(c.getColumnIndex("ToReviewID"));
				temp.ToReviewMsg =c.getString(c.getColumnIndex("ToReviewMsg"));
				String SmallPicUrl = c.getString(c.getColumnIndex("SmallPicUrl"));
				// Fills the "[SessionID]" token in the stored URL with the current session id at
				// load time. A later session change only shows up after the rows are loaded again.
				temp.SmallPicUrl = SmallPicUrl.replace("[SessionID]",UserSessionManager.getSessionID());
				
				LogUtil.v(TAG, temp.SmallPicUrl);
				temp.BigPicUrl =c.getString(c.getColumnIndex("BigPicUrl"));
				temp.SmallPicHeight=c.getInt(c.getColumnIndex("SmallPicHeight"));
				temp.SmallPicWidth=c.getInt(c.getColumnIndex("SmallPicWidth"));
				temp.FileUrl=c.getString(c.getColumnIndex("FileUrl"));
				temp.FileLen=c.getInt(c.getColumnIndex("FileLen"));
				temp.ObjectID=c.getInt(c.getColumnIndex("ObjectID"));
				temp.ObjectPicID=c.getInt(c.getColumnIndex("ObjectPicID"));
				temp.ObjectType=c.getString(c.getColumnIndex("ObjectType"));
				temp.ObjectPicUrl=c.getString(c.getColumnIndex("ObjectPicUrl"));
				
				temp.FriendPointsNum=c.getInt(c.getColumnIndex("FriendPointsNum"));
				temp.FriendPopulatityNum=c.getInt(c.getColumnIndex("FriendPopulatityNum"));
				temp.FriendWealthNum=c.getInt(c.getColumnIndex("FriendWealthNum"));
				
				temp.TextPS=c.getString(c.getColumnIndex("TextPS"));
				temp.QuanID =c.getInt(c.getColumnIndex("QuanID"));
				temp.ActionURL =c.getString(c.getColumnIndex("ActionURL"));
				temp.GiftPicUrl =c.getString(c.getColumnIndex("GiftPicUrl"));
				temp.MsgUrl =c.getString(c.getColumnIndex("MsgUrl"));
				
				// A Read value of 1 gives read = false, and any other value gives read = true.
				int isRead = c.getInt(c.getColumnIndex("Read"));
				if(isRead == 1){
					temp.read = false;
				}else {
					temp.read = true;
				}
				
				// Without extension JSON, the product name and order id are reset to "" and 0.
				// BuyerID keeps the bean's initial value.
				if(!StringUtil.isEmpty(temp.ExtensionsData)){
					getExtensionsData(temp.ExtensionsData, temp);
				}
				else{
					temp.ProductName = "";
					temp.ProductOrderID = 0;
				}
				
				mShopList.add(temp);
			} while(c.moveToNext());
		}
		// The cursor is closed after all rows are read, including when there were none.
		c.close();
	}

	/**
	 * A missing key yields "" or 0. Malformed JSON is only printed, and the bean's product fields
	 * stay as they were.
	 */
	public void getExtensionsData(String json, MsgBean bean){
		try {
			JSONObject indentObj = new JSONObject(json);
			
			bean.ProductName = indentObj.optString("ProductName");
			bean.ProductOrderID = indentObj.optInt("ProductOrderID");
			bean.BuyerID = indentObj.optInt("BuyerID");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
