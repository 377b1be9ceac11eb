/*
 * Fetches system messages for a URL and parses the MsgList array into SysMsgBean objects. It
 * stores the ID of the first parsed message in shared preferences and writes the batch to the
 * system-message SQLite table. requestAync sends PageIndex, PageSize and MinID as one ReqMsg
 * value, with MinID read from that stored ID. The callback from getCallback parses only when the
 * returned error code is 0, then passes mList to the caller's FetchCallback. Because parse clears
 * mList first, the list only ever holds the most recent batch.
 */
package waco.citylife.android.ui.activity.message;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.SysMsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.table.sys.SysMsgTable;
import waco.citylife.android.table.sys.SysSQLiterSyncFetcherImp;
import waco.citylife.android.util.SharePrefs;

public class GetUmengSysMsgFetch extends BaseFetch{
	
	
	/**
	 * Shared by parse, the network callback, getList and getLastestBean; it is replaced in place
	 * on each successful parse.
	 */
	List<SysMsgBean> mList = new ArrayList<SysMsgBean>();
	public int mSystemMsgCount = 0;
	public int mChatMsgCount = 0;
	
	
	@Override
	public void request(Handler handle) {
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		
		// The list and counters are reset so that a second parse does not add to the counts from
		// the previous batch.
		mList.clear();
		mSystemMsgCount = 0;
		mChatMsgCount = 0;
		
		
		JSONArray array = object.getJSONArray("MsgList");
		int count = array.length();
		for (int i=0; i<count; i++) {
			JSONObject temp = array.getJSONObject(i);
			SysMsgBean bean = new SysMsgBean();
			bean = bean.getData(temp);
			mSystemMsgCount ++;
			mList.add(bean);
		}
		
		int listSize = mList.size();
		if(listSize > 0){
			// Element 0 is stored, not the final element. requestAync reads this value back as
			// MinID, for example 57 here becomes MinID=57 in the next request.
			SysMsgBean mLastBean = mList.get(0);
			SharePrefs.set(SystemConst.appContext, "key_umeng_sys_minid", mLastBean.MsgID);
		}
		
		//写入SQL
		insertDataToSQLite();
	}
	
	public interface FetchCallback{
		void callback(int errorCode, List<SysMsgBean> mList);
	}
	
	/**
	 * Returns the element at size-1, or null for an empty list; the freshly built bean is thrown
	 * away in both cases.
	 */
	public SysMsgBean getLastestBean() {
		SysMsgBean mLastBean = new SysMsgBean();
		int listSize = mList.size();
		if(listSize > 0){
			mLastBean = mList.get(listSize - 1);
		}else{
			mLastBean = null;
		}
		return mLastBean;
	}
	
	int mPageIndex = 1;
	int mPageSize = 10;
	int MinID = 0;
	boolean hadLogin = false;
	public void requestAync(String url,final FetchCallback callback) {
		
		// Falls back to 0 when no ID has been stored yet, as on the very first fetch.
		MinID = SharePrefs.get(SystemConst.appContext, "key_umeng_sys_minid", 0);
		
		mParam.clear();
		mParam.put("PageIndex", String.valueOf(mPageIndex));
		mParam.put("PageSize", String.valueOf(mPageSize));
		mParam.put("MinID", String.valueOf(MinID));
		
		//新建请求
		NetFetcherImp transfer = new NetFetcherImp();
		
		UrlParse parse = new UrlParse(url);
        // getParams serialises all three params together into the single ReqMsg query value.
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        // The callback has to be set before requestSync() is called, or the response would have
        // nowhere to go.
        transfer.setCallBack(getCallback(callback));
        transfer.requestSync();
	}
	
	private INetCallback getCallback(final FetchCallback callback) {
		return new INetCallback() {
			
			@Override
			public void callback(int errorCode, String stream) {
				// A negative network code skips the block entirely, so the caller's FetchCallback
				// is never called on a network failure.
				if (errorCode >= 0) {	// 表示网络正常
					try {
						JSONObject object = getErrorInfo(stream);
						
						// The caller receives the server's mErrorCode. When it is non-zero, parse
						// is skipped and the callback gets the previous batch still held in mList.
						errorCode = mErrorCode;
						if (errorCode == 0) {
							
							parse(object);
						}
						callback.callback(errorCode, mList);
					} catch (Exception e) {
						e.printStackTrace();;
					}
				}
			}
		};
	}
	
	
	
	public List<SysMsgBean> getList(){
		return this.mList;
	}
	
	

	/**
	 * Each bean is inserted in its own try, so one failed row does not stop the rest; the database
	 * is closed in finally whether the inserts work or fail.
	 */
	private void insertDataToSQLite(){
		SQLiteDatabase helper = null;  
		
		try {
			helper = SysSQLiterSyncFetcherImp.getHelper();
			for(SysMsgBean bean : mList){
				try {
					SysMsgTable.insert(helper, bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(helper != null){
				helper.close();
			}
		}
	}
}
