/*
 * Fetches a URL with a signed HTTP GET and reports the body or the failure to an INetFetcher.
 * request either queues the work on a static single-thread executor shared by all instances, so
 * requests run one after another, or starts a new thread when the instance was built with false.
 * The public requestSync runs on the caller's thread. requestByGet builds a fresh client per call,
 * adds the signature headers and optional timeouts, and turns any failure of execute into the text
 * "ERROR", which requestSync reports as an error with a null Throwable.
 */
package waco.citylife.android.net;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.maacdn.CDNUtil;
import com.brabetix.util.NetWUtil;
import com.brabetix.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.tools.WaitingView;

/**
 * <p>网络请求类，单线程请网络请求执行器</p>
 */
public class NewNetFetcher{

	protected static final String TAG="NewNetFetcher";
	/**
	 * Static, so single-thread mode orders requests across every NewNetFetcher instance, not just
	 * this one.
	 */
	private static Executor singleExecutors = Executors.newSingleThreadExecutor();
	final int SocketTimeOut=12000;
	final int ConnectTimeOut=10000;
	private boolean mSingleThread=true;

	/**
	 * Read when the task actually runs, so it holds the signature from the latest request or
	 * requestSync call on this instance.
	 */
	String SignStr="";
	public static final String PRE_NET_ERROR_TIME = "pre_net_error_time";
	/**
	 * When true (the default), requestByGet applies the 10 s connect and 12 s read timeouts; false
	 * leaves the client defaults.
	 */
	boolean noTimeOut=true;
	
	
	public NewNetFetcher(){}
	public NewNetFetcher(boolean isSingleThread){
		mSingleThread=isSingleThread;
	}
	public void requestSync(final String url, final String signStr, final INetFetcher fetcher){
		SignStr = signStr;
		requestSync(url, fetcher);
	}
	
	/**
	 *用一个回调接口来返回服务器的结果
	 * @param url
	 * @param fetcher
	 */
	private void requestSync(final String url,final  INetFetcher fetcher){
		String data;
		try {
			LogUtil.d(TAG,url);
			data = requestByGet(url);
			// A body equal to "ERROR" counts as failure, whether it came from requestByGet's catch
			// or from the server itself.
			if(!StringUtil.isEmpty(data) && data.equals("ERROR"))
				{
					fetcher.sendErrorMessage(null);
					return;
				}
			LogUtil.d(TAG, data);
			fetcher.sendSuccessMessage(data);
		} catch (SocketTimeoutException e){
			LogUtil.e(TAG, "socket错误");
			WaitingView.hide();
			fetcher.sendErrorMessage(e);
		}catch (HttpHostConnectException e) {
			LogUtil.e(TAG, "HttpHostConnect 网络错误");
			fetcher.sendErrorMessage(e);
			e.printStackTrace();
		}catch (ConnectTimeoutException e) {
			LogUtil.e(TAG, "连接超时");
			WaitingView.hide();
			fetcher.sendErrorMessage(e);
		} catch (ClientProtocolException e) {
			fetcher.sendErrorMessage(e);
			e.printStackTrace();
		} catch (IOException e) {
			fetcher.sendErrorMessage(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交个请求，单线程模式下请求依次执行，否则新开线程执行。
	 * @param url
	 * @param fetcher
	 */
	public void request(final String url, final String signStr,final INetFetcher fetcher){
		LogUtil.v(TAG, "request "+ url);
		SignStr= signStr;
		Runnable r = new Runnable(){
			@Override
			public void run() {
				// The fetcher's methods are invoked on the executor or the new thread, not the
				// caller's thread.
				requestSync(url, fetcher);			
			}
		};
		if(mSingleThread)
		{
			singleExecutors.execute(r);
		}
		else{
			new Thread(r).start();
		}
	}
	

	/**
	 * 设置是否给请求设置连接和读取超时时间
	 * @param value
	 */
	public void setTimeOutFlag(boolean value){
		noTimeOut=value;
	}
	
	/**
	 * 获取连接的内容
	 * @param url  链接地址
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	String requestByGet(final String url) throws ClientProtocolException, IOException {
		HttpGet httpget = new HttpGet(url); 
	    HeaderHelpUtil. HttpGetSetHeader(httpget,SignStr);
		DefaultHttpClient client = new DefaultHttpClient(); 
		HttpParams parms = client.getParams();
		NetWUtil.setHttpClientProxy(SystemConst.appContext, client);
		if(noTimeOut)
		{
			HttpConnectionParams.setConnectionTimeout(parms, ConnectTimeOut);
			HttpConnectionParams.setSoTimeout(parms, SocketTimeOut);
		}
		
		CDNUtil.httpClient(client);
		String s = "ERROR";
		HttpResponse httpResponse = null;
		try {
			httpResponse = client.execute(httpget);
		} catch (Exception e) {
			// Any failure of execute, including timeouts and refused connections, yields "ERROR"
			// instead of an exception.
			return s;
		}
		s = EntityUtils.toString(httpResponse.getEntity());
		return s;
	}
	
	/**
	 * @Function: 接口处理回调
	 */
	public interface INetFetcher{
		/**
		 * Called on whichever thread ran the request; sendErrorMessage receives null when the
		 * failure was signalled by the "ERROR" body.
		 */
		public void sendSuccessMessage(String result);

		public void sendErrorMessage(Throwable th);
	}




}
