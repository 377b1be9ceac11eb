/*
 * Posts the phone's contacts as a JSON string, with the session and device IDs, to
 * User/MatchingContacts4GZip. On reply it replaces the locally stored address rows for the current
 * user with the server's "UserList". addParams must run before the request so that mParam holds
 * the three fields. parse deletes first and then inserts one bean per array element.
 */
package waco.citylife.android.fetch;

import android.content.Context;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.table.AddressTable;

/**
 * 
 *类用途：上传手机通讯录
 */
public class UpAddressListFetch  extends BasePostFetch{
	/**
	 * Holds only the bean built on the latest loop step, since each step overwrites it.
	 */
	private  AddressListDetailBean addressListDetailBean=null;
	@Override
	protected void parse(JSONObject object) throws Exception {		
		// The delete runs before any insert, so the table reflects only this reply. If "UserList"
		// is missing, getJSONArray throws after the delete has already run.
		AddressTable.deleteTable(new SQLiteHelper(SystemConst.appContext).getWritableDatabase(), UserSessionManager.getUserID(SystemConst.appContext));
		JSONArray ProductPicList=object.getJSONArray("UserList");
    	int count=ProductPicList.length();
    	for(int i=0;i<count;i++)
    	{
        	JSONObject temp = ProductPicList.getJSONObject(i);
        	addressListDetailBean=AddressListDetailBean.get(temp);
            AddressTable.insert(SystemConst.appContext, addressListDetailBean);//插到表里
    	}
	}
	public void addParams(String ContactsJson,Context context) {
		// Clearing first keeps a reused instance from sending fields left over from an earlier
		// call.
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager
				.getSessionID()));
		
		mParam.put("ContactsJson",String.valueOf(ContactsJson));
		mParam.put("DeviceID",String.valueOf(SystemConst.getAndroidDeviceID(context)));
	}
	
	@Override
	public void urlAppendRegion() {
		this.parse=new UrlParse("http://api.example/API/");
		this.parse.appendRegion("User").appendRegion("MatchingContacts4GZip");
	}
}
