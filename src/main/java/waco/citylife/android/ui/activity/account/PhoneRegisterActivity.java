/*
 * Registers a new account by phone number, with the number and verification code taken from the
 * launching Intent and the password and sex entered here. onCreate wires the back, register and
 * sex controls. register() checks the input, then sends it through RegisterFetch while a waiting
 * view is shown. The result arrives on a Handler. On success it saves the login details to shared
 * preferences, resets the detail-fill and weibo bind state, and opens FillDetailInfoActivity with
 * the registration data before closing this screen.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.RegBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.RegisterFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PhoneRegisterActivity extends BaseActivity {

    RadioGroup mSexRadioGroup;
    /**
     * Only Sex, Account and Password are set here, in register(); its string form is passed to the
     * next screen under RegBean.Tag.
     */
    RegBean mRegisterInfo = new RegBean();
    RegisterFetch fetch = new RegisterFetch();
    String telNum = "";
    /**
     * 验证码
     */
    String valiCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_register_account_page);
        initTitle(getString(R.string.account_reg));
        // getStringExtra returns null when the extra is absent, so the "" defaults on telNum and
        // valiCode are replaced by null in that case.
        telNum = getIntent().getStringExtra("TelNum");
        valiCode = getIntent().getStringExtra("valiCode");
        Button backBtn = (Button) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button regBtn = (Button) findViewById(R.id.reg);
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        mSexRadioGroup = (RadioGroup) findViewById(R.id.sex);
        RadioButton rb = (RadioButton) findViewById(R.id.sex_boy);
        // Both sex buttons show the same warning that sex cannot be changed after registering; the
        // listener runs on uncheck as well as check, so switching choice can show it twice.
        rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ToastUtil.show(mContext, "温馨提示:注册后性别将无法修改", Toast.LENGTH_LONG);
            }
        });
        rb = (RadioButton) findViewById(R.id.sex_girl);
        rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ToastUtil.show(mContext, "温馨提示:注册后性别将无法修改", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Checks run in order: empty password, fewer than 6 characters after trimming, mismatch with
     * the confirmation, then no sex chosen; the first failure toasts and stops, so "abc12" typed
     * twice fails on length.
     */
    protected void register() {
        String pwd = ((EditText) findViewById(R.id.reg_pwd)).getText().toString().trim();
        String pwd2 = ((EditText) findViewById(R.id.reg_comfire_pwd)).getText().toString().trim();
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(mContext, "密码不能为空", Toast.LENGTH_LONG);
        } else if (pwd.length() < 6) {
            ToastUtil.show(mContext, "密码不能小于6位", Toast.LENGTH_LONG);
        } else if (!pwd.equals(pwd2)) {
            ToastUtil.show(mContext, "密码与确认密码不一致", Toast.LENGTH_LONG);
        } else {
            //获取所选的性别
            int id = mSexRadioGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither
            // id.
            if (id != R.id.sex_boy
                    && id != R.id.sex_girl) {
                ToastUtil.show(mContext, "请选择你的性别", Toast.LENGTH_LONG);
            } else {
                // Girl maps to 2 and boy to 1; no other value is ever sent.
                if (id == R.id.sex_girl)
                    mRegisterInfo.Sex = 2;
                else
                    mRegisterInfo.Sex = 1;
                mRegisterInfo.Account = "";
                mRegisterInfo.Password = pwd;
                //注册流程第一 先注册这个人
                fetch.setParams(null, pwd, "", mRegisterInfo.Sex, SystemConst.getAndroidDeviceID(mContext), 1,
                        telNum, valiCode);
                WaitingView.show(mContext);
                // The waiting view is hidden before either branch runs; what == 0 means success,
                // and any other value is reported as the account already being registered.
                fetch.request(new Handler() {
                    public void handleMessage(Message msg) {
                        WaitingView.hide();
                        if (msg.what == 0) { // 注册成功
                            // The phone number is saved as the account name, with the password,
                            // and remember-password is turned on.
                            SharePrefs.set(mContext, "account", telNum);
                            SharePrefs.set(mContext, "password", mRegisterInfo.Password);
                            SharePrefs.set(mContext, "key_remember_pwd", true);
                            //第一次注册成功 还未填写详细信息
                            FillDetailInfoActivity.IS_FILL_DETAILINFO = false;
                            // Saves the UID that UserSessionManager holds at this point under
                            // key_user_uid.
                            SharePrefs.set(SystemConst.appContext, "key_user_uid", UserSessionManager.getUserInfo().UID);
                            //将微博的绑定状态置为空
                            UserSessionManager.setWeiboBindStatus(false, null);
                            Intent intent = new Intent(mContext, FillDetailInfoActivity.class);
                            intent.putExtra(RegBean.Tag, mRegisterInfo.toString());
                            startActivity(intent);
                            // Closing this screen keeps back navigation from the detail form from
                            // returning to the registration form.
                            finish();
                        } else {
                            ToastUtil.show(mContext, "账号已被注册", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }
}
