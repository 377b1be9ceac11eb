/*
 * Pages through employee info near a position from the Shop/GetLocaleAmaldarInfoList endpoint,
 * filtered by zone and action type. The raw array of each reply is written to the local cache and
 * then turned into LocaleAmaldarInfoBean entries for getList.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.LocaleAmaldarInfoBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

/**
 * <p>
 * Description: 查询雇员信息列表
 * </p>
 *
 */
public class GetLocaleAmaldarInfoListFetch extends NewBaseFetch {

	/**
	 * @param pageIndex 开始分页检索的索引
	 * @param pageSize  每个分页搜索的行数
	 * @param aLat 纬度
	 * @param aLng 经度
	 * @param ZoneID 区域
	 * @param actionType 动作类型
	 */
	public void setParams(int pageIndex, int pageSize, double aLat, double aLng,
			int ZoneID,int actionType){
		// Clears earlier parameters. Latitude and longitude are sent as the decimal text of the
		// doubles.
		mParam.clear();
		mParam.put("PageIndex",String.valueOf(pageIndex));
		mParam.put("PageSize",String.valueOf(pageSize));
		mParam.put("ALat",String.valueOf(aLat));
		mParam.put("ALng",String.valueOf(aLng));
		mParam.put("ZoneID",String.valueOf(ZoneID));
		mParam.put("ActionType", String.valueOf(actionType));
	}
	List<LocaleAmaldarInfoBean> mList = new ArrayList<LocaleAmaldarInfoBean>();
	@Override
	protected void setUrlParse(UrlParse parse) {
		parse.appendRegion("Shop").appendRegion("GetLocaleAmaldarInfoList");
	}

	@Override
	protected void parse(JSONObject jobj) throws Exception {
		// Emptied first, so each response replaces the earlier page.
		mList.clear();
		JSONArray array = jobj.getJSONArray("LocaleAmaldarInfoList");
		if(array!=null){
			// The raw array is cached before any element is parsed, so the cache holds the
			// server's full array even if a later element fails.
			CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.YEDSShopManagerListCache);
			int size = array.length();
			for(int i =0;i < size; i++){
				JSONObject obj = array.getJSONObject(i);
				LocaleAmaldarInfoBean bean = LocaleAmaldarInfoBean.get(obj);
				// Elements for which LocaleAmaldarInfoBean.get returns null are skipped, so the
				// list can be shorter than the array.
				if(bean!=null){
					mList.add(bean);
				}
			}
		}
		
	}
	/**
	 * Returns the live list that the next parse clears and refills.
	 */
	public List<LocaleAmaldarInfoBean> getList(){
		return mList;
		
	}

	@Override
	protected void solveErrorWithErorCode(int erroCode) {
		
	}

}
