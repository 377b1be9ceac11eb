/*
 * Publishes a Weibo post with text and an optional image, binding an account first if none is
 * bound. Each sendWeibo overload stores its arguments in fields. It reaches sendWeiboAPI either
 * directly or from the AfterBindSuccess override of an anonymous SinaWeiboAuthUtil. sendWeiboAPI
 * picks a local drawable upload, a text update, or a GetBitmap task that downloads the image and
 * then uploads it. Results of each upload or update go to mListner, which shows a toast and calls
 * afterSuccess or afterFailed, hooks left empty for subclasses.
 */
package waco.citylife.android.ui.activity.account.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.brabetix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.util.BitmapLoadHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SinaWeiboSendWeiboUtil  {

    Context mContext;
    private static final String TAG = "SinaWeiboSendWeiboUtil";
    private String WB_content;
    private String WB_picUrl;
    private int WB_imgId;

    final int TENCENT_WEIBO_BIND_ACTION = 10003;

    /**
     * Passed to SinaWeiboAuthUtil; here it only logs each message it receives.
     */
    Handler mHandler = new Handler(){
    	public void handleMessage(Message msg){
    		Log.v(TAG, msg.toString());
    	}
    };
    
    /**
     * SDK errors call afterFailed without showing a toast.
     */
    RequestListener mListner = new RequestListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {
				LogUtil.e(TAG,"WeiboException" +e.getMessage());
				afterFailed();
			}
			
			@Override
			public void onComplete(String stream) {
				LogUtil.e(TAG,stream.toString());
				
				try {
					JSONObject mJson = new JSONObject(stream);
					// isNull is true both when error_code is absent and when it is JSON null, so
					// either case counts as success.
					if(mJson.isNull("error_code")){
						ToastUtil.show(mContext, "分享成功", 0);
						afterSuccess();
					}else{
						ToastUtil.show(mContext, "分享失败", 0);
						afterFailed();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					afterFailed();
				}
			}
		};

	public SinaWeiboSendWeiboUtil(Context act) {
        this.mContext = act;
    }

    /**
     * picUrl is null here, so a non-positive imgId sends text only.
     */
    public void sendWeibo(Context act,final String content,final int imgId) {

    	sendWeibo(act, content, imgId, null);
    	
    }
    /**
     * imgId 0 is not positive, so the URL branch runs unless picUrl is empty.
     */
    public void sendWeibo(Context act,final String content,final String picUrl){
    	sendWeibo(act, content, 0, picUrl);
    }
    public void sendWeibo(Context act,final String content, final int imgId, String picUrl) {
    	
    	// Kept in fields because the unbound path sends later, from AfterBindSuccess, once OAuth
    	// and the server bind have finished.
    	WB_content = content;
    	WB_imgId = imgId;
		WB_picUrl = picUrl;
    	
    	if (UserSessionManager.hasBindSinaWeibo()) { 
    		sendWeiboAPI(WB_content,WB_imgId,WB_picUrl);
    	}else{
    		//未绑定，先授权绑定后再发送
    		SinaWeiboAuthUtil mUtil = new SinaWeiboAuthUtil(mContext,mHandler){
    			@Override
    			public void AfterBindSuccess(){
    				sendWeiboAPI(WB_content,WB_imgId,WB_picUrl);
    			}
    		};
    		mUtil.BindWeibo();
    	}	
    }
    
    
    private void sendWeiboAPI(String content, int imgId,String picUrl){
    	// Reads the token and expiry from UserSessionManager, so a bound account must be stored
    	// before this runs.
    	Oauth2AccessToken accessToken = new Oauth2AccessToken(UserSessionManager.WeiboBean.AccessToken,UserSessionManager.WeiboBean.ExpiresIn);
    	LogUtil.e(TAG,"ExpiresIn:"+UserSessionManager.WeiboBean.ExpiresIn);
		final StatusesAPI statusApi = new StatusesAPI(mContext,
				"YOUR_SINA_APP_KEY",accessToken);
		
		if(imgId > 0){
			//发送图片微博
			BitmapFactory.Options options=new BitmapFactory.Options();
			// inSampleSize 3 decodes this one drawable at a third of its width and height, a ninth
			// of the pixels, before upload.
			if(imgId == R.drawable.yds_to_weibo){
				options.inSampleSize=3;
			}
			Bitmap mbmp = BitmapFactory.decodeResource(mContext.getResources(), imgId,options);
			statusApi.upload(content, mbmp, "0.0", "0.0", mListner);
		}else if(StringUtil.isEmpty(picUrl)){
			//发送文字微博
			statusApi.update(content, "0.0", "0.0", mListner);
		}else{
			//发送图文微博
			GetBitmap getBitmap = new GetBitmap(statusApi, content);
			getBitmap.execute(picUrl);
		}
		
    }
    
    
    public void afterSuccess() {
        
    }
    
    public void afterFailed(){
    	
    }
    
    /**
     * doInBackground downloads the first URL on a worker thread. onPostExecute runs on the UI
     * thread and uploads, using R.drawable.logo when the download returns null.
     */
    class GetBitmap extends AsyncTask<String, Integer, Bitmap>{
    	StatusesAPI statusApi;
    	String content;
    	public GetBitmap(StatusesAPI stApi,String strcontent){
    		statusApi = stApi;
    		content = strcontent;
    	}
    	
		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bmp = BitmapLoadHelper.downloadImage(
	                   params[0]);
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			Bitmap mbmp = bmp;
			if(bmp == null){
				mbmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
			}
			statusApi.upload(content, mbmp, "0.0", "0.0", mListner);
		}   	
    }

}
