/*
 * Runs the phone step of registration: the user types a phone number, asks for an SMS code, then
 * submits the number and code for checking. Asking for a code starts a one-second java.util.Timer
 * that counts the field second down from 60. It also records the send time in SharePrefs so
 * onResume can resume the countdown, and changes the code button's look until the countdown ends.
 * Fetch callbacks and timer ticks do not touch views themselves; they set fields such as second
 * and errorInfo and post a what-code to mHandler, which updates the button, shows toasts or
 * dialogs, or opens PhoneRegisterActivity.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PhoneRegisterFragment extends Fragment {

    protected static final String TAG = "PhoneRegisterFragment";
    Context mContext;
    Button nextBtn;
    Button extraCodeBtn;
    Button extraCodeClearBtn;
    EditText phoneNumEV;
    EditText extraCodeEV;
    /**
     * True from startTimerTask until the reset message is handled; while it is true, taps on the
     * code button send no request.
     */
    boolean isInColdTime = false;
    /**
     * Set only by the watcher that initEditViews adds to the code field: true when the trimmed
     * code text is not empty; it gates the next button.
     */
    boolean isCanNext = false;
    Timer timer;
    /**
     * Remaining countdown seconds; it is written on the timer thread, in checkLatestTime and in
     * the send callback, and read by mHandler when each message is handled.
     */
    int second;
    /**
     * TelNum and valiCode keep the last checked values so the success branch of mHandler can pass
     * them as extras; errorInfo is filled before any error message is posted.
     */
    String TelNum = "";
    String valiCode = "";
    String errorInfo = "";

    /**
     * what-codes for mHandler; their values only need to differ from each other.
     */
    final int ACTION_SET_EXTRA_CODE_BTN_TEXT = 10001;
    final int ACTION_RESET_EXTRA_CODE_BTN = 10002;
    final int ACTION_RESET_EXTRA_CODE_BTN_BG = 10003;
    final int ACTION_CHECK_EXTRACODE_SUCCESS = 10004;
    final int ACTION_SHOW_ERROR_INFO = 1005;
    final int ACTION_SHOW_JUMP_ALERT = 1006;


    public PhoneRegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_register_page, container, false);
        mContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        nextBtn = (Button) view.findViewById(R.id.next_btn);
        extraCodeBtn = (Button) view.findViewById(R.id.extras_code_btn);
        phoneNumEV = (EditText) view.findViewById(R.id.phone_editText);
        extraCodeEV = (EditText) view.findViewById(R.id.extra_code_ev);
        // Recolors the next button from the raw, untrimmed length of the code field; a second
        // watcher is added to the same field at initEditViews.
        extraCodeEV.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (extraCodeEV.getText().toString().length() > 0) {
                    nextBtn.setTextColor(Color.parseColor("#4c9f3b"));
                } else {
                    nextBtn.setTextColor(Color.parseColor("#58606d"));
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
        extraCodeClearBtn = (Button) view.findViewById(R.id.extra_code_clear_button);
        // Wires the clear button and adds the watcher that keeps isCanNext in step with the code
        // field.
        initEditViews(extraCodeClearBtn, extraCodeEV);

        extraCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isInColdTime) {
                    GetTelExtraCode();
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early when ClickUtil reports a repeated fast click, so one double tap
                // sends one check.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (isCanNext) {
                    CheckExtraCode();
                }
            }
        });
    }

    private void CheckExtraCode() {
        TelNum = phoneNumEV.getText().toString().trim();
        valiCode = extraCodeEV.getText().toString().trim();
        // Both checks count characters after trim only: the number must be exactly 11 long and the
        // code exactly 6, with no digit check; each failure shows a toast and sends nothing.
        if (TelNum.length() != 11) {
            ToastUtil.show(mContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7535\u8bdd\u53f7\u7801\u3002", Toast.LENGTH_SHORT);
            return;
        }
        if (valiCode.length() != 6) {
            ToastUtil.show(mContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801\u3002", Toast.LENGTH_SHORT);
            return;
        }
        // Overrides sendSuccessMessage to read the raw JSON reply; errorInfo is stored before the
        // message is posted so the toast shows this reply's text.
        RegisterCheckCodeIDFetch checkFetch = new RegisterCheckCodeIDFetch() {

            @Override
            public void sendSuccessMessage(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A reply without Code yields -1 and is treated as a failure; only 0 leads on
                    // to PhoneRegisterActivity.
                    int code = object.optInt("Code", -1);
                    errorInfo = object.optString("ErrorDesc");
                    if (code != 0) {
                        mHandler.sendEmptyMessage(ACTION_SHOW_ERROR_INFO);
                    } else {
                        mHandler.sendEmptyMessage(ACTION_CHECK_EXTRACODE_SUCCESS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        checkFetch.setParams(TelNum, valiCode);
        checkFetch.requestSync();
    }

    private void GetTelExtraCode() {
        TelNum = phoneNumEV.getText().toString().trim();
        if (TelNum.length() != 11) {
            ToastUtil.show(mContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801.", Toast.LENGTH_SHORT);
        } else {
            String TelNum = phoneNumEV.getText().toString().trim();
            // Sets the countdown start before the timer is scheduled, since the first tick runs at
            // once and reads it.
            second = 60;

            // Stores the send time so a later onResume can work out how many seconds of cooldown
            // are left.
            SharePrefs.set(mContext,
                    "key_latest_time_extra_code",
                    TimeUtil.getCurrentTime());
            // 后台启用定时线程
            startTimerTask();

            // Changes the button look at once, before any server reply arrives.
            extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
            extraCodeBtn.setTextColor(getResources().getColor(R.color.no_gift));

            RegisterSendCodeIDFetch fetcher = new RegisterSendCodeIDFetch() {

                @Override
                public void sendSuccessMessage(String data) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int code = object.optInt("Code", -1);
                        errorInfo = object.optString("ErrorDesc");
                        if (code != 0) {
                            // Code -6 opens a dialog with a login choice instead of a toast; the
                            // error text travels in msg.obj.
                            if (code == -6) {
                                Message msg2Handler = mHandler.obtainMessage();
                                msg2Handler.what = ACTION_SHOW_JUMP_ALERT;
                                msg2Handler.obj = errorInfo;
                                mHandler.sendMessage(msg2Handler);
                            } else {
                                mHandler.sendEmptyMessage(ACTION_SHOW_ERROR_INFO);
                            }
                            // 去掉最近获取的timer时间
                            SharePrefs.set(mContext,
                                    "key_latest_time_extra_code", (long) 0);
                            // Setting second to 0 and posting the reset cancels the timer on the
                            // handler thread and lets the user ask again at once.
                            second = 0;
                            Message msg2 = mHandler.obtainMessage();
                            msg2.what = ACTION_RESET_EXTRA_CODE_BTN;
                            mHandler.sendMessage(msg2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            fetcher.setParams(TelNum);
            fetcher.requestSync();

        }
    }

    /**
     * 校验时间 如果合理 将剩余秒数设置到second 并激活timer 如果不合理 直接修改按钮ui状态
     */
    private void checkLatestTime() {
        // Stays 0 when nothing is stored or the read throws; 0 makes the interval large, so the
        // reset branch runs.
        long latestTime = 0;
        try {
            latestTime = SharePrefs.get(mContext,
                    "key_latest_time_extra_code", (long) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long currentTime = TimeUtil.getCurrentTime();
        long intervalTime = currentTime - latestTime;
        LogUtil.v(TAG, "intervalTime: " + intervalTime);
        // Example: a send recorded 15 before now gives interval 15 and second 45, and the
        // countdown restarts from 45. An interval of 0, 60 or more, or a negative one falls to the
        // reset branch.
        if (intervalTime > 0 && intervalTime < 60) {
            // 小于60s时间差
            second = 60 - (int) intervalTime;
            if (second > 0) {
                extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
                startTimerTask();
            }
        } else {
            // reset
            extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
            extraCodeBtn.setText("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801");
            isInColdTime = false;
        }
    }

    private void startTimerTask() {
        // The flag is set before scheduling, so taps on the code button are ignored from this
        // point on.
        isInColdTime = true;
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.v(TAG, "\u5f00\u542f\u8bb0\u65f6\u7ebf\u7a0b:" + second);
                // Trace from 60: the first run is at once, then one run each 1000 ms; each run
                // posts a text update while second is above 0, posts the reset when it reaches 0,
                // then decrements. The label shows second as read when the message is handled.
                if (second > 0) {
                    Message msg2Handler = mHandler.obtainMessage();
                    msg2Handler.what = ACTION_SET_EXTRA_CODE_BTN_TEXT;
                    mHandler.sendMessage(msg2Handler);
                }
                if (second == 0) {
                    // 重置
                    Message msg2Handler = mHandler.obtainMessage();
                    msg2Handler.what = ACTION_RESET_EXTRA_CODE_BTN;
                    mHandler.sendMessage(msg2Handler);
                }
                second--;
            }
        };
        // Each call creates a new Timer and replaces the field, so only the latest timer can be
        // cancelled through it.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment, so handleMessage runs there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_SET_EXTRA_CODE_BTN_TEXT) {
                extraCodeBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801(" + second + ")");
            } else if (msg.what == ACTION_RESET_EXTRA_CODE_BTN) {
                // 统一在主线程中操作timer
                timer.cancel();
                // Clearing the flag after the cancel lets the code button send a new request.
                isInColdTime = false;
                extraCodeBtn.setText("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801");
                extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
                extraCodeBtn.setTextColor(getResources().getColor(R.color.msg_agreen_btn));
            } else if (msg.what == ACTION_RESET_EXTRA_CODE_BTN_BG) {

            } else if (msg.what == ACTION_CHECK_EXTRACODE_SUCCESS) {
                // The fragment may already be detached when the reply arrives; then nothing is
                // started.
                if (getActivity() == null) {
                    return;
                }
                try {
                    Intent intent = new Intent(mContext,
                            PhoneRegisterActivity.class);
                    intent.putExtra("TelNum", TelNum);
                    intent.putExtra("valiCode", valiCode);
                    mContext.startActivity(intent);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().finish();
                }
            } else if (msg.what == ACTION_SHOW_ERROR_INFO) {
                ToastUtil.show(mContext, errorInfo, Toast.LENGTH_SHORT);
            } else if (msg.what == ACTION_SHOW_JUMP_ALERT) {
                String msgStr = (String) msg.obj;
                MMAlert.showAlertInfo(mContext, null, msgStr, "\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        }, "\u767b\u5f55", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The login choice opens LoginActivity and closes the host
                                // activity; the other choice only dismisses the dialog.
                                arg0.dismiss();
                                Intent intent = new Intent(mContext,
                                        LoginActivity.class);
                                mContext.startActivity(intent);
                                getActivity().finish();
                            }
                        });
            }
        }
    };

    /**
     * Ties a clear button to an edit field: the button shows only while the field has non-blank
     * text and empties it when tapped.
     */
    private void initEditViews(final Button cleanBtn, final EditText editV) {
        cleanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which also sets isCanNext to false.
                editV.setText("");
                cleanBtn.setVisibility(View.INVISIBLE);
            }
        });

        editV.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Trimmed, so text made only of spaces counts as empty and keeps the next button
                // gated.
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
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 加载时确认是否有内容 从上次拿验证码的时间里做处理
        checkLatestTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.v(TAG, "onPause()");
        // Stops ticks while the fragment is paused; onResume rebuilds the countdown from the
        // stored send time through checkLatestTime.
        if (timer != null)
            timer.cancel();
    }
}
