package waco.citylife.android.data;

import android.content.Context;
import android.os.Environment;

import waco.citylife.android.util.GetPhoneInfoUtil;
import waco.citylife.android.util.ManifestHelper;
import waco.citylife.android.util.SharePrefs;

/**
 * 全局常量与运行时共享状态（当前城市、定位城市、网络状态等）
 */
public class SystemConst {

	/** 应用上下文，由 CityLifeHiApplication 启动时设置 */
	public static Context appContext;

	/** 微信注册结果 */
	public static boolean IS_REGISTE_SUCCESS = false;
	/** 登录状态等变化后置为 true，各列表页面据此刷新一次 */
	public static boolean IS_CHANGED_STATUS = false;
	/** 本应用有界面在前台 */
	public static boolean HAS_OTHER_ACTIVITY_IN_USE = false;
	/** 1 网络可用，0 不可用 */
	public static int NETWORK_IS_USEFUL = 1;
	/** true 时用 ZY 推送，否则用信鸽推送 */
	public static final boolean PUSH_CTRL_IS_USE_ZYPUSH = false;
	/** 定位返回的城市区号 */
	public static String CURRENT_CITY_CODE;

	public static final String ACTION_USER_ACTIVATED = "user_activated";

	// 本地文件目录
	public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/CityLife";
	public static final String IMAGE_DIR = BASE_DIR + "/Image";
	public static final String START_IMAGE_PATH = BASE_DIR + "/tempImage/start.jpg";
	public static final String voice_file_path = BASE_DIR + "/voice";

	// 网页地址
	public static final String HELP_URL = "http://www.app.example/m/wap/help.htm";
	public static final String HELP_URL_ASSENTLIST = "http://www.app.example/m/wap/richlist.htm";
	public static final String HELP_URL_POPLIST = "http://www.app.example/m/wap/poplist.htm";
	public static final String HELP_URL_points = "http://www.app.example/m/wap/points.htm";
	public static final String CREATE_QUAN_URL = "http://share.example/Quanzi/Guang/Create";
	public static final String FIND_ACCOUNT_URL = "http://www.app.example/m/wap/findpwd.htm";
	public static final String ATTENTION_WEIBO_URL = "http://e.weibo.com/sampleaccount";
	/** 套餐分享页的主机，与 ChatAdapter 识别的套餐链接一致 */
	public static final String PackShareUrl = "m.shop.example";

	private static final String KEY_LASTEST_CHOOSE_CITY_NAME = "key_lastest_choose_city_name";

	// 当前浏览的城市，默认厦门
	private static String mCurrentCityName = "厦门市";
	/**
	 * Keep this default in step with the name above and with the defaults in InCityInfoSetting.
	 */
	private static int mCurrentZoneID = 350200;
	// 定位所在城市
	private static String mGPSCityName = "";
	private static int mGPSZoneID = 0;

	private static String mChannel;

	public static int getCurrentZoneID() {
		return mCurrentZoneID;
	}

	public static String getCurrentCityName(Context context) {
		return mCurrentCityName;
	}

	/** 设置当前城市名，并保存以便下次启动恢复 */
	public static void setCurrentCityName(Context context, String cityName) {
		mCurrentCityName = cityName;
		// The name and the zone are saved under separate keys. Call this and resetCurrentCity
		// together so a restart restores a matching pair.
		SharePrefs.set(context, SharePrefs.KEY_ZONE_NAME, cityName);
	}

	/** 设置当前城市编码，并保存以便下次启动恢复 */
	public static void resetCurrentCity(int zoneID) {
		mCurrentZoneID = zoneID;
		// appContext must already be set.
		SharePrefs.set(appContext, SharePrefs.KEY_ZONE_CODE, zoneID);
	}

	/** 读取保存的当前城市（无则厦门） */
	public static void InCityInfoSetting() {
		// Requires appContext. It is meant for startup, before any city is read.
		mCurrentCityName = SharePrefs.get(appContext, SharePrefs.KEY_ZONE_NAME, "厦门市");
		mCurrentZoneID = SharePrefs.get(appContext, SharePrefs.KEY_ZONE_CODE, 350200);
	}

	/** 记录用户手动选择的城市（定位到别的城市时据此提示切换） */
	public static void OutCityInfoSetting() {
		SharePrefs.set(appContext, KEY_LASTEST_CHOOSE_CITY_NAME, mCurrentCityName);
	}

	public static String getGPSCityName() {
		return mGPSCityName;
	}

	public static int getGPSZoneID() {
		return mGPSZoneID;
	}

	public static void setGPSCityName(String cityName) {
		mGPSCityName = cityName;
	}

	public static void setGPSCityName(String cityName, int zoneID) {
		mGPSCityName = cityName;
		mGPSZoneID = zoneID;
	}

	/** 服务端配置的有套餐产品的城市列表（逗号分隔）是否包含该城市 */
	public static boolean checkCityContainsProduct(int zoneID) {
		return containsZone(SharePrefs.get(appContext, SharePrefs.PRODUCT_DEFAULT_CITY, ""), zoneID);
	}

	/** 服务端配置的开通400电话的城市列表（逗号分隔）是否包含该城市 */
	public static boolean checkCityContainsHotLine(int zoneID) {
		return containsZone(SharePrefs.get(appContext, SharePrefs.TEL_HOTLINE_DEFAULT_CITY, ""), zoneID);
	}

	private static boolean containsZone(String list, int zoneID) {
		// Commas are added at both ends so only whole entries match: in ",350200,350100,", 3502
		// finds no ",3502,". An empty list matches nothing.
		return ("," + list + ",").contains("," + zoneID + ",");
	}

	/** 当前城市的圈子广场页 */
	public static String getCurrentCityQuanHomeUrl(String sessionID) {
		// The session id is appended as it is. A null id becomes the text "null".
		return "http://share.example/Quanzi/Guang?ZoneID=" + mCurrentZoneID + "&SessionID=" + sessionID;
	}

	/** 是否包含敏感词（服务端下发的关键字列表） */
	public static boolean CheckSensitive(String str) {
		return MsgChatCheckUtil.CheckSensitive(str, MsgChatCheckUtil.getInstance(appContext).getChatKeyWord());
	}

	/** 渠道名，取自 manifest 的 UMENG_CHANNEL */
	public static String GetCHANNEL() {
		// Cached after the first read. A null result is looked up again on the next call.
		if (mChannel == null) {
			mChannel = ManifestHelper.getAppMetaData(appContext, "UMENG_CHANNEL");
		}
		return mChannel;
	}

	public static String getAndroidDeviceID() {
		return getAndroidDeviceID(appContext);
	}

	public static String getAndroidDeviceID(Context context) {
		return GetPhoneInfoUtil.getAndroidDeviceID(context);
	}

	/** 与某人聊天的语音子目录（相对 voice_file_path） */
	public static String getVoiceChildFolder(int uid) {
		return String.valueOf(uid);
	}

	/** 发布动态的语音子目录（相对 voice_file_path） */
	public static String getVoicePublishFolder() {
		return "publish";
	}

	/** 与某人聊天的语音目录 */
	public static String getAbsolutyFilePath(int uid) {
		return voice_file_path + "/" + getVoiceChildFolder(uid);
	}
}
