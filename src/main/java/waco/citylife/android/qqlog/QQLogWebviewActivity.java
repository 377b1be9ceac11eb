/*
 * Runs QQ sign-in inside a WebView and hands the result back to the caller. onCreate loads the
 * authorize page. The WebViewClient loads each navigation itself until a URL containing "anyeds"
 * and '#' arrives; that URL goes to getTokenAndExpires instead of being loaded. getTokenAndExpires
 * scans the fragment into the access_token and expires_in fields. getOpenID then passes both to a
 * Tencent SDK instance and asks the m_me endpoint for the openid asynchronously. On success it
 * sets result code 10001 with all three values and finishes; the back key walks WebView history
 * before leaving.
 */
package waco.citylife.android.qqlog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class QQLogWebviewActivity extends BaseActivity {
    private Tencent             mTencent;
    private Handler             mHandler    = new Handler();
    private WebView             mWebView;
    // 用户 信息
    String access_token = "";
    String expires_in = "";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.qq_login_webpage);
        initTitle("QQ登录");
        // The token response type makes the server return the token in the '#' fragment of the
        // redirect, which is what shouldOverrideUrlLoading watches for.
        String mUrl = "https://openmobile.qq.com/oauth2.0/m_authorize?response_type=token&state=test&client_id=YOUR_QQ_APP_ID&redirect_uri=anyeds://qq.com&scope=all";
        // 登录的返回事件
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mWebView  = (WebView) findViewById(R.id.webView1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.v(TAG,url);
                // Every path returns true, so the WebView never navigates on its own: ordinary
                // URLs are reloaded explicitly, while the redirect is parsed and never shown.
                if(url.contains("anyeds") && url.contains("#"))
                {
                    LogUtil.e(TAG,url);
                    getTokenAndExpires(url);
                }
                else
                {
                    view.loadUrl(url);
                }
                
                return true;
            }
            
            
            @Override  
            public void onPageFinished(WebView view, String url) {  
                super.onPageFinished(view, url);  
                LogUtil.v(TAG,"页面结束 哇哈哈哈哈"+url);  
            }  
            @SuppressLint("NewApi")
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Cancelling aborts the load on any certificate error, so that page stays blank
                // and no redirect follows from it.
                handler.cancel();   
            }  
        });
        // On API 17 and above the object is reachable from page script under the name "demo";
        // clickOnAndroid posts to mHandler because WebView calls must run on the UI thread, while
        // script callbacks arrive on another thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        mWebView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void clickOnAndroid() 
            {
                mHandler.post(new Runnable() 
                {
                    
                    public void run() 
                    {
                        mWebView.loadUrl("javascript:wave()");
                    }
                    
                });
            }
        }, "demo");
        }
        
        mWebView.loadUrl(mUrl);    
        
    }
    
    // 获得 token 和过期时间
    public void getTokenAndExpires(String praseUrl)
    {
        int mHostLength;
        String  myUrl;
        myUrl = praseUrl;
        LogUtil.v(TAG,"myUrl:"+myUrl);
        mHostLength = myUrl.length();
        
        // 当提取出来的url要细分处理时，如QQ等登陆处理
        if((myUrl.contains("access_token")))
        {
            // start_sub marks the last delimiter seen and sub_str the last key read; before the
            // '#' start_sub stays 0, so '=' and '&' ahead of the fragment are passed over unless
            // the first character is '#', '&' or '='.
            int start_sub = 0;
            int end_sub = 0;
            int m;
            
            // 截取请求字段的字串
            String sub_str = "";
            
            // A value is stored when followed by '&'; the final pair of the fragment is stored
            // after the loop.
            for(m=0;m<mHostLength;m++)
            {
                if(myUrl.charAt(m) == '#')
                {
                    start_sub = m;
                }
                // Trace for "#access_token=ab&expires_in=90": at '#' start_sub points there; at
                // the first '=' the key "access_token" is read; at '&' the value "ab" is stored;
                // at the next '=' the key "expires_in" is read, and the loop ends with start_sub
                // on that '='.
                if((myUrl.charAt(m) == '=')||(myUrl.charAt(m) == '&'))
                {
                    end_sub = m;
                    if((myUrl.charAt(start_sub) == '#')||(myUrl.charAt(start_sub) == '&'))
                    {
                        sub_str = myUrl.substring(start_sub+1,end_sub);
                        LogUtil.v(TAG, sub_str);
                        start_sub  = end_sub;
                        continue;
                    }
                    else if(myUrl.charAt(start_sub) == '=') // 说明是第一个内容
                    {
                        if(sub_str.equals("access_token"))
                        {
                            access_token = myUrl.substring(start_sub+1,end_sub);
                        }
                        if(sub_str.equals("expires_in"))
                        {
                            expires_in = myUrl.substring(start_sub+1,end_sub);
                        }
                        // 下面这条语句仅仅用于记录start_sub=end_sub=第一个=的位置
                        start_sub = end_sub;
                        continue;
                    }
                }
            }
            // Stores the last value, which has no '&' after it: in the trace above expires_in
            // becomes "90".
            if(myUrl.charAt(start_sub) == '=')
            {
                if(sub_str.equals("access_token"))
                {
                    access_token = myUrl.substring(start_sub+1);
                }
                if(sub_str.equals("expires_in"))
                {
                    expires_in = myUrl.substring(start_sub+1);
                }
            }
            // 登陆完成后可以取出openid；openid的获取需要腾讯提供的包的支持
             getOpenID();
        }
        
        LogUtil.v(TAG,"access_token: "+ access_token + " expires_in: "+ expires_in);
        
        
    }
    /*
     * 获取登录的oppenid的方法
     */
    private void getOpenID(){
        // A new SDK instance is made on each call, and the token is set before requestAsync so the
        // m_me request carries it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        mTencent.setAccessToken(access_token, expires_in);
        mTencent.requestAsync("oauth2.0/m_me", null,
                "GET", new BaseApiListener("m_me", true,this,mTencent) {
                    @Override
                    protected void doComplete(JSONObject values, Object state) {
                        try {
                            // getInt throws JSONException when "ret" is missing or not a number,
                            // which skips the result and leaves the activity open; the number
                            // itself is not used.
                            values.getInt("ret");
                            String openId = values.getString("openid");
                            LogUtil.e(TAG, "openid: " + openId);
                            mTencent.setOpenId(openId);
                            Intent intent = new Intent();
                            intent.putExtra("openid", openId);
                            intent.putExtra("access_token", access_token);
                            intent.putExtra("expires_in", expires_in);
                                    // The caller receives result code 10001 with the openid,
                                    // access_token and expires_in extras.
                                    setResult(10001,intent);
                                    finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("toddtest", values.toString());
                        }
                    }
                }, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack())//表示按返回键
    	{
    		//设置回退 
    		mWebView.goBack(); //goBack()表示返回webView的上一页面 
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    

}
