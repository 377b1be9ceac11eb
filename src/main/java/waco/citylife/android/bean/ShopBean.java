/*
 * Holds one shop's listing data as public fields and converts it to and from JSON. The three
 * static list readers walk a JSONArray and hand each shop object to get(JSONObject), which fills
 * the fields and derives HasGift and HasOrder from the SerElement bits. initDataFromJSONArray
 * expects each element to wrap the shop under "ShopInfo", while the two cache readers expect flat
 * shop objects. toString writes a flat object of that same shape, which get(String) and the cache
 * readers can read back.
 */
package waco.citylife.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBean implements Serializable {
	
	// 无效ID
	public static int INVAID = -1;
	// 商店ID
	public int ShopID = INVAID;
	// 商店类型
	public int ShopType;
	// 小图URL
	public String SmallPicUrl = "";
	// 大图URL
	public String BigPicUrl = "";
	// 商店名称
	public String ShopName;
	// 商店地址
	public String Address;
	// 商家提供的联系电话
	public String Tel = "";
	// 商户手机号码
	public String ManagerTel = "";
	// 商店简介
	public String ShopDesc = "";
	// 人气
	public int HotNum;
	// 口味数量
	public int StarNum;
	// 图片数量
	public int PicNums;
	// 星级
	public double StarNumber;
	// 平均消费
	public int AvgPrice;
	// 是否推荐
	public boolean IsRecommended = false;
	// 所属区域
	public int ZoneID = 0; 
	// 商铺类型编号列表
	public String ShopTypeIDList = "";
	// 商铺条件编号列表
	public String ShopTagIDList = "";
	// 商铺所属组列表
	public String GroupIDList = "";
	// 营业时间
	public String ShopHours = "";
	// 商圈关键字
	public String Keyword = "";
	// 推荐级
	public int RecommendedLevel = 0;
	// 环境/高
	public int EnvironmentNum = 0;
	// 服务质量、低/高
	public int ServiceNum = 0;
	// 气氛舒服程度、低/高
	public int MoodNum = 0;
	// 是否有礼品
	public int HasGift = 0;
	// 是否有打折
	public int HasOrder = 0;
	// 是否有服务预览
	public int isPreView;
	// 服务要素(是否有礼品、优惠等二进制组合)
	public int SerElement = 0;
	// 商家推荐菜
	public String RecDishes = "";
	// 对应菜式名称
	public String shopTypeName;
	// 距离(米)
	public int Distance = 0;
	// 纬度
	public double ALat = 0;
	// 经度
	public double ALng = 0;
	// 门店营业开始时间
	public String startTime;
	// 门店营业结束时间
	public String endTime;

	/***
	 * 解析每项中的ShopInfo数据
	 * 
	 * @return List<ShopBean>
	 * @throws JSONException 
	 */
	public static List<ShopBean> initDataFromJSONArray(JSONArray array)
			throws JSONException {

		// Each element must be an object holding a "ShopInfo" object, otherwise getJSONObject
		// throws and the JSONException leaves the method; an empty array gives an empty list.
		JSONObject mJsonObject = null;
		JSONObject stemp = null;
		List<ShopBean> mList = new ArrayList<ShopBean>();
		ShopBean mInfoBean = null;
		int mArraylength = array.length();
		for (int i = 0; i < mArraylength; i++) {
			mJsonObject = array.getJSONObject(i);

			// 解析数据
			stemp = mJsonObject.getJSONObject("ShopInfo");
			// get returns null when any field fails to parse, and that null is still added, so on
			// a normal return the list has one entry per array element.
			mInfoBean = get(stemp);
			mList.add(mInfoBean);
		}
		return mList;
	}

	/**
	 * 从缓存字符串中读取门店列表
	 * 
	 * @return List<ShopBean>
	 */
	public static List<ShopBean> initDataFromCacheString(String info){
		// Parses text holding an array of flat shop objects in the shape toString writes. Parse
		// errors are caught here, so the caller gets the shops read before the failing element, or
		// an empty list if the text is not an array.
		JSONObject mJsonObject = null;
		List<ShopBean> mList = new ArrayList<ShopBean>();
		ShopBean mInfoBean = null;
		try {
			JSONArray array = new JSONArray(info);
			// 获取数据条数
			final int dataSize = array.length();
			// 逐条解析数据
			for (int i = 0; i < dataSize; i++) {
				mJsonObject = array.getJSONObject(i);
				mInfoBean = get(mJsonObject);
				mList.add(mInfoBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mList;
	}
	/**
	 * 从缓存数组中读取门店列表
	 * 
	 * @return List<ShopBean>
	 * @throws JSONException
	 */
	public static List<ShopBean> initDataFromCache(JSONArray arr)
			throws JSONException {
		// Reads flat shop objects like initDataFromCacheString but from an already parsed array,
		// and a non-object element throws to the caller instead of being swallowed.
		JSONObject mJsonObject = null;
		List<ShopBean> mList = new ArrayList<ShopBean>();
		ShopBean mInfoBean = null;
		// 获取数据条数
		final int dataSize = arr.length();
		// 逐条解析数据
		for (int i = 0; i < dataSize; i++) {
			mJsonObject = arr.getJSONObject(i);

			mInfoBean = get(mJsonObject);
			mList.add(mInfoBean);
		}
		return mList;
	}

	@Override
	public String toString() {
		// BigPicUrl, HasGift, HasOrder, shopTypeName, startTime and endTime are not written; when
		// the text is read back, get rebuilds HasGift and HasOrder from SerElement.
		JSONObject mObject = new JSONObject();
		try {
			mObject.put("ShopID", ShopID);
			mObject.put("ShopType", ShopType);
			mObject.put("SmallPicUrl", SmallPicUrl);
			mObject.put("HotNum", HotNum);
			mObject.put("ShopName", ShopName);
			mObject.put("Address", Address);
			mObject.put("StarNum", StarNum);
			mObject.put("PicNums", PicNums);
			mObject.put("StarNumber", StarNumber);
			mObject.put("AvgPrice", AvgPrice);
			mObject.put("IsRecommended", IsRecommended);
			mObject.put("Tel", Tel);
			mObject.put("ManagerTel", ManagerTel);
			mObject.put("ZoneID", ZoneID);
			mObject.put("ShopTypeIDList", ShopTypeIDList);
			mObject.put("ShopTagIDList", ShopTagIDList);
			mObject.put("GroupIDList", GroupIDList);
			mObject.put("ShopHours", ShopHours);
			mObject.put("Keyword", Keyword);
			mObject.put("ShopDesc", ShopDesc);
			mObject.put("ALat", ALat);
			mObject.put("ALng", ALng);
			mObject.put("RecommendedLevel", RecommendedLevel);
			mObject.put("EnvironmentNum", EnvironmentNum);
			mObject.put("ServiceNum", ServiceNum);
			mObject.put("MoodNum", MoodNum);
			mObject.put("SerElement", SerElement);
			mObject.put("RecDishes", RecDishes);
			mObject.put("Distance", Distance);
			mObject.put("isPreView", isPreView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mObject.toString();
	}
	
	/**
	 * Returns null if the text is not a JSON object or if get(JSONObject) fails on it.
	 */
	public static ShopBean get(String data){
		ShopBean mInfoBean=null;
		try {
			JSONObject stemp = new JSONObject(data);
			mInfoBean = get(stemp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfoBean;
	}

	/**
	 * 解析独立数据
	 * 
	 * @param stemp
	 * @return
	 */
	public static ShopBean get(JSONObject stemp) {
		ShopBean mInfoBean = null;
		try {
			mInfoBean = new ShopBean();
			// opt lookups give 0, false or an empty string for missing keys, so a missing ShopID
			// becomes 0 rather than INVAID.
			mInfoBean.ShopID = stemp.optInt("ShopID");
			mInfoBean.ShopType = stemp.optInt("ShopType");
			mInfoBean.SmallPicUrl = stemp.optString("SmallPicUrl");
			mInfoBean.HotNum = stemp.optInt("HotNum");
			mInfoBean.ShopName = stemp.optString("ShopName");

			mInfoBean.Address = stemp.optString("Address");
			mInfoBean.StarNum = stemp.optInt("StarNum");
			// A present but non-numeric StarNumber makes getDouble throw, and the catch below then
			// turns the whole result into null.
			if (stemp.has("StarNumber"))
				mInfoBean.StarNumber = stemp.getDouble("StarNumber");
			mInfoBean.AvgPrice = stemp.optInt("AvgPrice");
			mInfoBean.PicNums = stemp.optInt("PicNums");
			mInfoBean.IsRecommended = stemp.optBoolean("IsRecommended");
			mInfoBean.Tel = stemp.optString("Tel");
			mInfoBean.ManagerTel = stemp.optString("ManagerTel");
			mInfoBean.ZoneID = stemp.optInt("ZoneID");
			mInfoBean.ShopTypeIDList = stemp.optString("ShopTypeIDList");
			mInfoBean.ShopTagIDList = stemp.optString("ShopTagIDList");
			mInfoBean.GroupIDList = stemp.optString("GroupIDList");
			mInfoBean.ShopHours = stemp.optString("ShopHours");
			mInfoBean.Keyword = stemp.optString("Keyword");
			mInfoBean.ShopDesc = stemp.optString("ShopDesc");
			// The explicit default 0 matters because optDouble without one yields NaN.
			mInfoBean.ALat = stemp.optDouble("ALat", 0);
			mInfoBean.ALng = stemp.optDouble("ALng", 0);
			mInfoBean.RecommendedLevel = stemp.optInt("RecommendedLevel");
			mInfoBean.EnvironmentNum = stemp.optInt("EnvironmentNum");
			mInfoBean.ServiceNum = stemp.optInt("ServiceNum");
			mInfoBean.MoodNum = stemp.optInt("MoodNum");
			mInfoBean.SerElement = stemp.optInt("SerElement");
			mInfoBean.RecDishes = stemp.optString("RecDishes");
			mInfoBean.isPreView = stemp.optInt("isPreView"); 
			mInfoBean.Distance = stemp.optInt("Distance");
			// For example, SerElement 3 (binary 11) sets both flags to 1, while 2 (binary 10)
			// gives HasGift 0 and HasOrder 1.
			if (((mInfoBean.SerElement & 1) == 1)) {// 代表有礼品；
				mInfoBean.HasGift = 1;
			} else {
				mInfoBean.HasGift = 0;
			}
			if (((mInfoBean.SerElement >> 1) & 1) == 1) {// 代表有打折；
				mInfoBean.HasOrder = 1;
			} else {
				mInfoBean.HasOrder = 0;
			}

		} catch (Exception e) {
			// Any exception, including one from a null stemp, discards the partly filled bean.
			mInfoBean = null;
			e.printStackTrace();
		}
		return mInfoBean;
	}

}
