/*
 * Runs once at process start. It publishes itself and the application context through static
 * fields, then prepares the emoji parser, installs the crash handler and registers the app id with
 * the WXAPIFactory client, storing whether registration succeeded in SystemConst.
 */
package waco.citylife.hi;

import android.app.Application;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brabetix.util.BugCrashHandler;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.emojipase.EmojiParser;

public class CityLifeHiApplication extends Application {
	private static final String TAG = "CityLifeHiApplication";

	private IWXAPI api;
	public static CityLifeHiApplication mDemoApp;
	@Override
	public void onCreate() {
		
		mDemoApp = this;
		// Done before super.onCreate and every later step, so any startup code that reads
		// SystemConst.appContext finds it set.
		initSystemConst();
		super.onCreate();
		// 初始化表情列表
		EmojiParser.getInstance(mDemoApp);
		
		final BugCrashHandler crashHandler = BugCrashHandler.getInstance();
        crashHandler.init(getApplicationContext(), !BuildConfig.DEBUG);
		
		regToWx();
		
	}
	private void regToWx() {
	    
	    api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);

        SystemConst.IS_REGISTE_SUCCESS = api.registerApp("WX_APP_ID_PLACEHOLDER");
        
        LogUtil.v("CityLifeHiApplication", "register WXAPPID:   " + SystemConst.IS_REGISTE_SUCCESS);
    }
	
	/**
	 * 初始化 SystemConst 中的变量值
	 */
	private void initSystemConst() {
		
		SystemConst.appContext = getApplicationContext();
		
		
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}
	
	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	    try {
            // Only requests a garbage collection when the system reports low memory; any exception
            // is printed and ignored.
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}


}
