/*
 * Fetches the current zone's system menu from the server and keeps its enabled entries in a list
 * read through getData. getDynamicList builds signed request parameters and passes them to
 * requestSync together with the inner handler. On a response whose Code is 0, the handler clears
 * the list and stores the response's LatestUpdateTime as the city table's timestamp for the zone.
 * It then adds each TypeIndexBean whose State is Y.
 */
package waco.citylife.android.ui.activity;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.TypeIndexBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.table.CityTable;

public class AsyncIndexFetch {

	
	int totalCount = 0;
	String ShopIDStr = "";
	List<TypeIndexBean> list = new ArrayList<TypeIndexBean>();
	
	
	
	/**
	 * The modeTime argument is not sent; the ModDate parameter is always 0.
	 */
	public void getDynamicList(long modeTime) {
		NewNetFetcher fetcher = new NewNetFetcher();
		FetcherParams params = new FetcherParams(new UrlParse("http://server.example/API/")
				.appendRegion("User").appendRegion("GetSysMenu"));

		params.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
		params.put("ModDate", String.valueOf(0));
		FriListFetch handle = new FriListFetch();
		//request
		fetcher.requestSync(params.toString(),
				UrlParamsHelp.getHMACParamsJSONString(params.GetParams()),
				handle);
		
	}

	private class FriListFetch implements NewNetFetcher.INetFetcher {
		@Override
		public void sendSuccessMessage(String data) {
			
			try {
				JSONObject jsonObject = new JSONObject(data);
				int errCode = jsonObject.getInt("Code");
				if (errCode == 0) {			
					// The list is cleared only on Code 0, so an error code or unparsable response
					// leaves the previous entries in place.
					list.clear();
					JSONArray array = jsonObject.getJSONArray("MenuList");
					// optLong yields 0 when LatestUpdateTime is absent, and that 0 is still
					// written to the city table.
					long modeTime = jsonObject.optLong("LatestUpdateTime");
					CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(), modeTime);
					int size = array.length();
					TypeIndexBean bean;
					for(int i=0;i<size;i++){
						JSONObject obj = array.getJSONObject(i);
						bean = TypeIndexBean.getData(obj);
						// Entries whose State is anything other than Y are dropped.
						if(bean.State.equals("Y")){
						list.add(bean);
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Network failures are ignored, leaving the list unchanged.
		 */
		@Override
		public void sendErrorMessage(Throwable able) {
			
		}
	}

	public int getTotalDynamicCount() {
		return totalCount;
	}

	public String getShopIDString() {
		return ShopIDStr;
	}

	public List<TypeIndexBean> getData() {
		return list;
	}

}
