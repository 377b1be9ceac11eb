/*
 * Shows a web page in a WebView and routes every navigation through its own loader. The system
 * gets package, mail, map and phone links first; UrlSelectUtil gets the next chance; anything left
 * loads here. Pages on the app's own hosts get location, version, platform, device, session and
 * zone parameters appended before loading. A payment success message posted to mPageHandler loads
 * its returned address the same way.
 */
package waco.citylife.android.ui.activity.webpager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.brabetix.util.StringUtil;
import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.indents.AliPayHelper;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.android.util.VersionUtil;
import waco.citylife.hi.R;

/**
 * 应用内浏览器。
 * Extras: "mUrl" 要打开的地址，"Title" 标题，"Dynamic" 右上角按钮的文字（有值时显示，点击重新加载）。
 * 页面内的链接先交给 UrlSelectUtil（本应用的 yedushi 链接、关闭页面、支付宝支付），其余在本页打开。
 */
public class WebViewActivity extends BaseActivity {

	WebView mWebView;
	ProgressBar prob;
	String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_page);
		initTitle(getIntent().getStringExtra("Title"));
		mUrl = getIntent().getStringExtra("mUrl");

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String dynamic = getIntent().getStringExtra("Dynamic");
		Button refreshBtn = (Button) findViewById(R.id.refresh_btn);
		// With no Dynamic extra the button is hidden and gets no listener.
		if (StringUtil.isEmpty(dynamic)) {
			refreshBtn.setVisibility(View.GONE);
		} else {
			refreshBtn.setText(dynamic);
			refreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mWebView.reload();
				}
			});
		}

		prob = (ProgressBar) findViewById(R.id.pro_bar);
		mWebView = (WebView) findViewById(R.id.my_web);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// A wide viewport with overview mode scales the page out to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// needToDownApkUrl runs first, so those links never reach UrlSelectUtil;
				// UrlSelectUtil returning true means it has handled the link itself.
				if (!needToDownApkUrl(url)
						&& !UrlSelectUtil.UrlSelection(mContext, url, WebViewActivity.this, mPageHandler)) {
					DoLoadWeb(url);
				}
				// Always returning true stops the WebView from navigating on its own, so every
				// link goes through DoLoadWeb and picks up the site parameters.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar stays visible until progress reaches 100.
				prob.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		DoLoadWeb(mUrl);
	}

	/**
	 * 支付宝支付成功后（AliPayHelper.MSG_ALIPAY_SUCCESS）加载回调地址
	 */
	Handler mPageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the payment success code is handled; msg.obj must be a String, and an empty
			// address is ignored.
			if (msg.what == AliPayHelper.MSG_ALIPAY_SUCCESS) {
				String url = (String) msg.obj;
				if (!StringUtil.isEmpty(url)) {
					DoLoadWeb(url);
				}
			}
		}
	};

	// 安装文件、邮件、地图、电话交给系统处理
	private boolean needToDownApkUrl(String url) {
		// Package files match by suffix and the other schemes by prefix, on the raw URL; a match
		// is opened with ACTION_VIEW.
		if (url.endsWith(".apk") || url.startsWith("mailto:") || url.startsWith("geo:")
				|| url.startsWith("tel:")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}

	private void DoLoadWeb(String url) {
		LogUtil.v(TAG, "Url:" + url);
		// 本站页面附带位置、版本、设备、登录和城市信息
		String host = Uri.parse(url.trim()).getHost();
		// The host comes from the trimmed URL; only hosts under the two site domains get
		// parameters, and a URL without a host loads unchanged.
		if (host != null && (host.endsWith(".portal-net.example") || host.endsWith(".portal-cn.example"))) {
			url = getparamUrl(url);
		}
		mWebView.loadUrl(url);
	}

	private String getparamUrl(String url) {
		String url1 = url.trim();
		// A URL already carrying the session marker is returned trimmed but otherwise unchanged,
		// so a URL built here never gets the parameters twice.
		if (url1.contains("&SessionID=")) {
			return url1;
		}
		StringBuffer urlbf = new StringBuffer(url1);
		int pos = url1.indexOf("?");
		// Picks the separator: "p" becomes "p?ALat=...", "p?" gets nothing added, and "p?a=1"
		// becomes "p?a=1&ALat=...".
		if (pos == -1) {
			urlbf.append("?");
		} else if (pos != url1.length() - 1) {
			urlbf.append("&");
		}
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		if (mBean != null) {
			urlbf.append("ALat=" + mBean.lat).append("&ALng=" + mBean.lng);
		} else {
			// Without a saved location both coordinates are sent as zero.
			urlbf.append("ALat=0&ALng=0");
		}
		urlbf.append("&AppVersion=" + VersionUtil.getVersionCode());
		urlbf.append("&AppPlatform=CitylifeChatAndroid" + SystemConst.GetCHANNEL());
		urlbf.append("&DeviceID=" + SystemConst.getAndroidDeviceID());
		// Logged-out users send an empty SessionID, and the URL still contains the marker checked
		// above.
		urlbf.append("&SessionID=" + (UserSessionManager.isLogin() ? UserSessionManager.getSessionID() : ""));
		urlbf.append("&ZoneID=" + SystemConst.getCurrentZoneID());
		return urlbf.toString();
	}
}
