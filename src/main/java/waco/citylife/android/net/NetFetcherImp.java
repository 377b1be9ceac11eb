/*
 * Performs one HTTP GET or POST against a caller-supplied URL and hands the response body plus an
 * integer status code to an INetCallback. A caller sets the URL, either directly or through
 * setUrlparse, which also produces the signature placed in the request headers. It also sets the
 * method, the form parameters and the callback. It then calls request to run on a background
 * thread, requestSync to run on the current thread, or excute for a single attempt. run tries up
 * to three times; success reports 0, and a third failure reports -999, -997, -1001 or -1000
 * depending on the exception.
 */
package waco.citylife.android.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.umeng.analytics.MobclickAgent;
import com.brabetix.maacdn.CDNUtil;
import com.brabetix.util.NetWUtil;

import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.tools.hmac.HMACSHAUtil;
import waco.citylife.android.util.ToastUtil;

/**
 * <p>网络连接实现类.</p>
 */
public class NetFetcherImp  implements Runnable {
	INetCallback mCallback;
	String mUrl;
	private boolean isPost=false;
	private Map<String,String> mParamMap;

	/**
	 * Last response body, passed to the callback with every code; on failure the callback gets
	 * whatever an earlier success stored, or null.
	 */
	String responseContent;
	/**
	 * HMAC signature of the ReqMsg value, set by setUrlparse and handed to the header helpers;
	 * stays empty if setUrlparse is never called.
	 */
	String SignStr="";
	private static final String TAG="NetTransferImp";

	/**
	 * Read and connect timeouts in milliseconds, applied to every client built in doGet and
	 * doPost.
	 */
	final int SocketTimeOut=12000;
	final int ConnectTimeOut=10000;
	
	/**
	 * Set only by request; while null, error codes go straight to the callback on the running
	 * thread.
	 */
	Handler mHandler =null;

	
	public NetFetcherImp(){
	
	}
	
	/**
	 * A null map becomes an empty one, so doPost can iterate it and send an empty form; doPost
	 * reads the map unconditionally, so a map must be set before a POST.
	 */
	public void setParamter(Map<String,String> param){
		if(param==null)
			param=new HashMap<String,String>();
		this.mParamMap=param;
	}
	
	public void setParamter(String param){
		
	}
	
	public void request(){
		// The Handler binds to the Looper of the thread calling request, so that thread must have
		// one; error codes posted by run are handled there.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				LogUtil.e(TAG, "Message: " + msg.what);
				// Every code sent through sendErrorCode (-999, -997, -1001) is below -900, so each
				// shows the timeout toast when an application context exists.
				if (msg.what<-900 && SystemConst.appContext!=null) {
					doNetErrorAlert(SystemConst.appContext);
				}
				excuteCallback(msg.what);
			}
		};
		
		// Only error codes pass through mHandler; the success callback with code 0 runs directly
		// on this new thread.
		new Thread(this).start();
	
	}
	
	public static final String PRE_NET_ERROR_TIME = "pre_net_error_time";
	/**
	 * 网络异常时弹出提示
	 * @param context
	 */
	private void doNetErrorAlert(Context context) {
		// With no open network no toast appears, and the failure only reaches the callback.
		if(NetWUtil.isOpenNetwork(context))
		{
			ToastUtil.show(context,"请求超时，请重试。",Toast.LENGTH_LONG);
		}
	}

	public void requestSync(){
		// Runs the retry loop on the calling thread; unless request was called earlier, every
		// result reaches the callback here.
		run();
	}
	
	public void setCallBack(INetCallback callback){
		this.mCallback=callback;	
	}
	public void setUrl(String url){
		this.mUrl=url;
	}
	
	
	public void setUrlparse(UrlParse parse){
		// Call before the request: the signature covers the raw ReqMsg text, then the value is
		// URL-encoded and the URL rebuilt, so mUrl carries the encoded form.
		String objectStr = parse.getValue("ReqMsg");
		SignStr = HMACSHAUtil.HMACSHA1Encrypt(objectStr);
		parse.removeValue("ReqMsg");
		parse.putValue("ReqMsg",URLEncoder.encode(objectStr));
		mUrl = parse.toString();
	}
	
	private void doCallback(int returncode){
		excuteCallback(returncode);
	}
	@Override
	public void run() {
		//异常重新请求，最多三次
		boolean mRetryFlag=true;
		int mRetyCount=0;
		// Attempts 0, 1 and 2 at most; errors are reported only when the counter is already 2, so
		// earlier failures retry silently.
		while(mRetryFlag && mRetyCount <3)
		{
			try {
				LogUtil.v(TAG,URLDecoder.decode(mUrl));
				responseContent = doRequest();
				doCallback(0);
				LogUtil.v(TAG,String.valueOf(responseContent));
				mRetryFlag =false;
			} catch (SocketTimeoutException e){
				LogUtil.e(TAG, "socket错误");
				if (mRetyCount >= 2) {
					sendErrorCode(-999);
				}
			}catch (HttpHostConnectException e) {
				LogUtil.v(TAG,"网络错误啊，错误啊，错误啊");
				MobclickAgent.reportError(SystemConst.appContext, e.getMessage());
				try {
					// Only refused host connections wait 1.5 s before the next attempt; other
					// failures retry at once.
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				if (mRetyCount >= 2) {
					sendErrorCode(-997);
				}
			}catch (ConnectTimeoutException e) {
				LogUtil.e(TAG, "连接超时");
				if (mRetyCount >= 2) {
					sendErrorCode(-1001);
				}
			}catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, e.getMessage());
				if (mRetyCount >= 2) {
					// Unlike the branches above, -1000 goes directly to the callback rather than
					// through mHandler, so no toast appears; an exception thrown by the success
					// callback also lands here and triggers another attempt.
					doCallback(-1000);
				}
			}finally{
				// Runs after every attempt, including a successful one.
				mRetyCount++;
			}
		}
	}
	
	private void sendErrorCode(int errorCode) {
		if (mHandler!=null) {
			mHandler.sendEmptyMessage(errorCode);
		} else {
			doCallback(errorCode);
		}
	}

	/**
	 * Single attempt on the calling thread with no retry and no Handler; any failure becomes
	 * -1000.
	 */
	public void excute(){
			try {
				LogUtil.v(TAG,mUrl);
				responseContent = doRequest();
				excuteCallback(0);
				LogUtil.v(TAG,String.valueOf(responseContent));
			}catch (Exception e) {
					excuteCallback(-1000);
					e.printStackTrace();
					LogUtil.e(TAG, e.getMessage());
			}
	}
	
	private String doRequest() throws Exception{
		String rs="";
		// isPost stays false unless setRequestType receives "POST" in any case, so GET is the
		// default.
		if(isPost){
			rs=doPost();
		}else{
			rs=doGet();
		}
		
		return rs;	
	}
	
	public String doGet() throws Exception{
		HttpGet httpget = new HttpGet(mUrl); 
	    HeaderHelpUtil. HttpGetSetHeader(httpget,SignStr);

		DefaultHttpClient client = new DefaultHttpClient(); 
		HttpParams parms = client.getParams();
		NetWUtil.setHttpClientProxy(SystemConst.appContext, client);
		HttpConnectionParams.setConnectionTimeout(parms, ConnectTimeOut);
		HttpConnectionParams.setSoTimeout(parms, SocketTimeOut);
		
		CDNUtil.httpClient(client);
		
		HttpResponse httpResponse = client.execute(httpget);
		return EntityUtils.toString(httpResponse.getEntity());	
	}
	
	String doPost() throws Exception{
			HttpPost httppost = new HttpPost(mUrl);  
			httppost.setHeader("Content-Type","application/x-www-form-urlencoded"); 
			HeaderHelpUtil.HttpPostSetHeader(httppost,SignStr);
			
			// Each map entry becomes one UTF-8 form field, in the map's iteration order.
			Iterator<String> it = mParamMap.keySet().iterator();  		
			List<NameValuePair> list = new ArrayList<NameValuePair>(); 
			while(it.hasNext()){
				String key = it.next();
				String value = mParamMap.get(key);
				LogUtil.v(TAG, key+":"+value);  
				list.add(new BasicNameValuePair(key,value));
			}
			
			UrlEncodedFormEntity urlencodeformentity = new UrlEncodedFormEntity(list,"UTF-8");
			httppost.setEntity(urlencodeformentity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams parms = httpClient.getParams();
			NetWUtil.setHttpClientProxy(SystemConst.appContext, httpClient);
			HttpConnectionParams.setConnectionTimeout(parms,ConnectTimeOut);
			HttpConnectionParams.setSoTimeout(parms, SocketTimeOut);
			HttpResponse response = httpClient.execute(httppost);
		 return EntityUtils.toString(response.getEntity()); 
	}

	public void setRequestType(String type) {
		 	 isPost="POST".equalsIgnoreCase(type);
	  }

	
	/**
	 * 调用回调函数
	 * @param result 网络请求返回结果码
	 */
	protected void excuteCallback(int result){
		
		// Without a callback the result is dropped.
		if(mCallback!=null){
			mCallback.callback(result,responseContent);
		}	
	}
	
}
