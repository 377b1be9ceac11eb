/*
 * Base for requests built from mParam and a URL that the subclass fills in through setUrlParse;
 * NewNetFetcher sends them with a body from UrlParamsHelp.getHMACParamsJSONString. requestSync
 * passes this object as the listener, so its result arrives in sendSuccessMessage. request wraps
 * the same handling in an anonymous listener that also posts the reply's Code to a Handler. In
 * both paths, Code 0 goes to parse, and any other Code stores ErrorDesc and goes to
 * solveErrorWithErorCode.
 */
package waco.citylife.android.fetch.base;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;

/**
 * 网络请求基类，返回结果中Code为0时交给parse解析，否则记录ErrorDesc并调用solveErrorWithErorCode。
 */
public abstract class NewBaseFetch implements NewNetFetcher.INetFetcher{

	protected Map<String, Object> mParam = new LinkedHashMap<String, Object>();
	String errorInfo="";

	protected abstract void setUrlParse(UrlParse urlParse);
	
	protected abstract void parse(JSONObject json) throws Exception ;
	
	/**
	 * 处理返回Code不为0的情况。
	 * @param code Code中的信息
	 */
	protected abstract void solveErrorWithErorCode(int code);

	/**
	 * String中返回如果 Code不为零的情况下，会在此处设置额外信息.
	 */
	@Override
	public void sendSuccessMessage(String str) {
		try {
			JSONObject fJson=new JSONObject(str);
			// A reply without Code counts as -1 and takes the error branch.
			int code = fJson.optInt("Code",-1);
			if(code!=0){			
				setErrorDesc(fJson.optString("ErrorDesc"));
				solveErrorWithErorCode(code);
			}else{
				try{
					// A parse exception is only printed, and no error path runs.
					parse(fJson);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取错误信息，默认情况下，当Code不为0的时候，会将ErrorDesc写入这个里面。
	 * @return 错误信息
	 */
	public String getErrorDesc(){
		return errorInfo;
	}
	/**
	 * 这个方法可以在 sendErrorMessage 方法中被调用
	 * @param eInfo
	 * @return
	 */
	public String setErrorDesc(String eInfo){
		// Returns the stored text so the call can be used inline.
		errorInfo=eInfo;
		return errorInfo;
	}
	
	@Override
	public void sendErrorMessage(Throwable arg0) {
	}

	public void requestSync(){
		NewNetFetcher fetcher=new NewNetFetcher();
		UrlParse urlParse = new UrlParse("https://api.service.example/API/");
		// The subclass must set its endpoint on urlParse before FetcherParams is built from it.
		this.setUrlParse(urlParse);
		FetcherParams mFetcherParams = new FetcherParams(urlParse);
		mFetcherParams.putMap(mParam);
		fetcher.request(mFetcherParams.toString(), UrlParamsHelp.getHMACParamsJSONString(mParam), this);
	}
	
	/**
	 * 请求接口，返回
	 * @param handler 回调Handler
	 */
	public void request(final Handler handler){
		NewNetFetcher fetcher=new NewNetFetcher();
		UrlParse urlParse = new UrlParse("https://api.service.example/API/");
		this.setUrlParse(urlParse);
		FetcherParams mFetcherParams = new FetcherParams(urlParse);
		mFetcherParams.putMap(mParam);
		fetcher.request(mFetcherParams.toString(), UrlParamsHelp.getHMACParamsJSONString(mParam), new NewNetFetcher.INetFetcher() {
			@Override
			public void sendSuccessMessage(String str) {
				try {
					JSONObject fJson=new JSONObject(str);
					int code = fJson.optInt("Code",-1);
					// msg.what carries the reply's Code, so the handler gets 0 on success or the
					// server's code otherwise. The message is sent only after parse or
					// solveErrorWithErorCode has run.
					Message msg=handler.obtainMessage();
					msg.what=code;
					if(code!=0){			
						errorInfo=fJson.optString("ErrorDesc");
						solveErrorWithErorCode(code);
					}else{
						try{
							parse(fJson);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					solveErrorWithErorCode(-99);
				}
			}
			
			@Override
			public void sendErrorMessage(Throwable arg0) {
				// A failed request posts -1, the same value as a reply that has no Code.
				Message msg=handler.obtainMessage();
				msg.what=-1;
				handler.sendMessage(msg);
			}
		});
	}
}
