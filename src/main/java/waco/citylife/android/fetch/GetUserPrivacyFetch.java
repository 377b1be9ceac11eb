/*
 * Loads the signed-in user's privacy settings, caches the raw reply and exposes the settings as
 * PrivacyBean objects. request puts the session ID into mParam itself before calling
 * User/GetUserPrivacy, so no setup call is needed. parse caches and converts the "UserPrivacyList"
 * array.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PrivacyBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

/**
 * 获取用户隐私设置  
 * 
 * 
 * */
public class GetUserPrivacyFetch extends BaseUserFetch {
	
	

	List<PrivacyBean> list = new ArrayList<PrivacyBean>();

	
	@Override
	protected void parse(JSONObject object) throws Exception {
		list.clear();
		JSONArray array = object.getJSONArray("UserPrivacyList");
		// The raw array text is cached before any bean is built, so the cache is written even if a
		// later entry fails to convert.
		CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.UserPrivacyCache);
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonBean = array.getJSONObject(i);
			PrivacyBean bean = PrivacyBean.get(jsonBean);
			// Entries for which PrivacyBean.get returns null are dropped, so the list can be
			// shorter than the array.
			if (bean!=null) {
				list.add(bean);
			}
		}
			
	}
	
	public List<PrivacyBean> getList(){
		return list;
	}
	
	
	@Override
	public void request(Handler handle) {
		// Clearing here drops any earlier keys, so SessionID is the only parameter sent.
		mParam.clear();
		mParam.put("SessionID",UserSessionManager.getSessionID());
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetUserPrivacy");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
}
