/*
 * Takes a login redirect URL from the launching intent's "returnUrl" extra. It extracts
 * access_token and expires_in from the URL's '#' fragment with the same scan the WebView login
 * screen uses, then gives both values to a Tencent SDK instance. The asynchronous m_me request
 * stores the returned openid on that instance only. Unlike the WebView screen, this activity sets
 * no result and does not finish.
 */
package waco.citylife.android.qqlog;

import android.os.Bundle;
import android.util.Log;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class QQReturnActivity extends BaseActivity 
{
    private Tencent mTencent;

    private static final String TAG = "QQReturnActivity";
    
    // 用户 信息
    String access_token = "";
    /**
     * Start empty and are overwritten only for keys actually found in the fragment.
     */
    String expires_in = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        webToStartActivity();
    }
    
    
    // 获得 token 和过期时间
    public void webToStartActivity()
    {
        int mHostLength;
        String  myUrl;

        // getStringExtra gives null when the extra is absent, and length() below would then throw,
        // so the launcher must supply returnUrl.
        myUrl = getIntent().getStringExtra("returnUrl");
        LogUtil.v(TAG,"myUrl:"+myUrl);
        mHostLength = myUrl.length();
        
        // 当提取出来的url要细分处理时，如QQ等登陆处理
        if((myUrl.contains("access_token")))
        {
            int start_sub = 0;
            int end_sub = 0;
            int m;
            
            // 截取请求字段的字串
            String sub_str = "";
            
            // As in the WebView version, a value is stored when followed by '&'; the final pair of
            // the fragment is stored after the loop.
            for(m=0;m<mHostLength;m++)
            {
                // Each '#' moves start_sub there, so key parsing restarts from the last '#' in the
                // URL.
                if(myUrl.charAt(m) == '#')
                {
                    start_sub = m;
                }
                if((myUrl.charAt(m) == '=')||(myUrl.charAt(m) == '&'))
                {
                    end_sub = m;
                    // A '#' or '&' before this delimiter means the text between is a key; an '='
                    // before it means the text is the value for sub_str.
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
            // The final pair has no trailing '&', so its value runs to the end of the URL.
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
        // The token and expiry may still be empty here if the keys were absent from the fragment.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        mTencent.setAccessToken(access_token, expires_in);
        mTencent.requestAsync("oauth2.0/m_me", null,
                "GET", new BaseApiListener("m_me", true,this,mTencent) {
                    @Override
                    protected void doComplete(JSONObject values, Object state) {
                        try {
                            // getInt throws JSONException if "ret" is absent or not numeric, and
                            // then no openid is stored.
                            values.getInt("ret");
                            String openId = values.getString("openid");
                            // The openid is kept only on mTencent; nothing else in this activity
                            // reads it.
                            mTencent.setOpenId(openId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("toddtest", values.toString());
                        }
                    }
                }, null);
    }
    

}
