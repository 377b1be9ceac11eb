/*
 * Loads nearby shop "dynamic" data for the current zone from Shop/GetShopDynamic, and caches the
 * result locally. Call setParamters with a position and action, then request, which sends mParam
 * as the ReqMsg value. parse refills ShopIntroTempTable with the shops that have a name. It also
 * writes a popularity-and-rank entry per shop, plus the ID list, to SharePrefs, and builds a
 * comma-joined ID string. After a response, results are read through getShopList and
 * getShopIDString.
 */
package waco.citylife.android.fetch;

import android.os.Handler;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.sqlite.shop.ShopIntroTempTable;
import waco.citylife.android.util.SharePrefs;

/**
 * 商家简介Fetch
 * 
 */
public class IntroductionFetch extends BaseFetch {
	String reponseStream;// 返回的结果
	/**
	 * parse appends the named shops here in response order; getShopList returns this same list
	 * object.
	 */
	List<ShopDynamicBean> mList = new ArrayList<ShopDynamicBean>();
	
	/**
	 * Comma-joined ShopIDs of the last parsed response; it is "" when no shop had a name.
	 */
	String ShopIDStr = "";

	/**
	 * mParam is not cleared here; these five keys are overwritten on each call, and the number of
	 * results requested (RNum) is fixed at 50.
	 */
	public void setParamters(double lat, double lng,int action) {
		mParam.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
		mParam.put("ALat", String.valueOf(lat));
		mParam.put("ALng", String.valueOf(lng));
		mParam.put("RNum", String.valueOf(50));
		mParam.put("Action", String.valueOf(action));
	}

	/**
	 * 解析数据
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {

		// The temp table is emptied before ShopList is read, so if getJSONArray throws, the table
		// stays empty.
		ShopIntroTempTable.DeleAllData(SystemConst.appContext, null);
		ShopIDStr = "";
		StringBuffer idBuffer = new StringBuffer();// 临时拼接字符串的
		StringBuffer idBufferForss = new StringBuffer();
		JSONArray jsonArray = null;

		jsonArray = object.getJSONArray("ShopList");
		int len = jsonArray.length();
		int no = 0;
		ShopDynamicBean mBean;
		for (int i = 0; i < len; i++) {
			mBean = ShopDynamicBean.parseAllDataBean(jsonArray.getJSONObject(i));
			// A shop with an empty ShopName is skipped completely: it is not counted, stored, or
			// added to either ID list.
			if (!TextUtils.isEmpty(mBean.ShopName)) {
				mList.add(mBean);

				// 写入商家到表
				no++;
				// no is the 1-based rank among kept shops. Example: kept shops 12 (PopularityNum
				// 30) and 7 (5) give prefs "12"→"30&1" and "7"→"5&2", a stored list "12&7&", and
				// ShopIDStr "12,7".
				idBufferForss.append(String.valueOf(mBean.ShopID)).append("&");
				SharePrefs.set(SystemConst.appContext,
						String.valueOf(mBean.ShopID), mBean.PopularityNum + "&"
								+ no);
				ShopIntroTempTable.insert(SystemConst.appContext, mBean);
				idBuffer.append(String.valueOf(mBean.ShopID)).append(",");
			}
		}

		// The stored '&'-joined list keeps its trailing separator.
		SharePrefs.set(SystemConst.appContext,
				"shop_intro_info_to_shareprefs", idBufferForss.toString());
		
		String mStr = idBuffer.toString();
		// The length check keeps ShopIDStr at "" when no shop was kept; otherwise the trailing
		// comma is dropped.
		if (mStr.length() > 0) {
			ShopIDStr = mStr.substring(0, mStr.length() - 1);
		}
		
	}

	/**
	 * Orders shops in descending order of ShopType, then RecommendedLevel, StarNum and AvgPrice,
	 * using int subtraction of the fields.
	 */
	public class MyComparator implements Comparator<ShopDynamicBean> {

		public int compare(ShopDynamicBean b1, ShopDynamicBean b2) {
			int i = 0;
			if (b2.ShopType == b1.ShopType) {
				if (b2.RecommendedLevel == b1.RecommendedLevel) {
					if (b2.StarNum == b1.StarNum) {
						i = b2.AvgPrice - b1.AvgPrice; // 第四排序点
					} else {
						i = b2.StarNum - b1.StarNum; // 第三排序点
					}
				} else {
					i = b2.RecommendedLevel - b1.RecommendedLevel; // 第二排序点
				}
			} else {
				i = b2.ShopType - b1.ShopType; // 第一排序点
			}
			return i;
		}
	}

	/**
	 * Uses the same key order and direction as MyComparator.
	 */
	public class MyComparator2 implements Comparator<ShopDynamicBean> {

		public int compare(ShopDynamicBean b1, ShopDynamicBean b2) {
			int i = 0;
			if (b2.ShopType == b1.ShopType) {
				if (b2.RecommendedLevel == b1.RecommendedLevel) {
					if (b2.StarNum == b1.StarNum) {
						i = b2.AvgPrice - b1.AvgPrice; // 第四排序点
					} else {
						i = b2.StarNum - b1.StarNum; // 第三排序点
					}
				} else {
					i = b2.RecommendedLevel - b1.RecommendedLevel; // 第二排序点

				}
			} else {
				i = b2.ShopType - b1.ShopType; // 第一排序点
			}
			return i;
		}
	}

	/**
	 * 发送请求
	 */
	@Override
	public void request(Handler handle) {

		// The URL is built fresh on each call, and the response is handed to the base class's
		// default callback for handle.
		NetFetcherImp mNetFetcherImp = new NetFetcherImp();
		UrlParse mUrlParse = new UrlParse("http://api.app.example/API/");
		mUrlParse.appendRegion("Shop").appendRegion("GetShopDynamic");
		mUrlParse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		mNetFetcherImp.setUrlparse(mUrlParse);
		mNetFetcherImp.setCallBack(getDefaultCallback(handle));
		mNetFetcherImp.request();
	}

	public List<ShopDynamicBean> getShopList() {
		return mList;
	}
	
	public String getShopIDString(){
		return ShopIDStr;
	}
}
