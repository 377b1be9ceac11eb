/*
 * Wires the social SDK and the WeChat API to share either to a chat or to the circle. The
 * constructor registers two UMWXHandlers, one with setToCircle(true). It also records the API
 * level the installed app supports. shareProductDialog offers both targets, and ToWechat gates on
 * that level and picks an image. The image comes from DownLoadBitmapTask or the logo resource and
 * goes into mBitmap before sendMegToWX runs. is2WeFriendZone carries the chosen target across the
 * asynchronous download.
 */
package waco.citylife.hi.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.brabetix.util.StringUtil;

import java.net.URL;

import waco.citylife.android.ui.tools.DBBitmapDownLoader;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class WeiXinShareHelper {

	/**
	 * Holds the same value as the literal that ToWechat compares with for circle sharing.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	protected static final int THUMB_HIGHT_SIZE = 80;
	protected static final int THUMB_SIZE = 100;
	UMSocialService mController;
	
	
	/**
	 * A value of 0 is treated by ToWechat as meaning WeChat is not installed.
	 */
	int wxSdkVersion = 0;
	Context mContext;
	protected IWXAPI api;
	boolean is2WeFriendZone = false;
	
	public WeiXinShareHelper(Context ctx) {
		mContext = ctx;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		UMWXHandler wxHandler = new UMWXHandler(mContext,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);

		api = WXAPIFactory
				.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID", true);
		wxSdkVersion = api.getWXAppSupportAPI();
	}
	
	/**
	 * Passes an activity result to the SSO handler registered for that request code, and does
	 * nothing when no handler matches.
	 */
	public void onActvityResult(int requestCode, int resultCode, Intent intent) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}


	public void shareProductDialog(final String Url) {
		String[] items = { "分享到微信", "分享到朋友圈" };
		MMAlert.OnAlertSelectId listener = new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// Item 0 shares to a chat and item 1 shares to the circle; any other index is
				// ignored.
				switch (whichButton) {
				case 0:
					ToWechat(false, Url);
					break;
				case 1:
					ToWechat(true, Url);
					break;
				}
			}
		};
		MMAlert.showAlert(mContext, null, items, null, listener,
				0, -1000);
	}
	
	/**
	 * Holds the image for the next send, and is replaced by the download result or by the logo.
	 */
	protected Bitmap mBitmap;
	public void ToWechat(boolean is2FriendZone, final String Url) {
		is2WeFriendZone = is2FriendZone;
		// The install check runs first, so a level of 0 reports a missing app even when circle
		// sharing is also unsupported.
		if (this.wxSdkVersion == 0) {
			ToastUtil.show(mContext, "请您在手机上先安装微信", Toast.LENGTH_LONG);
		} else if (is2FriendZone && this.wxSdkVersion < 0x21020001) {
			ToastUtil.show(mContext, "当前微信版本不支持本功能", Toast.LENGTH_LONG);
		} else {
			if (!StringUtil.isEmpty(Url)) {
				DownLoadBitmapTask task = new DownLoadBitmapTask();
				task.execute(new String[] { Url });
			} else {
				// On the empty-URL path the logo is decoded once and reused, unless a later
				// download replaces mBitmap.
				if (mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.logo);
				}
				sendMegToWX(is2FriendZone);
			}
		}
	}

	/**
	 * Appends the current millisecond time to the type, for example "img" becomes "img" plus the
	 * millis, and a null type gives the millis alone.
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void sendMegToWX(boolean WXScene) {
		LogUtil.e("weixinshare", "weixinshare");
	}

	class DownLoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				int count = params.length;
				if (count > 0) {
					String urlString = params[0];
					URL u = new URL(urlString);
					bitmap = DBBitmapDownLoader.downloadImage(u);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap res) {
			// onPostExecute runs on the UI thread; a failed download falls back to the logo, so a
			// send always follows.
			if (res == null) {
				mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.logo);
			} else {
				mBitmap = res;
			}
			// Reads the field, not an argument, so if ToWechat is called again before the download
			// finishes, the later target wins.
			sendMegToWX(is2WeFriendZone);
		}

	}



}
