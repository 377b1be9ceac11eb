/*
 * Holds the string keys under which values are stored through the inherited Prefs helpers;
 * elsewhere set(context, key, value) is called directly on this class. There is no logic here, and
 * each constant only names an entry. The string value, not the constant's name, is what ends up in
 * storage, so changing a value stops existing saved data from being found. Renaming a constant is
 * harmless.
 */
package waco.citylife.android.util;

import com.brabetix.util.Prefs;

/**
 * SharedPreferences 操作工具类
 * 
 */
public class SharePrefs extends Prefs {

	/**
	 * The stored key is "taskhall..." even though the constant is spelled differently. The string
	 * must stay exactly as it is for saved entries to keep loading.
	 */
	public static final String TASHHALL_CHECKIN_LOCINFO = "taskhall_check_in_loc_info";
	public static final String PRE_NET_ERROR_TIME = "pre_net_error_time";
	// 产品列表上次默认的城市
	public static final String PRODUCT_DEFAULT_CITY = "ProductDefaultCity";
	// 400电话上次使用的城市
	public static final String TEL_HOTLINE_DEFAULT_CITY = "TelHotlineDefaultCity";

	public static final String CHAT_PAGE_FIRST_IN = "chat_page_first_in";

	public final static String HAS_SEND_TO_WEIBO = "has_send_to_weibo";

	public final static String KEY_CIRCLE_VALIDATION = "key_circle_validation";

	public static final String KEY_MSG_UNIQUE = "key_msg_keep_unique";
	public static final String MORE_HOT = "more_hot";
	/**
	 * This key is not final, so any code can reassign it. After that, every later read and write
	 * in the process goes to a different entry.
	 */
	public static String CHOICECITYID = "choice_cityid";
	public static final String IS_DO_ASYTASK = "is_do_asytask";

	/**
	 * 用户登录账号
	 * 
	 */
	public final static String KEY_ACCOUNT = "account";
	/**
	 * 用户登录密码
	 * 
	 */
	public final static String KEY_PASSWORD = "password";

	public final static String KEY_SINA_WEIBOBEAN = "key_sina_weibobean";
	/**
	 * 上次登录时间
	 * 
	 */
	public final static String KEY_LOGINDATE = "key_LoginDate";

	// LBS 存储定位数据
	public final static String KEY_GOOGLE_LOCATION = "key_google_location";
	public final static String KEY_BAIDU_LOCATION = "key_baidu_location";
	public final static String KEY_GAODE_LOCATION = "key_gaode_location";
	public final static String KEY_BMP_LOAD_SET = "key_bmp_load_set";
	// 跳入启动界面加载的图片信息
	public final static String KEY_START_PIC_INFO = "ket_start_pic_info";

	public final static String KEY_USER_FINACIALINFO = "key_user_finacialinfo";

	// 免打扰模式
	public final static String KEY_NOT_DISTRUB_ACTION = "key_not_distrub_action";

	// 免打扰开始时间
	public final static String KEY_NOT_DISTRUB_STARTTIME = "key_not_distrub_starttime";

	// 免打扰结束时间
	public final static String KEY_NOT_DISTRUB_ENDTIME = "key_not_distrub_endtime";

	public final static String KEY_DEAUFLE_HOBBLY = "key_deaufle_hobbly";

	// 是否有草稿
	public final static String KEY_HAS_DRAFT = "key_has_draft";
	/**
	 * This key is separate from KEY_HAS_DRAFT above, so the flag and the stored drafts are two
	 * independent entries that must be updated together by callers.
	 */
	public static final String KEY_DRAFTS = "key_drafts";

	// 消息播放声音
	public final static String KEY_MSG_VOICE = "key_msg_voice";
	// 消息震动
	public final static String KEY_MSG_VIBRATE = "key_msg_vibrate";

	// 马甲导航栏
	public final static String KEY_MANAGER = "key_manager";

	// 自己的UID
	public final static String KEY_USER_UID = "key_user_uid";

	public final static String KEY_USER_DETAILINFO = "key_user_detailinfo";

	// 上一次更新好友动态时间
	public final static String KEY_UPDATETIME = "key_updatetime";

	public final static String IS_SHARE_QUAN = "is_share_quan";

	public final static String KEY_SET_TABLE = "key_set_table";

	public final static String KEY_RECENTLY_DS = "key_recently_ds";

	/*
	 * 全局圈子ID
	 */
	public static String KEY_CIRCLE_ID = "key_circle_id";

	/*
	 * 关闭后台运行
	 */
	public static final String KEY_BACKGRUOUD_RUN = "key_background_run";

	public static final String KEY_TEL_PHONE = "key_tel_phone";

	public static final String KEY_REMEMBER_PWD = "key_remember_pwd";

	/**
	 * 用于标识商圈权限，null 普通用户，welcome 具有欢迎权限，promotion 具有优惠卷信息
	 */
	public static final String KEY_QUANHOST_PERMISSION = "key_quanhost_permission";
	public static final String KEY_QUANSET_HOSTDYNAPUSH = "key_quanset_hostdynamic_push";

	public static final String KEY_DISPALY_WIDTH = "key_display_width";
	/**
	 * The values spell "display" while the names do not. As with the other keys, only the string
	 * value matters for storage.
	 */
	public static final String KEY_DISPALY_HIGHT = "key_display_hight";

	public static final String KEY_COMENTS = "key_coments";
	public static final String KEY_COMENTS_ID = "key_coments_id";

	public static final String KEY_FRIEND_ID_LIST = "key_friend_id_list";
	public static final String KEY_FROMFRI = "key_fromfri";

	// 重新上传加载图片
	public static final String KEY_FIRST_UP_PHOTO = "key_first_up_load";

	public static final String KEY_RELOAD_FRIENDS_DYNAMIC = "key_reload_friends_dynamic";

	public static final String KEY_islike_ID = "key_islike_someone_id";
	public static final String KEY_islike = "key_islike_someone";

	public static final String KEY_ADDRESS_ID = "key_address_id";
	public static final String KEY_ADDRESS_NAME = "key_address_name";

	public static final String KEY_ZONE_NAME = "key_zone_name";
	public static final String KEY_ZONE_CODE = "key_zone_code";

	// 晃动换一组选的性别
	public static final String KEY_SHARK_SEX = "key_shark_sex";
	public static final String KEY_SHOP_DISTANCE = "key_shop_distance";

	public final static String KEY_NEW_MESSAGE_TIME = "key_new_message_time";

	// 重新接收和已读消息
	public final static String KEY_AGAIN_RECEIVE_MSG = "key_again_receive_msg";

	public static final String KEY_CONAID = "key_conaid";

	public static final String KEY_NEW_TASK = "key_new_task";

	/**
	 * 店的分类项目列表的index的缓存
	 */
	public static final String KEY_SHOP_INTRO_TYPEINDEX_CACHE = "key_shop_intro_typeindex_cache";
	public static final String KEY_LOINOUT = "key_loinout";
	public static final String KEY_FRILIST_SORT = "key_frilist_sort";
	// 如果帐号异地登录，则保存为1，本地登录则保存为0表示还没经历异地登录；
	// 如果本地需要注销登录，则改为2，表示需要注销登录
	public static final String KEY_LATEST_TIME_EXRTA_CODE = "key_latest_time_extra_code";
	/**
	 * This is a separate entry from KEY_LATEST_TIME_EXRTA_CODE, so changing one does not change
	 * the other.
	 */
	public static final String KEY_IS_LOGOUT_BY_USER = "key_is_logout_by_user";
	
	public static final String KEY_CITY_CHANGE = "key_city_change";

	public static final String KEY_IS_IN_LOADINGACTIVITY = "key_is_in_loadingactivity";

	public static final String KEY_SESSIONID = "key_sessionID";
	
	public static final String KEY_UMENG_SYS_MINID = "key_umeng_sys_minid";
	
	// 股啊动态刷新未读圈子消息时间戳
	public static final String KEY_MYDETAIL_DYNAMIC_REFRESH = "key_mydetail_dynamic_reshresh";
	

	public static final String KEY_IS_GET_FRIEND_LIST = "key_is_get_friend_list";

	public static final String KEY_PREVIOUS_UID = "key_previous_uid";
	
	public static final String KEY_HIDE_LOGIN = "key_hide_login";
	
	public static final String KEY_LOGIN_TYPE = "key_login_type";
	
	// 设备号 hide
	public static final String KEY_DEVICE_ITEM_HIDE = "key_device_item_hide";
}
