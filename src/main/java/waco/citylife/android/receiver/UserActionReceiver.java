/*
 * Shows account warnings from broadcasts on whatever activity BaseActivity.mActivityContext
 * currently holds. A blocked-account action opens an alert, with a link only when IsForbidden is
 * 0. A login-alert action shows a toast built from the "msg" extra.
 */
package waco.citylife.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.github.johnpersano.supertoasts.library.utils.PaletteUtils;
import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;

/**
 * 处理账户冻结和登录提醒的广播
 *
 */
public class UserActionReceiver extends BroadcastReceiver
{
    private static final String TAG = "UserActionReceiver";
   
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String mAction = intent.getAction();
        Log.e(TAG,mAction);
        if(mAction.equals("WACO.CITYLIFE.HI.BLOCKED.ACCOUNT"))
        {
            LogUtil.e(TAG,"冻结账户");
            String msg = intent.getStringExtra("title");
            // A missing IsForbidden extra defaults to 1, which takes the branch without a URL.
            int IsForbidden = intent.getIntExtra("IsForbidden",1);
            String Url = intent.getStringExtra("Url");
            if(IsForbidden == 0)
                MMAlert.ShowBlockedAccountAlert(BaseActivity.mActivityContext,true,msg,Url);
            else
                MMAlert.ShowBlockedAccountAlert(BaseActivity.mActivityContext,false,msg,null);
                
        }else if(mAction.equals("WACO.CITYLIFE.HI.BLOCKED.LOGINALERT"))
        {
            String msg = intent.getStringExtra("msg");
            // The toast is shown on the shared activity context, not the receiver's context, so it
            // appears over the current screen.
            ToastUtil.show(BaseActivity.mActivityContext, msg, 1, 3, PaletteUtils.getSolidColor("F44336"), 48);
        }
    }
}
