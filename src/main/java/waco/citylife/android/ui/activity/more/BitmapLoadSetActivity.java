/*
 * Shows one switch that stores in shared preferences whether images should be skipped:
 * key_bmp_load_set is 1 when the switch is on and 0 when it is off. The switch starts from the
 * stored value, and each change is saved at once and confirmed with a toast.
 */
package waco.citylife.android.ui.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.newview.SlipSwitchBtn;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class BitmapLoadSetActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmp_load_set_page);
        initializeView();
        initTitle("图片加载设置");
    }

    private void initializeView() {
        // 返回按钮初始化
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        //开关按钮初始化
        SlipSwitchBtn mSlipBtn = (SlipSwitchBtn)findViewById(R.id.slip_btn);
        // A missing preference reads as 0, so the switch starts off and images load.
        boolean flag = getBmpLoadStatus() ;
        if (flag)
            mSlipBtn.setSwitchState(true);
        else
            mSlipBtn.setSwitchState(false);
        
        //开关按钮回调
        mSlipBtn.setOnSwitchListener(new SlipSwitchBtn.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Turning the switch on means images stop loading, as the toast tells the user.
                if (isSwitchOn) {
                    SharePrefs.set(mContext, "key_bmp_load_set", 1);
                    ToastUtil.show(mContext, "已开启！不再加载图片。",
                            Toast.LENGTH_SHORT);
                } else {
                    SharePrefs.set(mContext, "key_bmp_load_set", 0);
                    ToastUtil.show(mContext, "已关闭！可以加载图片。",
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * Any non-zero stored value counts as on.
     */
    private boolean getBmpLoadStatus() {
        int result = SharePrefs.get(mContext, "key_bmp_load_set", 0);
        return result != 0;
    }
}
