/*
 * Fetches the list of circle membership types from the user/CztcTypeList endpoint. parse turns
 * each entry of the response's MenberTypeList array into a CircleBuyMemberBean in the public
 * memberlist, which callers read after the callback fires.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.CircleBuyMemberBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 圈子会员类型列表
 * 
 * 
 */
public class CircleCztcTypeListFetch extends BaseUserFetch {
	public ArrayList<CircleBuyMemberBean> memberlist = new ArrayList<CircleBuyMemberBean>();
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Clearing first makes memberlist hold only the latest response's entries.
		memberlist.clear();
		// The key spelling MenberTypeList must match the server; a missing key throws, leaving
		// memberlist empty.
		JSONArray array = object.getJSONArray("MenberTypeList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			CircleBuyMemberBean bean=CircleBuyMemberBean.get(jsonObject);
			memberlist.add(bean);
		}
	}

	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("user").appendRegion(
				"CztcTypeList");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
