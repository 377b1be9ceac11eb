/*
 * Holds one shop match from a fuzzy search, read leniently from JSON.
 */
package waco.citylife.android.bean;

import org.json.JSONObject;

/**
 * 模糊搜索店家数据
 * 
 * 
 */
public class FuzzySearchShopBean {
	public String ShopName;// 产品所属店家名称

	public int ShopID;// 店家id
	
	public static FuzzySearchShopBean getBean(JSONObject obj){
		// Missing keys give ShopID 0 and an empty name, and a null obj throws.
		FuzzySearchShopBean bean = new FuzzySearchShopBean();
		bean.ShopID = obj.optInt("ShopID");
		bean.ShopName = obj.optString("ShopName");
		return bean;
	}
	
}
