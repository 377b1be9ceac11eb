/*
 * Sends a tap on a home-page index item to the screen that item stands for. Both overloads route
 * the same way. A non-empty Url is first offered to UrlSelectUtil.UrlSelection, and only when that
 * returns false is the URL opened in WebViewActivity with the item title. An empty Url lets the
 * numeric ItemID pick a native screen instead. The overloads differ only in item 3: a filtered
 * table-booking list for TypeIndexBean, and a zone-specific booking web page for NewTypeIndexBean.
 */
package waco.citylife.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.brabetix.util.NetWUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.bean.TypeIndexBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.attention.AttentionActivity;
import waco.citylife.android.ui.activity.indents.SetTableByTypeActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.NearbyShopsActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.UrlSelectUtil;

public class ShopIndexItemJumpUtil {

	/**
	 * 根据首页条目跳转到对应页面
	 */
	public static void setContentActivity(Context mContext , TypeIndexBean bean) {
		// A non-empty Url always wins over ItemID, so an item carrying both is treated as a link.
		if(!StringUtil.isEmpty(bean.Url)){
			// A true result means UrlSelection dealt with the URL itself, and nothing more is
			// started here; the web view is only the fallback.
			if(!UrlSelectUtil.UrlSelection(mContext,bean.Url)) {
				Intent intent;
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", bean.Url);
				intent.putExtra("Title", bean.ItemTitle);
				mContext.startActivity(intent);
			}
		}else{
			// An ItemID outside 1 to 7 matches no case, so the tap opens nothing.
			switch (bean.ItemID) {
				case 1://附近商家
					// The network check runs on every tap; with no connection the user gets an
					// alert and stays on the current screen.
					if (NetWUtil.isOpenNetwork(mContext)) {
						Intent intent = new Intent(mContext, NearbyShopsActivity.class);
						mContext.startActivity(intent);
					} else {
						MMAlert.showAlertInfo(mContext, "信息", "请打开网络连接!");
					}
					break;
				case 2://介绍页
					Intent intent2 = new Intent(mContext, IntroductionActivity.class);
					mContext.startActivity(intent2);
					break;
				case 3://订台商户
					Intent forT = new Intent(mContext, SetTableByTypeActivity.class);
					// The TYPE extra tells SetTableByTypeActivity which category to load, and
					// ShowFilter asks it to show its filter controls.
					forT.putExtra("TYPE",4);
					forT.putExtra("title","订台商户");
					forT.putExtra("ShowFilter",true);
					mContext.startActivity(forT);
					break;
				case 4://礼物商户
					// ShopListByTypeActivity serves both item 4 and item 5, told apart only by
					// TYPE (7 here, 5 for item 5) and the title shown.
					Intent forLP = new Intent(mContext, ShopListByTypeActivity.class);
					forLP.putExtra("TYPE", 7);
					forLP.putExtra("title","礼物商户");
					mContext.startActivity(forLP);
					break;
				case 5://本地特色
					if(StringUtil.isEmpty(bean.Url)){
						Intent forT1 = new Intent(mContext, ShopListByTypeActivity.class);
						forT1.putExtra("TYPE",5);
						forT1.putExtra("title","本地特色");
						mContext.startActivity(forT1);
					}else {
						Intent intent1 = new Intent(mContext, WebViewActivity.class);
						intent1.putExtra("mUrl", bean.Url);
						intent1.putExtra("Title", bean.ItemTitle);
						mContext.startActivity(intent1);
					}
					break;
				case 6://猜你喜欢
					// The login state is read at tap time; when it is false, LoginActivity opens
					// with no extra naming the screen that was requested.
					if (UserSessionManager.isLogin()) {
						Intent lookLove = new Intent(mContext, MayBeLikeShopActivity.class);
						mContext.startActivity(lookLove);
					}else {
						Intent forT1 = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(forT1);
					}
					break;
				case 7://我的关注
					// This uses the same login gate as item 6, but leads to AttentionActivity
					// after the check passes.
					if (UserSessionManager.isLogin()) {
						Intent Attention = new Intent(mContext,AttentionActivity.class);
						mContext.startActivity(Attention);
					}else {
						Intent forT1 = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(forT1);
					}
					break;
			}
		}
	}

	/**
	 * 根据首页条目跳转到对应页面
	 */
	public static void setContentActivity(Context mContext,NewTypeIndexBean bean) {
		// This routing is identical to the TypeIndexBean overload, including the preference for
		// Url over ItemID.
		if(!StringUtil.isEmpty(bean.Url)){
			if(!UrlSelectUtil.UrlSelection(mContext,bean.Url)) {
				Intent intent;
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", bean.Url);
				intent.putExtra("Title", bean.ItemTitle);
				mContext.startActivity(intent);
			}
		}else{
			// Items 1, 2 and 4 to 7 behave exactly as in the other overload.
			switch (bean.ItemID) {
				case 1://附近商家
					if (NetWUtil.isOpenNetwork(mContext)) {
						Intent intent = new Intent(mContext, NearbyShopsActivity.class);
						mContext.startActivity(intent);
					} else {
						MMAlert.showAlertInfo(mContext, "信息", "请打开网络连接!");
					}
					break;
				case 2://介绍页
					Intent intent2 = new Intent(mContext, IntroductionActivity.class);
					mContext.startActivity(intent2);
					break;
				case 3://在线预订
					// The booking URL is built from the current zone ID at tap time, so the page
					// opened follows whichever zone is selected when the item is tapped.
					OrderConst.startWebview(mContext,"在线预订",OrderConst.getZoneOrderUrl(SystemConst.getCurrentZoneID()));
					break;
				case 4://礼物商户
					Intent forLP = new Intent(mContext, ShopListByTypeActivity.class);
					forLP.putExtra("TYPE", 7);
					forLP.putExtra("title","礼物商户");
					mContext.startActivity(forLP);
					break;
				case 5://本地特色
					if(StringUtil.isEmpty(bean.Url)){
						Intent forT1 = new Intent(mContext, ShopListByTypeActivity.class);
						forT1.putExtra("TYPE",5);
						forT1.putExtra("title","本地特色");
						mContext.startActivity(forT1);
					}else {
						Intent intent1 = new Intent(mContext, WebViewActivity.class);
						intent1.putExtra("mUrl", bean.Url);
						intent1.putExtra("Title", bean.ItemTitle);
						mContext.startActivity(intent1);
					}
					break;
				case 6://猜你喜欢
					if (UserSessionManager.isLogin()) {
						Intent lookLove = new Intent(mContext, MayBeLikeShopActivity.class);
						mContext.startActivity(lookLove);
					}else {
						Intent forT1 = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(forT1);
					}
					break;
				case 7://我的关注
					if (UserSessionManager.isLogin()) {
						Intent Attention = new Intent(mContext,AttentionActivity.class);
						mContext.startActivity(Attention);
					}else {
						Intent forT1 = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(forT1);
					}
					break;
			}
		}
	}
}
