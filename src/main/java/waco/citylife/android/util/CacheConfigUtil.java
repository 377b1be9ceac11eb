/*
 * Holds the string keys that name each category of cached list or user data, so code that reads a
 * cache and code that writes it use the same name. The fields are static but not final, so a
 * reassignment changes the key seen by all later readers.
 */
package waco.citylife.android.util;

public class CacheConfigUtil {
	// 声明需要缓存的数据列表范畴
	public static String NearbyCache = "shop_nearby_cache";
	public static String RichListCache = "user_richlist_cache";
	public static String dynamicCache = "dynamic_list_cache";
	public static String circleCache = "circle_list_cache";
	public static String recentvisitorCache = "recent_visitor_list_cache";
	public static String UserFinacialInfoCache = "UserFinacialInfo";
	public static String UserPrivacyCache = "UserPrivacy";
	public static String MineAddQuanListCache = "MineAddQuanListCache";
	public static String MineCreateQuanListCache = "MineCreateQuanListCache";

	// 星级用户
	public static String ServiceGradeListCache = "user_service_grade_list_cache";
	
	// 店铺与视频列表初次的数据加载
	public static String YEDSShopManagerListCache="yeds_shop_manager_list_cache";
	/**
	 * Each key must stay distinct: two categories sharing a value would read and overwrite each
	 * other's cached data.
	 */
	public static String YEDSShopListCache="yeds_shop_list_cache";
	public static String YEDSVideoHotCache="yeds_video_hot_list_cache";
	public static String YEDSVideoPlazaCache="yeds_video_plaza_list_cache";
	public static String YEDSVideoAttentionCache="yeds_video_attention_list_cache";
	public static String YEDSVideoGiftCache="yeds_video_gift_list_cache";

		
}
