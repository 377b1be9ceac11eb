/*
 * Requests the current zone's menu list from the User/GetSysMenu endpoint and parses it into
 * TypeIndexBean objects. setParamters fills mParam with the zone and modification time, which
 * request serializes into the ReqMsg value. The response is handled through the base class's
 * default callback.
 */
package waco.citylife.android.ui.activity;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.TypeIndexBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.table.CityTable;

public class TypeIndexFetch extends BaseFetch {

	String reponseStream;

	List<TypeIndexBean> mList = new ArrayList<TypeIndexBean>();

	public void setParamters(long modeTime) {
		mParam.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
		mParam.put("ModDate", String.valueOf(modeTime));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Each parse replaces the previous list. The stored update time is 0 when LatestUpdateTime
		// is missing, and a missing MenuList throws.
		mList.clear();
		JSONArray array = object.getJSONArray("MenuList");
		long modeTime = object.optLong("LatestUpdateTime");
		CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(),
				modeTime);
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject obj = array.getJSONObject(i);
			TypeIndexBean bean = TypeIndexBean.getData(obj);
			mList.add(bean);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://server.example/API/");
		parse.appendRegion("User").appendRegion("GetSysMenu");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	/**
	 * Returns the live list, which the next parse clears and refills.
	 */
	public List<TypeIndexBean> getShopList() {
		return mList;
	}

}
