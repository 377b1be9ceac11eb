/*
 * Shows the discovery page in a WebView and keeps it in step with the user's current city. Before
 * loading, a page whose host is in one of the two portal domains gets location, app, device,
 * session and zone parameters added to its address. A one-shot flag stops a second decoration
 * until resetUrl2Refresh clears it. Taps on links never navigate inside the WebView: they become
 * system intents, open other screens, or come back through mPageHandler to load the next page.
 * City changes come from the city picker, from location results through GPSCity and from a
 * broadcast, and each path ends by reloading the page.
 */
package waco.citylife.android.ui.activity.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.ChooseCityActivity;
import waco.citylife.android.ui.tools.bmap.BaseLocationFragmnet;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.android.util.VersionUtil;
import waco.citylife.hi.R;

/**
 * 发现页面
 */
public class FindWebFragment extends BaseLocationFragmnet {
    private final String TAG = FindWebFragment.class.getName();
    private final String FIND_URL = "http://i.portal-cn.example/find";
    private Context mContext;
    /**
     * Only ever assigned FIND_URL, so reloads always start again from the base address.
     */
    private String urlStr = FIND_URL;
    private View view;
    WebView mWebView;
    ProgressBar prob;
    Button chooseCity;
    Dialog mDialog;
    String[] cityName;
    private Dialog dialog;
    int[] normalCityCode;
    /**
     * Passed as the request code to startActivityForResult and matched against requestCode when
     * the picker returns.
     */
    final int ACTION_CHOOSE_CITY_RESULT_CODE = 100;
    /**
     * True only while the stored "IsFirst" preference reads 1; it is cleared after the first
     * location result.
     */
    boolean isFirstLoading = true;

    /**
     * While true, setCityName leaves the city button's text unchanged; set by a 9000 result code
     * and cleared before every deliberate city switch.
     */
    boolean finishflag = false;

    public static FindWebFragment newinstance() {
        FindWebFragment pf = new FindWebFragment();
        Bundle bundle = new Bundle();
        pf.setArguments(bundle);
        return pf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with mContext, so AfterOnCreate must already have stored the activity by this
        // point.
        view = View.inflate(mContext, R.layout.find_web_page, null);
        init();
        return view;
    }

    private void init() {
        TextView mTitleText = (TextView) view.findViewById(R.id.title);
        mTitleText.setText("发现");

        chooseCity = (Button) view.findViewById(R.id.choise_city);
        // Sets the button text from the stored city before the WebView exists, so this step must
        // not touch the page.
        setDefaultCityName();
        chooseCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses a pending GPS-switch prompt so it cannot apply a different city after
                // the picker returns.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Intent intent = new Intent(mContext, ChooseCityActivity.class);
                startActivityForResult(intent, ACTION_CHOOSE_CITY_RESULT_CODE);
            }
        });
        mWebView = (WebView) view.findViewById(R.id.my_web);
        prob = (ProgressBar) view.findViewById(R.id.pro_bar);
        Button reloadwebBtn = (Button) view.findViewById(R.id.reloadweb_btn);
        reloadwebBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reLoadweb();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // urlStr always holds the base portal address here, so this background color is always
        // applied.
        if (urlStr.contains(".portal-net.example") || urlStr.contains(".portal-cn.example")) {
            mWebView.setBackgroundColor(getResources().getColor(R.color.bg));
        }

        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置出现缩放工具
        webSettings.setSupportZoom(true);

        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        // Caps the application cache at 8 × 1024 × 1024 = 8,388,608 bytes, stored under the app's
        // private cache directory.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a bundled error page. The layout's reload button
                // then calls reLoadweb to try the real address again.
                view.loadUrl("file:///android_asset/error.html");
                LogUtil.v(TAG, "---------onReceivedError");
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!needToDownApkUrl(view, url)) {
                    UrlSelectionRule(view, url);
                }
                // Always returns true, so the WebView never follows a link by itself. Every tap is
                // handled by the intent checks below or by UrlSelectionRule.
                return true;
            }

            public void onPageFinished(WebView view, String url) {
            };
        });
        // Exposes MyLoadJavaScript to page scripts under the name "demo".
        mWebView.addJavascriptInterface(new MyLoadJavaScript(), "demo");
        LogUtil.e(TAG, "urlStr: " + urlStr);
        // Clears the one-shot parameter flag so that DoLoadWeb appends the query parameters to
        // this first load.
        resetUrl2Refresh();
        DoLoadWeb(urlStr);
        // Reloads once more and starts locating, so the page is fetched again with a freshly built
        // query.
        CheckLocationWork();
    }

    private void reLoadweb() {
        // The reset must come first: without it, isAddParam stays true and the reload would go out
        // without its parameters.
        resetUrl2Refresh();
        DoLoadWeb(urlStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any 9000 result, from any request, freezes the city button text until a city is chosen
        // again.
        if (resultCode == 9000) {
            finishflag = true;
        }
        // 城市选择
        if (requestCode == ACTION_CHOOSE_CITY_RESULT_CODE && resultCode == 1) {
            finishflag = false;
            String cityName = data.getStringExtra("CityName");
            Log.e("onActivityResult", "当前城市： " + cityName + " ZoneID:" + SystemConst.getCurrentZoneID());
            boolean changedFlag = data.getBooleanExtra("CityChanged", false);
            if (!StringUtil.isEmpty(cityName)) {
                // Maps the chosen name to a city code and then to the zone ID that is stored with
                // the name.
                int rCode = CityTable.CheckZoneIDs(CityTable.getCityCodeID(cityName));
                setCurrentCityName(cityName, rCode);
                SystemConst.OutCityInfoSetting();
                if (changedFlag) {
                    Log.e("changedFlag", String.valueOf(changedFlag));
                }
                reLoadweb();
            }
        }
    }

    private void setCityName(String currentCityName) {
        // 设置城市名称
        if (!finishflag) {
            String cityName = "厦门";
            // Shows at most two characters: a three-character name shows its first two. A name
            // shorter than two characters falls back to the fixed default.
            if (currentCityName.length() >= 2) {
                cityName = currentCityName.substring(0, 2);
            }
            chooseCity.setText(cityName);
            finishflag = false;
        }
    }

    private void setCurrentCityName(String city, int citycode) {
        // Persists the name first, then switches the current zone, then refreshes the button.
        // Callers reload the page afterwards so that ZoneID picks up the new zone.
        SystemConst.setCurrentCityName(mContext, city);
        SystemConst.resetCurrentCity(citycode);
        setCityName(city);
    }


    private void setDefaultCityName() {
        SystemConst.InCityInfoSetting();
        setCurrentCityName(SystemConst.getCurrentCityName(mContext), SystemConst.getCurrentZoneID());
    }


    private void CheckLocationWork() {
        isFirstLoading = checkFirstLoad();
        reLoadweb();
        // The base class receives 4 and later delivers the result to afterlocation.
        super.startlocationInTime(4);
    }

    private boolean checkFirstLoad() {
        int i = SharePrefs.get(mContext, "IsFirst", 0);
        LogUtil.v(TAG, "is First Load: " + i);
        // Only a stored value of exactly 1 counts as a first load. The default 0 and the 2 written
        // by DoneFirstSetData both give false.
        return i == 1 ? true : false;
    }

    @Override
    public void afterlocation(AMapLocation location, LocationTempBean locationbean) {
        SetGlocationWork(location);
    }

    @Override
    public void dosomething() {

    }

    private void SetGlocationWork(AMapLocation location) {
        String cityname = location.getCity();
        GPSCity(cityname);
        // Kept in the static mLocation, so the last position is shared across all instances of
        // this fragment.
        mLocation = LocationTempBean.locationToBean(location.getLatitude(), location.getLongitude());
    }

    public void CheckGpsCity(final String GPSCityName, final int resultCode) {
        String lastestCity = SharePrefs.get(mContext, "key_lastest_choose_city_name", "");
        // Prompts only while CityLifeActivity.PAGE_SELECTED is 0 and a previously chosen city name
        // is stored. Otherwise the GPS city is recorded by GPSCity but never offered.
        if (CityLifeActivity.PAGE_SELECTED == 0 && !StringUtil.isEmpty(lastestCity)) {
            mDialog = new AlertDialog.Builder(mContext).setTitle("切换定位城市").setMessage("定位到你在" + GPSCityName + ",是否切换城市？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the freeze so that setCityName updates the button for the GPS city.
                    finishflag = false;
                    setCurrentCityName(GPSCityName, resultCode);
                    reLoadweb();
                }
            }).show();
        }
    }

    protected void GPSCity(String city) {
        // 高德
        int resultCode = CityTable.CheckZoneIDs(CityTable.getCityCodeID(city));
        if (resultCode != 0) {
            SystemConst.setGPSCityName(city, resultCode);
            // If the located city differs from the stored one, the user is asked before switching.
            // If it matches, the page is reloaded only on a first load with that specific zone
            // code.
            if (!SystemConst.getCurrentCityName(mContext).equals(SystemConst.getGPSCityName())) {
                CheckGpsCity(SystemConst.getGPSCityName(), resultCode);
            } else {
                if (isFirstLoading) {
                    if (resultCode == 350200) {
                        reLoadweb();
                    }
                }
            }
        } else {
            SystemConst.setGPSCityName(city);
            ToastUtil.show(mContext, "当前城市" + city + "未收录！", 1);
            // For an unrecorded city, the stored city is restored and the page reloaded, so the
            // page still gets a valid ZoneID.
            setDefaultCityName();
            reLoadweb();
        }

        // Runs after either branch, so the first-load state is consumed by the first location
        // result whatever city it reports.
        if (isFirstLoading) {
            DoneFirstSetData();
        }
    }

    private void DoneFirstSetData() {
        isFirstLoading = false;
        // Writes 2, not 0, and checkFirstLoad treats 2 as not first.
        SharePrefs.set(mContext, "IsFirst", 2);
    }

    // 检测url是否是安装文件
    public boolean needToDownApkUrl(WebView view, String url) {
        LogUtil.d("", "shouldOverrideUrlLoading->" + url);

        boolean flag = false;

        // An address ending in ".apk" is handed to the system viewer. If that fails, the flag is
        // reset so the address falls through to UrlSelectionRule.
        if (url.endsWith(".apk")) {
            flag = true;
            try {
                Uri uri = Uri.parse(url);
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            flag = true;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @param url
     * @Description：url解析
     */
    private void UrlSelectionRule(WebView view, String url) {
        LogUtil.e(TAG, "UrlSelectionRule");
        // UrlSelectUtil.UrlSelection gets the first chance and may post a page load to
        // mPageHandler. The fallbacks run only when it returns false.
        if (!UrlSelectUtil.UrlSelection(mContext, url, getActivity(), mPageHandler)) {
            if (url.contains("/*")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("mUrl", url);
                intent.putExtra("Dynamic", "刷新");
                intent.putExtra("Flag", 3);
                startActivity(intent);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment.
     * JavaScript callbacks post here so that WebView calls happen on that thread.
     */
    Handler mPageHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Accepts only what 23100 with a non-empty String in obj. Other messages are ignored.
            if (msg.what == 23100) {
                String url = (String) msg.obj;
                if (!StringUtil.isEmpty(url)) {
                    loadNextWeb(mWebView, url);
                }
            }
        }

    };

    /**
     * 网页加载跳转下一页
     *
     * @Description：
     */
    protected void loadNextWeb(WebView view, String url) {
        DoLoadWeb(url);
    }

    private void DoLoadWeb(String url) {
        // The host is taken from the trimmed address. Only portal hosts are decorated, and any
        // other address is loaded exactly as given, untrimmed.
        String host = Uri.parse(url.trim()).getHost();
        if (host != null && (host.endsWith(".portal-net.example") || host.endsWith(".portal-cn.example"))) {
            String resultStr = getparamUrl(url);
            mWebView.loadUrl(resultStr);
            LogUtil.e(TAG, "Url:" + url);
        }else{
            mWebView.loadUrl(url);
        }
    }


    class MyLoadJavaScript {

        @android.webkit.JavascriptInterface
        public void clickOnAndroid() {
            // WebView methods must run on the UI thread, while JavascriptInterface methods are
            // called on a WebView background thread, hence the post.
            mPageHandler.post(new Runnable() {
                public void run() {
                    // Calls the page's own wave() script function.
                    mWebView.loadUrl("javascript:wave()");
                }
            });

        }

    }

    /**
     * One-shot guard: once set, getparamUrl returns its input trimmed but otherwise unchanged
     * until resetUrl2Refresh clears it.
     */
    boolean isAddParam = false;

    /**
     * Trims the address and appends the parameters, joining with "?" or "&". For example, "…/find"
     * gets "?ALat=…"; "a?x=1" gets "&ALat=…"; "a?" gets "ALat=…" directly. Addresses already
     * containing "&SessionID=" are left as they are.
     */
    public String getparamUrl(String url) {
        String url1 = url.trim();
        if (!url1.contains("&SessionID=") && !isAddParam) {
            isAddParam = true;
            StringBuffer urlbf = new StringBuffer();
            urlbf.append(url1);
            int pos = url1.indexOf("?");
            int len = url1.length();

            if (pos != -1) {
                if (pos != len - 1) {
                    urlbf.append("&");
                }
            } else {
                urlbf.append("?");
            }

            // Reads the last saved position. If none is saved, both coordinates are sent as 0.
            LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
            if (mBean != null) {
                if (mBean.lat != 0 && mBean.lng != 0) {
                    urlbf.append("ALat=" + String.valueOf(mBean.lat));
                    urlbf.append("&ALng=" + String.valueOf(mBean.lng));
                } else {
                    urlbf.append("ALat=" + String.valueOf(mBean.lat));
                    urlbf.append("&ALng=" + String.valueOf(mBean.lng));
                }
            } else {
                urlbf.append("ALat=" + 0);
                urlbf.append("&ALng=" + 0);
            }

            // 应用版本
            urlbf.append("&AppVersion=" + String.valueOf(VersionUtil.getVersionCode()));
            // 应用平台
            urlbf.append("&AppPlatform=" + "CitylifeChatAndroid" + SystemConst.GetCHANNEL());
            // 设备ID
            urlbf.append("&DeviceID=" + SystemConst.getAndroidDeviceID());
            // SessionID
            if (UserSessionManager.isLogin()) {
                urlbf.append("&SessionID=" + UserSessionManager.getSessionID());
            } else {
                // Sends an empty SessionID when logged out, so the parameter is always present.
                urlbf.append("&SessionID=");
            }
            // 所在城市码
            urlbf.append("&ZoneID=" + SystemConst.getCurrentZoneID());

            LogUtil.v(TAG, "---para-url=" + url1);
            url1 = urlbf.toString();
        }
        return url1;
    }

    @Override
    public void AfterOnCreate() {
        super.AfterOnCreate();
        // Sets the context used by inflation, preferences, dialogs and receiver registration, so
        // it must run before onCreateView.
        mContext = getActivity();
    }


    private void resetUrl2Refresh(){
        isAddParam = false;
        urlStr=FIND_URL;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_videon_attention_info");
        // The flag stops a second registration when onStart runs again after onStop.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
    }
    private boolean mReceiverRegistered = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The try covers unregisterReceiver throwing IllegalArgumentException when the receiver is
        // not registered.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_videon_attention_info")) {
                if(null!=mWebView){
                    // Resets only once the WebView exists. In every case, the load that follows
                    // reloads the base address.
                    resetUrl2Refresh();
                }
                DoLoadWeb(urlStr);
            }
        }
    };

    /**
     * Static, so it outlives a single fragment. Null until the first location result arrives.
     */
    public static LocationTempBean mLocation=null;

}
