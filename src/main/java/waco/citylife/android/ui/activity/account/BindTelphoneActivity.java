package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class BindTelphoneActivity extends BaseActivity {
    Button nextBtn;
    EditText phoneNumEV;
    EditText extraCodeEV;
    Button extraCodeClearBtn;
    Button extraCodeBtn;
    TextView mTelNum;
    String mTel = "";
    // 定义动作,例如mAction 为 0,表示绑定手机，为1表示解除绑定。
    int mAction = 0;
    boolean isCanNext = false;

    /**
     * The values only need to differ from each other; both are handled by mHandler.
     */
    final int ACTION_SET_EXTRA_CODE_BTN_TEXT = 10001;
    final int ACTION_RESET_EXTRA_CODE_BTN = 10002;

    Timer timer;
    /**
     * It is created on the UI thread, so its messages run there. The TimerTask posts here instead
     * of touching extraCodeBtn from the timer thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_SET_EXTRA_CODE_BTN_TEXT) {
                // It shows the current value of second, which the timer thread decrements after
                // each post.
                extraCodeBtn.setText("获取验证码(" + second + ")");
            }
            if (msg.what == ACTION_RESET_EXTRA_CODE_BTN) {
                // This stops the ticks, so the countdown ends after the reset message and second
                // stops being decremented.
                timer.cancel();
                isInColdTime = false;
                extraCodeBtn.setText("获取短信验证码");
                extraCodeBtn
                        .setTextColor(getResources().getColor(
                                R.color.msg_agreen_btn));
                extraCodeBtn.setEnabled(true);
            }
        }

    };
    boolean isInColdTime = false;
    int second = 0;

    String TelNum = "";
    String valiCode = "";
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bind_phone);
        // A missing "mTel" extra means bind mode; a non-empty one means unbind mode for that
        // number.
        mTel = getIntent().getStringExtra("mTel");// 获取通过前一个Activty传递过来的电话号码。没有电话号码则为绑定。有电话号码则为解除绑定

        flag = getIntent().getIntExtra("flag", 0);

        nextBtn = (Button) findViewById(R.id.next_btn);
        extraCodeBtn = (Button) findViewById(R.id.extras_code_btn);
        phoneNumEV = (EditText) findViewById(R.id.phone_editText);
        extraCodeEV = (EditText) findViewById(R.id.extra_code_ev);
        extraCodeClearBtn = (Button) findViewById(R.id.extra_code_clear_button);
        mTelNum = (TextView) findViewById(R.id.phone_num_text);
        Button backBtn = (Button) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (StringUtil.isEmpty(mTel)) {
            initTitle("绑定手机");
            nextBtn.setText("绑定");
            mTelNum.setVisibility(View.INVISIBLE);
            phoneNumEV.setVisibility(View.VISIBLE);
        } else {
            mAction = 1;
            initTitle("解除绑定");
            nextBtn.setText("解绑");
            // Numbers longer than 7 characters keep the first 3 and everything from index 7, with
            // the middle 4 masked. For example, 13812345678 becomes 138****5678. Shorter numbers
            // are shown unchanged.
            String hideTel = mTel;
            if (mTel.length() > 7) {
                hideTel = hideTel.substring(0, 3) + "****"
                        + hideTel.substring(7, hideTel.length());
            }
            LogUtil.v(TAG, "hideTel: " + hideTel);
            mTelNum.setText(hideTel);// 手机号中间四位隐藏显示。
            // The hidden field still holds the full number, because GetBindTelCode and BindTel
            // read it in unbind mode.
            phoneNumEV.setText(mTel);
            mTelNum.setVisibility(View.VISIBLE);
            phoneNumEV.setVisibility(View.INVISIBLE);
        }

        // A "Title" extra overrides the title chosen for bind or unbind mode.
        String mTitle = getIntent().getStringExtra("Title");
        if (!StringUtil.isEmpty(mTitle)) {
            initTitle(mTitle);
        }
        initViews();

    }

    private void initViews() {

        // Only the verification code field drives isCanNext. The phone number is validated later,
        // in BindTel.
        initEditViews(extraCodeClearBtn, extraCodeEV);
        extraCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    LogUtil.v(TAG, "点击太快！");
                    return;
                } else {
                    GetBindTelCode(mAction);
                }

            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    LogUtil.v(TAG, "点击太快！");
                    return;
                } else {
                    if (isCanNext) {
                        BindTel(mAction);
                    }
                }

            }
        });
    }

    /**
     * The stored time and TimeUtil.getCurrentTime() must use the same unit. The cooldown resumes
     * only when the interval is between 0 and 60 exclusive. For example, an interval of 45 leaves
     * second = 15.
     */
    private void checkLatestTime() {
        long latestTime = SharePrefs.get(mContext,
                "key_latest_time_extra_code", (long) 0);
        long currentTime = TimeUtil.getCurrentTime();
        long intervalTime = currentTime - latestTime;
        LogUtil.v(TAG, "intervalTime: " + intervalTime);

        if (intervalTime > 0 && intervalTime < 60) {
            second = 60 - (int) intervalTime;
            if (second > 0) {
                startTimerTask();
            }
        } else {
            isInColdTime = false;
        }
    }

    /**
     * The timer fires at once, then every 1000 ms. With second = 60 it posts 60 text updates (60
     * down to 1), then one reset when second reaches 0. That is 61 ticks in all.
     */
    private void startTimerTask() {

        isInColdTime = true;
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.v(TAG, "开启记时线程:" + second);
                if (second > 0) {
                    Message msg2Handler = mHandler.obtainMessage();
                    msg2Handler.what = ACTION_SET_EXTRA_CODE_BTN_TEXT;
                    mHandler.sendMessage(msg2Handler);
                }
                if (second == 0) {
                    Message msg2Handler = mHandler.obtainMessage();
                    msg2Handler.what = ACTION_RESET_EXTRA_CODE_BTN;
                    mHandler.sendMessage(msg2Handler);
                }
                second--;
            }
        };
        // Each call creates a new Timer, but mHandler only keeps the newest one to cancel.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    private void initEditViews(final Button cleanBtn, final EditText editV) {
        cleanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editV.setText("");
                cleanBtn.setVisibility(View.INVISIBLE);
            }
        });
        editV.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String eString = editV.getText().toString().trim();
                if (!StringUtil.isEmpty(eString)) {
                    cleanBtn.setVisibility(View.VISIBLE);
                    isCanNext = true;
                } else {
                    cleanBtn.setVisibility(View.INVISIBLE);
                    isCanNext = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * In bind mode the number comes from the input. In unbind mode mTel comes from the intent and
     * phoneNumEV already holds the same value. Only exactly 11 characters are accepted.
     */
    private void GetBindTelCode(int action) {
        if (action == 0){
            mTel = phoneNumEV.getText().toString().trim();
        }
        if (mTel.length() == 11) {
            String TelNum = phoneNumEV.getText().toString().trim();
            second = 60;
            // The send time is saved and the button disabled before the request, so the 60-tick
            // cooldown runs even if the request fails.
            SharePrefs.set(mContext, "key_latest_time_extra_code",
                    TimeUtil.getCurrentTime());
            startTimerTask();
            extraCodeBtn.setTextColor(getResources().getColor(R.color.no_gift));
            extraCodeBtn.setEnabled(false);
            // 定义动作,例如mAction 为 0,表示绑定手机，为1表示解除绑定。
            final GetBindTelCodeFetch getCodeFetch = new GetBindTelCodeFetch();
            getCodeFetch.setParams(TelNum, action);
            getCodeFetch.request(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    LogUtil.e(TAG,
                            "msg.what: " + msg.what + " getCodeFetch.getErrorDes(): " + getCodeFetch.getErrorDes());
                    // Either way the waiting view is hidden. Only a failure shows the server's
                    // error description.
                    if (msg.what == 0) {
                        WaitingView.hide();
                    } else {
                        WaitingView.hide();
                        LogUtil.e(TAG,
                                "getCodeFetch.getErrorDes(): " + getCodeFetch.getErrorDes());
                        ToastUtil.show(mContext, getCodeFetch.getErrorDes(),
                                0);
                    }

                }

            });
        } else {
            ToastUtil.show(mContext, "手机号码不正确。", 0);
        }
    }

    /**
     * 
     * 提交信息
     * 
     * @param action
     */
    private void BindTel(final int action) {
        // The waiting view is shown before validation, so every branch below must hide it again.
        WaitingView.show(mContext);
        TelNum = this.phoneNumEV.getText().toString().trim();
        valiCode = this.extraCodeEV.getText().toString().trim();

        // The server is contacted only for an 11-character number and a 6-character code.
        if (TelNum.length() == 11 && valiCode.length() == 6) {
            // 定义动作,例如mAction 为 0,表示绑定手机，为1表示解除绑定。
            final BindTelFetch bindFetch = new BindTelFetch();
            bindFetch.setParams(TelNum, valiCode, action);
            bindFetch.request(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    WaitingView.hide();
                    if (msg.what == 0) {
                        if (mAction == 0) {

                            String showText = "绑定手机成功";
                            // The flag from the intent selects the result code returned to the
                            // caller. Flags 1 and 2 also return the bound number as "tel".
                            if (flag == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("tel", TelNum);
                                setResult(777, intent);
                            }
                            
                            if (flag == 2) {
                                Intent intent = new Intent();
                                intent.putExtra("tel", TelNum);
                                setResult(888, intent);
                            }

                            if(flag == 120){
                                setResult(1200);
                            }
                            
                            if(flag == 3){
                                setResult(999);
                            }
                            ToastUtil.show(mContext, showText,
                                    0);
                            finish();
                        }
                        // After an unbind the stored number is cleared rather than set to the old
                        // one.
                        if (mAction == 1) {
                            TelNum = "";
                        }
                        UserSessionManager.UserInfo.Tel = TelNum;

                        if (UserSessionManager.isLogin()) {
                            // 绑定电话号码
                            UserBean bean = UserSessionManager.UserInfo;
                            bean.Tel = TelNum;
                            // The cached user detail is rewritten so the new or cleared number
                            // persists across sessions.
                            SharePrefs.set(SystemConst.appContext,
                                    "key_user_detailinfo",
                                    bean.toString());
                            Intent intent = new Intent();
                            setResult(1,
                                    intent);
                            finish();
                        }

                    } else {
                        ToastUtil.show(mContext, bindFetch.getErrorDes(),
                                0);
                    }

                }

            });
        } else {
            WaitingView.hide();
            if (TelNum.length() != 11) {
                ToastUtil.show(mContext, "手机号码错误！", 0);
            } else if (valiCode.length() != 6) {
                ToastUtil.show(mContext, "验证码错误！", 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.v(TAG, "onPause()");
    }
}
