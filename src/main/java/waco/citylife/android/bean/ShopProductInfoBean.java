/*
 * Models a shop's discount product together with a member's name, picture, ID and level. toString
 * and get use the same ten keys, so a bean survives a round trip through JSON text, and
 * initDataFromJSONArray maps a whole array through get.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*商店与会员套餐可用优惠*/
public class ShopProductInfoBean {

	/**
	 * 优惠ID
	 */
	public int ProductID;
	/**
	 * 商品名称
	 */
	public String ProductName;
	/**
	 * 商品原价
	 */
	public int OriginalPrice;
	/**
	 * 优惠价格
	 */
	public int PreferentialPrice;
	/**
	 * 已售数量
	 */
	public int SaleQuantity ;
	/**
	 * 会员名称
	 */
	public String UserName; 
	/**
	 * 会员头像地址
	 */
	public String UserPicUrl;
	/**
	 * 会员ID
	 */
	public int UserID;
	/**
	 * 会员等级
	 */
	public int Level ;
	/**
	 * 会员类型
	 */
	public int LevelType ;
	
	
		@Override
		public String toString() {
			// put drops null string fields, so they come back from get as empty strings.
			JSONObject mObject = new JSONObject();
			try {
				mObject.put("ProductID", ProductID);
				mObject.put("ProductName", ProductName);
				mObject.put("OriginalPrice", OriginalPrice);
				mObject.put("PreferentialPrice", PreferentialPrice);
				mObject.put("SaleQuantity", SaleQuantity);
				mObject.put("UserName", UserName);
				mObject.put("UserPicUrl", UserPicUrl);
				mObject.put("UserID", UserID);
				mObject.put("Level", Level);
				mObject.put("LevelType", LevelType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mObject.toString();
		}
		
		public static ShopProductInfoBean get(JSONObject obj) {
			ShopProductInfoBean bean = new ShopProductInfoBean();
			// Prices, counts and levels fall back to 0 and strings to empty when keys are missing,
			// and the method never returns null.
			bean.ProductID = obj.optInt("ProductID");
			bean.ProductName = obj.optString("ProductName");
			bean.OriginalPrice = obj.optInt("OriginalPrice");
			bean.PreferentialPrice = obj.optInt("PreferentialPrice");
			bean.SaleQuantity = obj.optInt("SaleQuantity");
			bean.UserName = obj.optString("UserName");
			bean.UserPicUrl = obj.optString("UserPicUrl");
			bean.UserID = obj.optInt("UserID");
			bean.Level = obj.optInt("Level");
			bean.LevelType = obj.optInt("LevelType");
			return bean;
		}
		/***
		 * 集合转换
		 * 
		 * @param array
		 * @return
		 * @throws JSONException
		 */
		public static List<ShopProductInfoBean> initDataFromJSONArray(JSONArray array)
				throws JSONException {

			JSONObject mJsonObject = null;
			List<ShopProductInfoBean> mList = new ArrayList<ShopProductInfoBean>();
			ShopProductInfoBean mBean = null;
			int mArraylength = array.length();
			for (int i = 0; i < mArraylength; i++) {
				// A non-object element throws JSONException to the caller and no partial list is
				// returned. Because get never returns null, every other element is added.
				mJsonObject = array.getJSONObject(i);

				// 解析数据
				mBean = get(mJsonObject);
				if(mBean!=null)
				mList.add(mBean);
			}
			return mList;
		}
		
}
