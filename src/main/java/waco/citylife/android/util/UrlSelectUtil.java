/*
 * Routes in-app deep-link URLs whose scheme contains yedushi to the matching screen. The decoded
 * URL is tested against route constants in a fixed order, and the first match wins. Each overload
 * funnels into the five-argument UrlSelection. That method reads the scheme and path, applies a
 * login check on most routes so anonymous users are sent to LoginActivity, and copies IDs taken
 * from the trailing path segments into Intent extras. URLs that no route claims fall through to a
 * close-page check and then to UrlAlipayCheckUtil, but only when a hosting Activity is supplied.
 * The boolean result tells the caller whether the URL was consumed, and any exception ends in
 * false.
 */
package waco.citylife.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;
import com.brabetix.util.StringUtil;

import java.net.URLDecoder;

import waco.citylife.android.bean.SetTableSellerBeanDetail;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.ShakeActivity;
import waco.citylife.android.ui.activity.a.NearbyPersonActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.account.MyIndentItemActivity;
import waco.citylife.android.ui.activity.account.MyMoneyActivity;
import waco.citylife.android.ui.activity.account.myquanzi.MineQuanHomeActivity;
import waco.citylife.android.ui.activity.account.vip.CirecleBuyMebersActivity;
import waco.citylife.android.ui.activity.friend.BuyGoldActivity;
import waco.citylife.android.ui.activity.friend.FindFriActivity;
import waco.citylife.android.ui.activity.friend.ManagerDetailInfoActivity;
import waco.citylife.android.ui.activity.friend.TrendFragmentActivity;
import waco.citylife.android.ui.activity.friend.quanzi.CircleDetailActivity;
import waco.citylife.android.ui.activity.friend.quanzi.CircleThemeActivity;
import waco.citylife.android.ui.activity.friend.topbroad.PopularityListActivity;
import waco.citylife.android.ui.activity.friend.topbroad.RichListActivity;
import waco.citylife.android.ui.activity.more.AddShopActivity;
import waco.citylife.android.ui.activity.more.PointsMallActivity;
import waco.citylife.android.ui.activity.more.PointsMallProductDetailActivity;
import waco.citylife.android.ui.activity.more.TaskHallActivity;
import waco.citylife.android.ui.activity.shopmanager.IdentificationActivity;
import waco.citylife.android.ui.activity.webpager.UrlAlipayCheckUtil;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.weibotrends.DynamicDetailActivity;
import waco.citylife.android.ui.weibotrends.DynamicPublishActivity;
import waco.citylife.hi.video.VideoDetailActivity;
import waco.citylife.hi.video.VideoListActivity;

/**
 * @brief 的的城 跳转工具
 **/ 


public class UrlSelectUtil {

	/**
	 * Log tag shared by every LogUtil call in this class.
	 */
	private static final String TAG = "UrlSelectUtil";

	/**
	 * 的的世 标准Scheme
	 */
	static final String URL_STANDER_SCHEME = "yedushi";
	/**
	 * 用户详细信息
	 */
	static final String URL_USERINFO_STANDER = "UserInfo/";
	/**
	 * 动态详显示
	 */
	static final String URL_GIFT_DYNAMIC_DETAIL_STANDER = "GiftDynamic/DynamicID/";
	/**
	 * 摇一摇
	 */
	static final String URL_SHARKER = "Shaker";

	/**
	 * 店铺详细信息
	 */
	static final String URL_SHOPINFO_STANDER = "ShopInfo/";
	
	/**
	 * 一次性消费商家订单
	 */
	static final String URL_INDENT_SHOP_INDENT_LIST = "Goods/ShopID/";
	
	/**
	 * 一次性消费及用户订单
	 */
	static final String URL_INDENT_SALE_INDENT_LIST = "Goods/UserID/";
	
	/**
	 * 订单详细详细信息
	 */
	static final String URL_INDENT_INDENTINFO = "Goods/ProductID/";
	
	/**
	 * 订单城市订单地址
	 */
	static final String URL_INDENT_CITY_INDENT_LIST = "Goods/CityID/";
	
	/**
	 * 管理员首页
	 */
	static final String URL_MANAGER_HOMEPAGE = "ManagerHomePage/userId/";
	
	/**
	 * 商家认证
	 */
	static final String URL_MANAGER_STANDER = "Manager";
	
	/**
	 * 任务大厅
	 */
	static final String URL_TO_SOME_TASK = "TaskHall/TaskId";
	
	/**
	 * 我的钱包
	 */
	static final String URL_TO_WALLET = "UserWallet";
	
	/**
	 * 登陆
	 */
	static final String URL_TO_LOGIN_CALLBACK ="LoginCityLife/CallBackUrl/";
	
	/**
	 * 我的圈子
	 */
	static final String URL_TO_MY_QUANZI ="MyQuanZi";
	
	/**
	 * 附近的人
	 */
	static final String URL_TO_NEARPERSON ="PeopleNearby";
	
	/**
	 * 聊天窗口
	 */
	static final String URL_TEMP_CHAT = "Chat/UID/";

	/**
	 * 人缘值排行
	 */
	static final String URL_TO_POPLIST = "PopularityList";

	/**
	 * 富豪排行
	 */
	static final String URL_TO_RICHLIST = "Richlist";
	
	/**
	 * 查找好友
	 */
	static final String URL_TO_FIND_FRI = "FindFriend";
	
	/**
	 * 任务大厅
	 */
	static final String URL_TO_START_TASKHALL = "TaskHall";
	
	/**
	 * 积分商城
	 */
	static final String URL_TO_START_POINTREWARD = "PointReward";
	
	/**
	 * 购买会员
	 */
	static final String Buy_Member = "MemberPurchase";
	
	/**
	 * 积分商城销售id
	 */
	static final String URL_POINTSHOP_SALEID="PointReward/SaleID/";
	
	/**
	 * 视频列表
	 */
	static final String URL_TO_VIDEOLIST="VideoList/ActionType/";
	
	/**
	 * 视频详情
	 */
	static final String URL_TO_VIDEODETAIL="VideoPlaza/VideoID/";
	
	/**
	 * 礼物动态
	 */
	static final String URL_GIFT_DYNAMIC_STANDER = "GiftDynamic";
	/**
	 * 招商入驻
	 */
	static final String URL_ADD_SHOP = "AddShop";
	
	/**
	 * 发动态
	 */
	static final String URL_ADD_DYNAMIC = "AddDynamic/";
	
	/**
	 * 购买会员
	 */
	static final String URL_BUY_MEMBER = "MemberPurchase";
	
	/**
	 * 圈子
	 */
	static final String URL_QUAN = "QuanZi";
	
	/**
	 * 充值金币
	 */
	static final String URL_BUYGOLD = "BuyGold";
	
	/**
	 * 我的订单
	 */
	static final String URL_MYORDER = "MyOrder";
	
	/**
	 * 关闭Webview专用URL
	 */
	static final String URL_COLOSE_WEB = "CloseWeb";
	
	/**
	 * Carries its own full scheme prefix, unlike the other route constants, which are appended to
	 * the scheme of the URL being handled.
	 */
	static final String URL_QUICK_PAY = "yedushichat://AliSignRecepitUnpayExtend/ProductOrderID/";
	
	/**
	 * 推荐应用
	 */
	static final String URL_RECOMMEND_APP = "RecommendApp";

	/**
	 * 的的表达通用跳转 私有类URL
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean UrlSelection(Context context, String url){
		// Simplest form: it passes no hosting Activity or Handler and does not set
		// FLAG_ACTIVITY_NEW_TASK, so a URL that matches no route cannot reach the CloseWeb or
		// payment fallbacks and returns false.
		return UrlSelection(context, url, null, null, false);	
	}

	public static boolean UrlSelection(Context context, String url, boolean careNewTaskFlag){
		// Meant for callers whose Context may not be an Activity. Passing true makes the Intents
		// this class builds carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an Activity
		// is started from a non-Activity Context.
		return UrlSelection(context, url, null, null, careNewTaskFlag);	
	}
	
	/**
	 * 的的表达通用跳转 私有类URL
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean UrlSelection(Context context, String url, Activity act, Handler handler){
		// Used from a hosting page. act enables the CloseWeb and payment fallbacks for URLs that
		// no route matches, and handler is only forwarded to UrlAlipayCheckUtil.
		return UrlSelection(context, url, act, handler, false);	
	}
	
	
	/**
	 * 的的表达通用跳转 私有类URL
	 * @param context
	 * @param url
	 * @param careNewTaskFlag 是否给启动的Activity加上FLAG_ACTIVITY_NEW_TASK
	 * @return
	 */
	public static boolean UrlSelection(Context context, String url, Activity act, Handler handler, boolean careNewTaskFlag){
		// Every step below runs inside one try block. A bad number in a path, a malformed percent
		// escape or a failed launch lands in the catch, and the method returns false instead of
		// throwing.
		try{
			// Scheme, host and path are read from the raw URL, while the route matching further
			// down uses the decoded string.
			Uri uri = Uri.parse(url);
			String mHost = uri.getHost();
			String mScheme = uri.getScheme();

			LogUtil.v(TAG, "Get Host: " + mHost + " mScheme: " + mScheme);
			LogUtil.v(TAG, "Get Query: " + uri.getQuery());

			String mPath = uri.getPath();
			LogUtil.v(TAG, "Get Path: " + uri.getPath());

			// A URL without a scheme, such as a bare relative path, is never claimed here.
			if(StringUtil.isEmpty(mScheme))
				return false;

			// This is a containment test, not equality, so any scheme that includes yedushi
			// passes, for example yedushichat. The scheme actually found is then reused as the
			// prefix for all route comparisons.
			if(!mScheme.contains(URL_STANDER_SCHEME))
				return false;
			
			// Decoding the whole URL once lets percent-encoded route names match the plain
			// constants. A malformed escape throws and ends in the catch.
			String decodedUrl = URLDecoder.decode(url, "utf-8");

			String httpUrl  = mScheme + "://";
			
			// Exact equals tests and contains or startsWith tests share this one chain, and the
			// first branch that matches returns. A new route must therefore sit before any broader
			// contains test that would also match it; a name starting with QuanZi, for instance,
			// would be taken by the QuanZi branch.
			if(decodedUrl.equals(httpUrl + URL_TO_START_TASKHALL))
			{
				// This is the pattern most routes repeat: a logged-in user gets the target screen,
				// anyone else gets LoginActivity, and the URL counts as handled either way.
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, TaskHallActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.startsWith(httpUrl + URL_TO_SOME_TASK))
			{
				if(UserSessionManager.isLogin())
				{
					int taskId=0;
					int index=decodedUrl.lastIndexOf("/");
					int len=decodedUrl.length();
					if(index!=-1&&index+1<len)
					{
						String tId = decodedUrl.substring(index+1, len);
						taskId=Integer.parseInt(tId);
					}
					Intent intent = new Intent(context, TaskHallActivity.class);
					LogUtil.e(TAG, "TaskId :" + taskId);
					// The value 0 is sent here when the URL ended in '/'.
					intent.putExtra("DeatilTaskId", taskId);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_START_POINTREWARD))
			{
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, PointsMallActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_MANAGER_STANDER))
			{
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, IdentificationActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			

			else if(decodedUrl.equals(httpUrl + URL_GIFT_DYNAMIC_STANDER)){
				Intent intent = new Intent(context, TrendFragmentActivity.class);
				// Opens without a login check and passes the fixed typedynamic value 6 to
				// TrendFragmentActivity.
				intent.putExtra("typedynamic", 6);
				if(careNewTaskFlag)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
			else if(decodedUrl.equals(httpUrl + URL_ADD_SHOP)){
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, AddShopActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			else if(decodedUrl.equals(httpUrl + Buy_Member)){
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, CirecleBuyMebersActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_RECOMMEND_APP)){
				// Handled without an Intent because the Umeng exchange view manager shows its own
				// view. There is no login check here, and careNewTaskFlag has no effect.
				ExchangeDataService mExchangeDataService = new ExchangeDataService();
				new ExchangeViewManager(context, mExchangeDataService).addView(7, null, new Drawable[0]);
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_BUYGOLD)){
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, BuyGoldActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
		
			else if(decodedUrl.equals(httpUrl + URL_MYORDER)){
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, MyIndentItemActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
		
			else if(decodedUrl.equals(httpUrl + URL_SHARKER)){
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, ShakeActivity.class);

					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			else if(decodedUrl.contains(httpUrl + URL_SHOPINFO_STANDER))
			{
				// Shop pages open without a login check. The last path segment must parse as an
				// int, or the method returns false. When the split yields no segments nothing is
				// launched, but true is still returned.
				String[] shopArray = mPath.split("/");
				if(shopArray.length > 0)
				{
					int ShopID = Integer.parseInt(shopArray[shopArray.length - 1]);

					Intent intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", ShopID);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}

			else if(decodedUrl.contains(httpUrl + URL_USERINFO_STANDER))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						// The numeric user ID is handed to FriendUtil.isInFriendMap along with the
						// context and flag; this class launches no Activity itself for this route.
						int UserID = Integer.parseInt(infoArray[infoArray.length - 1]);
						FriendUtil.isInFriendMap(UserID, context, careNewTaskFlag);
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_GIFT_DYNAMIC_DETAIL_STANDER))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						// The dynamic ID stays a String and is not checked for digits, unlike the
						// shop and user routes. JumpFlag 3 is sent with it.
						String mDynamicID = infoArray[infoArray.length - 1];

						Intent intent = new Intent(context, DynamicDetailActivity.class);
						intent.putExtra("JumpFlag", 3);
						intent.putExtra("DynamicId", mDynamicID);
						if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			else if(decodedUrl.contains(httpUrl + URL_TO_VIDEODETAIL))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						// The last segment becomes the MsgUrl extra for VideoDetailActivity
						// without any numeric check.
						String mDynamicID = infoArray[infoArray.length - 1];

						Intent intent = new Intent(context, VideoDetailActivity.class);
						intent.putExtra("MsgUrl", mDynamicID+"");
						if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			else if(decodedUrl.contains(httpUrl + URL_POINTSHOP_SALEID))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						// The sale ID must be numeric and is sent as the ProID extra.
						int saleID = Integer.parseInt(infoArray[infoArray.length - 1]);

						Intent intent = new Intent(context, PointsMallProductDetailActivity.class);
						intent.putExtra("ProID", saleID);
						if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_INDENT_INDENTINFO))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						// only validates that the last segment is numeric
						Integer.parseInt(infoArray[infoArray.length - 1]);

						// The raw segment text, not the parsed int, builds the order-detail page
						// URL. OrderConst.startWebview opens it with a fixed title, and
						// careNewTaskFlag is not forwarded to that call.
						OrderConst.startWebview(context, "套餐详情", 
								OrderConst.getSaleOrderDetail(infoArray[infoArray.length - 1]));
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_INDENT_SHOP_INDENT_LIST))
			{
				// The shop booking list opens without a login check, unlike the user booking list
				// below it.
				String[] infoArray = mPath.split("/");
				if(infoArray.length > 0)
				{
					int shopId = Integer.parseInt(infoArray[infoArray.length - 1]);
					
					OrderConst.startWebview(context, "在线预订", 
							OrderConst.getShopOrderUrl(shopId));
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_INDENT_SALE_INDENT_LIST))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						// Login-gated: the numeric ID after Goods/UserID/ selects the booking list
						// page built by OrderConst.getUserOrderList.
						int saleId = Integer.parseInt(infoArray[infoArray.length - 1]);
						
						OrderConst.startWebview(context, "在线预订", 
								OrderConst.getUserOrderList(saleId));
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_INDENT_CITY_INDENT_LIST))
			{
				String[] infoArray = mPath.split("/");
				if(infoArray.length > 0)
				{
					// The city ID must parse as an int. When the split yields no segments,
					// LoginActivity is opened instead of the booking page.
					int cityId = Integer.parseInt(infoArray[infoArray.length - 1]);
					OrderConst.startWebview(context, "在线预订", 
							OrderConst.getZoneOrderUrl(cityId));
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_ADD_DYNAMIC)){
				// expected path: /topic/<title>/force/<flag>
				LogUtil.i(TAG, "mPath: " + mPath );
				if(UserSessionManager.isLogin())
				{
					// This check runs only for a logged-in user, and only then does an empty path
					// return false. A logged-out user still gets LoginActivity and a true result.
					if(StringUtil.isEmpty(mPath))
	    				return false;
	    			String[] infoArray=mPath.split("/");
	    			// For /topic/abc/force/1 the split gives ["", "topic", "abc", "force", "1"],
	    			// which is five elements, so index 2 is the title and index 4 is the force
	    			// flag. Any other count launches nothing but still returns true.
	    			if(infoArray.length==5){
	    				String talkT=infoArray[2];
	    				
	    				Intent intent = new Intent(context, DynamicPublishActivity.class);
	    				intent.putExtra("TalkeTitle",talkT);
	    				
	    				intent.putExtra("ForceUpload", infoArray[4]);
	    				if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
	    			}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			else if(decodedUrl.equals(httpUrl + URL_BUY_MEMBER)){
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, CirecleBuyMebersActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_QUAN)){
				
				// The bare QuanZi route opens the circle plaza as a web page built from the
				// current session ID, without a login check. Any longer QuanZi URL is split on its
				// TopicID/ or QuanID/ marker below.
				if(decodedUrl.equals(httpUrl + URL_QUAN)){
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("Title", "圈子广场");
					intent.putExtra("mUrl", SystemConst.getCurrentCityQuanHomeUrl(UserSessionManager.getSessionID()));
					intent.putExtra("Dynamic", "刷新");
					intent.putExtra("Flag", 3);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
				}else{
					LogUtil.v(TAG, "------圈-url=" + decodedUrl);
					
					/*
					 * 圈子动态详情     QuanZi/TopicID/567
					 * 圈子主题（外链）  QuanZi/QuanID/569
					 */
					if(decodedUrl.contains("TopicID/")){
						
						String[] urls = decodedUrl.split("TopicID/");
						if(urls.length >= 2){
							String quanDynID = urls[1];
							if(UserSessionManager.isLogin()){
								Intent intent = new Intent(context, CircleDetailActivity.class);
								intent.putExtra("JumpFlag", 3);
								intent.putExtra("DynamicId", quanDynID);
								if(careNewTaskFlag)
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}else{
								Intent intent = new Intent(context, LoginActivity.class);
								if(careNewTaskFlag)
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
						
					}else if (decodedUrl.contains("QuanID/")){
						String[] urls=decodedUrl.split("QuanID/");
						if(urls.length >= 2){
							String quanID = urls[1];
							Intent toQuanZi = new Intent(context, CircleThemeActivity.class);
							// Circle theme pages need no login. Integer.valueOf turns 569 into the
							// CircleType extra, and a non-numeric tail throws, so the method
							// returns false.
							toQuanZi.putExtra("CircleType", Integer.valueOf(quanID));
							if(careNewTaskFlag)
								toQuanZi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(toQuanZi);
						}
					}
					
				}
				
				
				
				// True is returned for every QuanZi URL, including ones with neither marker, which
				// launch nothing.
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_TEMP_CHAT))
			{
				// path segments: <uid>/Nick/<nick>/Head/<head url>
				//Start Chat
				int start = (httpUrl + URL_TEMP_CHAT).length();
				int nEnd = decodedUrl.length();
				// With nothing after Chat/UID/, false is returned before the login check, so no
				// login screen is shown.
				if(start >= nEnd)
				{
					return false;
				}
				else
				{
					String path = decodedUrl.substring(start, nEnd);
					LogUtil.e(TAG, "path:" + path);

					if(UserSessionManager.isLogin())
					{
						if(StringUtil.isEmpty(path))
							return false;
						
						String[] infoArray = path.split("/");
						
						// Exactly five segments are required, so 42/Nick/abc/Head/pic gives uid 42
						// from index 0, the nick from index 2 and the head URL from index 4. The
						// URL was already decoded once, so any literal '/' left in the head URL
						// would add segments and skip the launch; its slashes must still be
						// encoded at this point.
						if(infoArray.length == 5)
						{
							int uid;
							try {
								// A non-numeric UID is caught right here and returns false without
								// reaching the outer catch.
								uid = Integer.parseInt(infoArray[0]);
							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}
							String picUrl = infoArray[4]; 

							SetTableSellerBeanDetail bean = new SetTableSellerBeanDetail();
							bean.SellerUID = uid;
							// The nick and head URL are decoded a second time with the
							// one-argument URLDecoder.decode, which uses the platform default
							// charset and turns '+' into a space.
							bean.SellerName = URLDecoder.decode(infoArray[2]);
							bean.SellerPicUrl = URLDecoder.decode(picUrl);
							// FriendUtil.isFriToChat takes over with the bean, context and flag;
							// this class starts no Activity for the chat route.
							FriendUtil.isFriToChat(bean, context, careNewTaskFlag);
						}
						
					}
					else
					{
						Intent intent = new Intent(context, LoginActivity.class);
						if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					return true;
				}
			}
			
			else if(decodedUrl.contains(httpUrl + URL_MANAGER_HOMEPAGE))
			{
				if(UserSessionManager.isLogin())
				{
					String[] infoArray = mPath.split("/");
					if(infoArray.length > 0)
					{
						int UserID = Integer.parseInt(infoArray[infoArray.length - 1]);

						Intent intent = new Intent(context, ManagerDetailInfoActivity.class);
						// The numeric last segment becomes mUID, and IsFromDetailInfo is always
						// false from this route.
						intent.putExtra("mUID", UserID);
						intent.putExtra("IsFromDetailInfo", false);
						if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_FIND_FRI))
			{
				if(UserSessionManager.isLogin()){
					Intent intent = new Intent(context, FindFriActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// This is the only route that sets AutoSearch, which is true here.
					intent.putExtra("AutoSearch", true);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_RICHLIST))
			{
				// The rich list, popularity list, nearby people and my-circle routes below are
				// exact matches that carry no extras.
				if(UserSessionManager.isLogin()){
					Intent intent = new Intent(context, RichListActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_POPLIST))
			{
				if(UserSessionManager.isLogin()){
					Intent intent = new Intent(context, PopularityListActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_NEARPERSON))
			{
				if(UserSessionManager.isLogin()){
					Intent intent = new Intent(context, NearbyPersonActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_MY_QUANZI))
			{
				if(UserSessionManager.isLogin()){
					Intent intent = new Intent(context, MineQuanHomeActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_TO_LOGIN_CALLBACK))
			{
				// This route skips the login check: LoginActivity always opens, carrying the text
				// after LoginCityLife/CallBackUrl/ as CallBackUrl. An empty tail returns false.
				int start = (httpUrl + URL_TO_LOGIN_CALLBACK).length();
				int nEnd = decodedUrl.length();
				if(start >= nEnd)
				{
					return false;
				}
				else
				{
					// The tail is decoded a second time here, on top of the decode of the whole
					// URL. For example, a %253D in the incoming URL becomes %3D after the first
					// pass and = after this one.
					String nUrl = URLDecoder.decode(decodedUrl.substring(start, nEnd));

					LogUtil.e(TAG, "New Url:" + nUrl);

					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("CallBackUrl", nUrl);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.equals(httpUrl + URL_TO_WALLET))
			{
				if(UserSessionManager.isLogin())
				{
					Intent intent = new Intent(context, MyMoneyActivity.class);
					// MyMoneyActivity receives an empty info extra.
					intent.putExtra("info","");
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, LoginActivity.class);
					if(careNewTaskFlag)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}
			
			else if(decodedUrl.contains(httpUrl + URL_TO_VIDEOLIST))
			{
				// The text after VideoList/ActionType/ must split into exactly three parts, so
				// 2/Title/Hot gives action type 2 and title Hot. An empty tail returns false
				// before the login check. For a logged-in user, a non-numeric action type also
				// returns false.
				int start = (httpUrl + URL_TO_VIDEOLIST).length();
				int nEnd = decodedUrl.length();
				if(start >= nEnd)
				{
					return false;
				}
				else
				{
					String path = decodedUrl.substring(start, nEnd);
					LogUtil.e(TAG, "path:" + path);

					if(UserSessionManager.isLogin())
					{
						if(StringUtil.isEmpty(path))
							return false;
						
						String[] infoArray = path.split("/");
						if(infoArray.length == 3)
						{
							int actionType;
							try {
								actionType = Integer.parseInt(infoArray[0]);
							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}
							
							// The title is used as decoded once, without the second decode that
							// the chat route applies.
							String title = infoArray[2]; 

							Intent intent = new Intent(context, VideoListActivity.class);
							intent.putExtra("ActionType", actionType);
							intent.putExtra("Title", title);
							if(careNewTaskFlag)
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
					else
					{
						Intent intent = new Intent(context, LoginActivity.class);
						if(careNewTaskFlag)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					return true;
				}
			}
			
			// Reached only when no route above matched. Without a hosting Activity the URL is left
			// unhandled and false is returned.
			if(null != act){
				
				// CloseWeb closes the hosting page itself instead of opening anything.
				if(decodedUrl.equals(httpUrl + URL_COLOSE_WEB)){
					act.finish();
					return true;
				}
				
				// Every other URL goes to UrlAlipayCheckUtil, and its result is returned as-is.
				// The Handler is passed on only along this path.
				return UrlAlipayCheckUtil.checkUrl(decodedUrl, act, handler);
			}
		}catch(Exception e){
			// Exceptions are swallowed so the caller only ever sees false.
			e.printStackTrace();
		}


		// Also reached when act is null and no route matched.
		return false;
	}



}
