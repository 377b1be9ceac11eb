/*
 * Fetches up to 50 shop-popularity entries for the current zone around a given position and
 * records them in three places: the in-memory list returned by getData, shared preferences and
 * ShopIntroTempTable. On a Code 0 response the handler resets the list and ShopIDStr. For each
 * shop with a non-empty name it assigns a rank by position among the kept shops, stores popularity
 * and rank under the shop id, inserts the bean and appends the id to two joined strings. The
 * ampersand-joined ids go to preferences under one key, and the comma-joined ids become ShopIDStr.
 */
package waco.citylife.android.ui.activity;

import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.sqlite.shop.ShopIntroTempTable;
import waco.citylife.android.util.SharePrefs;

public class AsyncIntroductionFetch {

	
	int totalCount = 0;
	String ShopIDStr = "";
	List<ShopDynamicBean> list = new ArrayList<ShopDynamicBean>();
	String str = "";
	
	
	/**
	 * ALat and ALng are sent as their decimal string forms; Action is passed through unchanged.
	 */
	public void getDynamicList(double ALat,double ALng,int Action) {
		NewNetFetcher fetcher = new NewNetFetcher();
		FetcherParams params = new FetcherParams(new UrlParse("http://server.example/API/")
				.appendRegion("Shop").appendRegion("GetShopDynamic"));

		params.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
		params.put("ALat", String.valueOf(ALat));
		params.put("ALng", String.valueOf(ALng));
		params.put("RNum", String.valueOf(50));
		params.put("Action", String.valueOf(Action));
		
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
					list.clear();
					ShopIDStr = "";
					StringBuffer sp = new StringBuffer();
					LogUtil.v("", "totalCount: " + totalCount);
					JSONArray array = jsonObject.getJSONArray("ShopList");
					int length = array.length();
					ShopDynamicBean bean;
					StringBuffer sb = new StringBuffer();//拼接shopid
					// no counts only kept shops, so a nameless entry leaves no gap: if the second
					// of three entries has no name, the other two get ranks 1 and 2.
					int no = 0;//热门排名
					for (int i = 0; i < length; i++) {
						bean = ShopDynamicBean.parseAllDataBean(array.getJSONObject(i));
						if(!TextUtils.isEmpty(bean.ShopName)) {
							list.add(bean);
							no++;
							//把shopid和热门值存到sharepref
							sb.append(String.valueOf(bean.ShopID));
							// This list keeps its trailing ampersand, e.g. ids 12 and 34 give
							// "12&34&", unlike ShopIDStr.
							sb.append("&");
							// The value is popularity and rank joined by an ampersand, e.g.
							// popularity 80 at rank 3 is stored as "80&3".
							SharePrefs.set(SystemConst.appContext, String.valueOf(bean.ShopID),
									new StringBuilder().append(bean.PopularityNum).append("&").append(no).toString());
							//按shopid存到数据库
							ShopIntroTempTable.insert(SystemConst.appContext, bean);
							
							//拼接全部shopid
							sp.append(String.valueOf(bean.ShopID));
							sp.append(",");
						}
					}
					// Written even when no shop is kept, so the key then holds an empty string.
					SharePrefs.set(SystemConst.appContext, "shop_intro_info_to_shareprefs", sb.toString());//将全部shopid存入shareprefs
					String str = sp.toString();
					// Drops the trailing comma, so ids 12 and 34 give "12,34"; with no kept shops
					// ShopIDStr stays empty.
					if(str.length() > 0) {
						ShopIDStr = str.substring(0, str.length() - 1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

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
	
	public String getUID2String() {
		return str;
	}

	public List<ShopDynamicBean> getData() {
		return list;
	}

}
