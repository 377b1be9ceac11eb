/*
 * Attaches one common set of client headers to an outgoing request, with a separate method for
 * HttpGet, HttpPost and HttpURLConnection. Each method sets a fixed app key, the version code, a
 * platform name with the channel appended, the OS release, the device ID, the caller's signature
 * and a timestamp from NTPTimeUtil. Latitude and longitude headers are added only when a saved
 * location can be read. Every call reads the shared SystemConst.appContext and the stored location
 * at that moment, so two requests built at different times can carry different timestamps and
 * positions.
 */
package waco.citylife.android.net;

import java.net.HttpURLConnection;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.util.NTPTimeUtil;
import waco.citylife.android.util.VersionUtil;

public class HeaderHelpUtil {
	//HttpGet设置Header
	public static void HttpGetSetHeader(HttpGet get,String SignStr){
		// setHeader replaces any earlier header of the same name, so calling this twice on one
		// request leaves a single value for each header.
		get.setHeader("AppKey", "YOUR_APP_KEY");
		get.setHeader("AppVersion",String.valueOf(VersionUtil.getVersionCode()));
		get.setHeader("AppPlatform","CitylifeChatAndroid"+SystemConst.GetCHANNEL());
		get.setHeader("AppOS",VersionUtil.getOSVersionRelease());
		get.setHeader("DeviceID",SystemConst.getAndroidDeviceID());
		get.setHeader("Sign",SignStr);
		get.setHeader("ClientTimeStamp",NTPTimeUtil.getInstance().getServerTime(SystemConst.appContext));
		LocationTempBean mBean=LocationTempBean.getSharePrefsLocation(SystemConst.appContext);//从SharePref里面获得经纬度
		// A coordinate of exactly 0.0 counts as no location; a saved point of lat 31.2 and lng 0.0
		// sends neither ALat nor ALng.
		if(mBean!=null&&mBean.lat!=0.0&&mBean.lng!=0.0){
			get.setHeader("ALat",String.valueOf(mBean.lat));
			get.setHeader("ALng",String.valueOf(mBean.lng));
		}
	}
	
	//HttpPost设置Header
	public static void HttpPostSetHeader(HttpPost post,String SignStr){
		post.setHeader("AppKey", "YOUR_APP_KEY");
		post.setHeader("AppVersion",String.valueOf(VersionUtil.getVersionCode()));
		post.setHeader("AppPlatform","CitylifeChatAndroid"+SystemConst.GetCHANNEL());
		post.setHeader("AppOS",VersionUtil.getOSVersionRelease());
		post.setHeader("DeviceID",SystemConst.getAndroidDeviceID());
		post.setHeader("Sign",SignStr);
		post.setHeader("ClientTimeStamp",NTPTimeUtil.getInstance().getServerTime(SystemConst.appContext));
		LocationTempBean mBean=LocationTempBean.getSharePrefsLocation(SystemConst.appContext);//从SharePref里面获得经纬度
		if(mBean!=null&&mBean.lat!=0.0&&mBean.lng!=0.0){
			post.setHeader("ALat",String.valueOf(mBean.lat));
			post.setHeader("ALng",String.valueOf(mBean.lng));
		}
	}
	//HttpURLConnection设置header
	public static void HttpURLConnectionSetHeader(HttpURLConnection con,String SignStr){
		// HttpURLConnection accepts request properties only before it connects; setting them on a
		// connection that is already open throws IllegalStateException.
		con.setRequestProperty("AppKey", "YOUR_APP_KEY");
		con.setRequestProperty("AppVersion",String.valueOf(VersionUtil.getVersionCode()));
		con.setRequestProperty("AppPlatform","CitylifeChatAndroid"+SystemConst.GetCHANNEL());
		con.setRequestProperty("AppOS",VersionUtil.getOSVersionRelease());
		con.setRequestProperty("Sign",SignStr);
		con.setRequestProperty("DeviceID",SystemConst.getAndroidDeviceID());
		con.setRequestProperty("ClientTimeStamp",NTPTimeUtil.getInstance().getServerTime(SystemConst.appContext));
		LocationTempBean mBean=LocationTempBean.getSharePrefsLocation(SystemConst.appContext);//从SharePref里面获得经纬度
		// Uses the same rule as the other two methods: both coordinates must be nonzero, or no
		// location headers are sent.
		if(mBean!=null&&mBean.lat!=0.0&&mBean.lng!=0.0){
			con.setRequestProperty("ALat",String.valueOf(mBean.lat));
			con.setRequestProperty("ALng",String.valueOf(mBean.lng));
		}
		
	}
}
