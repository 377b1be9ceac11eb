/*
 * Wraps the Qiniu UploadManager in a lazily created shared instance that uploads files with a key
 * and token. The instance also starts the two server calls around an upload: fetching a token and
 * reporting the result. SimpleUp sends the completion to the caller's listener, and sends progress
 * to an optional listener.
 */
package waco.citylife.hi.video.upvideo;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class QiNiuUpHelper {
	UploadManager uploadManager;
	private static QiNiuUpHelper mInstance = null;
	
	public static QiNiuUpHelper getInstance(){
		// The first call builds the instance and runs init, so uploadManager is set before any
		// upload.
		if(mInstance == null){
			mInstance = new QiNiuUpHelper();
			mInstance.init();
		}
		return mInstance;
	}
	public  void init(){
		// Chunks are 256 KB, and files larger than the 512 KB threshold are sent in chunks; the
		// timeouts are 10 s to connect and 60 s for a response.
		Configuration config = new Configuration.Builder()
		        .chunkSize(256 * 1024)  //分片上传时，每片的大小
		        .putThreshhold(512 * 1024)  // 启用分片上传阀值
		        .connectTimeout(10) // 链接超时
		        .responseTimeout(60) // 服务器响应超时
		        .build();
		uploadManager = new UploadManager(config);
	}
	
	//////////////////////////////////////////////简单上传
	
	public interface UpProgressListener{
			void afterUpProgress(String key, double percent);
	}
	public interface SimpleUpListener{
		void afterSimpleUp(String key, ResponseInfo info, JSONObject response);
    }
	public void SimpleUp(String filePath, String key,String token, final SimpleUpListener listener){
		// Same upload without a progress listener.
		SimpleUp( filePath,  key, token,  listener,  null);
	}
	public void SimpleUp(String filePath, String key,String token, final SimpleUpListener listener, final UpProgressListener proLst){
		uploadManager.put(filePath, key, token,
		        new UpCompletionHandler() {
		            @Override
		            public void complete(String key, ResponseInfo info, JSONObject response) {
		            	// The listener is called on both success and failure, so it must check
		            	// info itself; it must not be null.
		            	listener.afterSimpleUp(key,  info,  response);
		            	if(info.isOK()){
		            		
		            	}
		            }
		        }, new UploadOptions(null, null, false,
		                new UpProgressHandler(){
		                    public void progress(String key, double percent){
		                        LogUtil.i("qiniu", key + ": " + percent);
		                        // Each progress report is logged and then forwarded only when a
		                        // progress listener was given.
		                        if(proLst != null)
		                        	proLst.afterUpProgress( key,percent);
		                    }
		                }, null));
	}
	//////////////////////////////////////////////////////////////
	
	public void upJob(int count,String msg, int moment,
		    int picWidth, int picHeight){
		final GetQiNiuVideoUpTokenFetch fetch = new GetQiNiuVideoUpTokenFetch();
		// Requests a token for the video with rotation fixed at 0.
		fetch.setParam( count,  msg,  moment,
			     picWidth,  picHeight, 0);
		fetch.request(new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					fetch.getBean();
				}
			};
		});
	}
	
	public void upQiNiuVideoUpCallBack(int errcode, String Msg){
		final QiNiuVideoUpCallBackFetch fetch = new QiNiuVideoUpCallBackFetch();
		// Sends the upload result code and message to the server through
		// QiNiuVideoUpCallBackFetch.
		fetch.SetParam(errcode, Msg);
		fetch.request(new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			};
		});
		
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
}
