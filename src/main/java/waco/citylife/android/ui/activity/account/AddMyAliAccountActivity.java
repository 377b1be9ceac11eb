/*
 * Screen that adds, modifies or unbinds the user's Alipay account, chosen by the "ActionFlag"
 * intent extra: 2 modifies, 3 unbinds, and other values bind a new account. onCreate reads the
 * flag and an optional "info" string, parsed by UserFinacialInfoBean.getBean into mBean, and then
 * initViews wires the inputs. GetBindTelCode requests an SMS code and starts a 60-second cooldown;
 * its start time is saved in SharePrefs so that onResume can resume the countdown through
 * checkLatestTime. A Timer thread counts down `second` and posts to mHandler, which updates the
 * button on the main thread. BindBankAccount checks the inputs, sends the request and, on success,
 * updates the session's financial bean and finishes with result 1000.
 */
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class AddMyAliAccountActivity extends BaseActivity {

	UserFinacialInfoBean mBean;

	/**
	 * Mode flag: 3 unbinds, 2 modifies, anything else is the add screen; the success handler
	 * updates state only for 0, 2 and 3.
	 */
	int mFlag = 0;

	final int BANKCARD_REQUEST_CODE = 1002;

	LinearLayout bindInfoLy;
	EditText userName;
	EditText cardNum;
	EditText telNum;
	EditText checkNum;
	
	TextView telNumTv;
	Button telClt;

	// 较验码
	Button extraCodeBtn;
	Timer timer;
	final int ACTION_SET_EXTRA_CODE_BTN_TEXT = 10001;
	final int ACTION_RESET_EXTRA_CODE_BTN = 10002;

	/**
	 * Created with the activity on the main thread, so the Timer's background thread posts here to
	 * touch views instead of updating them directly.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == ACTION_SET_EXTRA_CODE_BTN_TEXT) {
				extraCodeBtn.setText("获取验证码("
						+ AddMyAliAccountActivity.this.second + ")");
			}
			if (msg.what == ACTION_RESET_EXTRA_CODE_BTN) {
				// 倒计时结束，恢复验证码按钮
				timer.cancel();
				isInColdTime = false;
				extraCodeBtn.setText("获取短信验证码");
				extraCodeBtn.setBackgroundResource(R.drawable.btn_navgreen_normal);
			}

		};
	};

	/**
	 * True while the countdown runs; the code button's click listener ignores taps then.
	 */
	boolean isInColdTime = false;
	/**
	 * Seconds left in the cooldown, shared between the timer thread, which decrements it each
	 * tick, and the handler, which displays it.
	 */
	int second = 0;
	int codeAction = 2; // 获取验证码时的验证类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_alipay_page);
		mFlag = this.getIntent().getIntExtra("ActionFlag", 0);
		// codeAction already starts at 2, so every mode sends verification type 2.
		if(mFlag==3){
			codeAction = 2;
			initTitle("解绑支付宝");
		}else if(mFlag ==2){
			initTitle("修改支付宝信息");
		}else{
			initTitle("我的支付宝");
		}

		// When no info is passed, mBean stays null and the account and name fields start empty.
		String info = this.getIntent().getStringExtra("info");
		if (!StringUtil.isEmpty(info)) {
			mBean = UserFinacialInfoBean.getBean(info);
		}

		// Looked up before initViews because initViews attaches the click listener to it.
		extraCodeBtn = (Button) findViewById(R.id.get_checknum);
		initViews();
	}

	private void initViews() {
		bindInfoLy = (LinearLayout) findViewById(R.id.bind_info_ly);
		// Unbinding hides the account and name inputs; BindBankAccount also skips validating them
		// in this mode.
		if (mFlag == 3) {
			bindInfoLy.setVisibility(View.GONE);
		}
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userName = (EditText) findViewById(R.id.username);
		Button nameClt = (Button) findViewById(R.id.name_clear_btn);
		EditCleanBtnListion(userName, nameClt);
		cardNum = (EditText) findViewById(R.id.card_num);
		Button cardClt = (Button) findViewById(R.id.card_clear_btn);
		EditCleanBtnListion(cardNum, cardClt);

		telNum = (EditText) findViewById(R.id.tel_num);
		telNumTv = (TextView) findViewById(R.id.tel_num_tv);
		telClt = (Button) findViewById(R.id.tel_clear_btn);
		EditCleanBtnListion(telNum, telClt);

		checkNum = (EditText) findViewById(R.id.check_num);
		extraCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isInColdTime) {
					GetBindTelCode();
				}
			}
		});

		RelativeLayout ensureLy = (RelativeLayout) findViewById(R.id.ensure_ly);
		ensureLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindBankAccount();
			}
		});

		// In modify and unbind modes the phone is shown masked and read-only; telNum is invisible
		// but still holds the number that BindBankAccount submits.
		if (mFlag != 3 && mFlag != 2) {
			telNum.setVisibility(View.VISIBLE);
			telNumTv.setVisibility(View.GONE);
		} else {
			telNum.setVisibility(View.INVISIBLE);
			telClt.setVisibility(View.INVISIBLE);
			telNumTv.setVisibility(View.VISIBLE);
		}

		// Without info or a login, telNum stays empty, so in modes 2 and 3, where it cannot be
		// edited, the phone check in BindBankAccount rejects submission.
		if (mBean != null) {
			cardNum.setText(mBean.AliAccount);
			userName.setText(mBean.AliName);

			if (UserSessionManager.isLogin()) {
				telNum.setText(UserSessionManager.UserInfo.Tel);
				telNumTv.setText(NumberShowUtil
						.TelShow(UserSessionManager.UserInfo.Tel));
			}
		}
	}

	/**
	 * Resumes a cooldown begun earlier. Example: a saved time 25 units before now gives
	 * intervalTime 25, so second = 35 and the countdown restarts from 35. An interval of 0, a
	 * negative one, or one of 60 or more resets the button instead.
	 */
	private void checkLatestTime() {
		long latestTime = SharePrefs.get(mContext,
				"key_latest_time_extra_code", 0L);
		long currentTime = TimeUtil.getCurrentTime();
		long intervalTime = currentTime - latestTime;
		LogUtil.v(TAG, "intervalTime: " + intervalTime);
		if (intervalTime > 0 && intervalTime < 60) {
			second = 60 - (int) intervalTime;
			if (second > 0) {
				extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
				startTimerTask();
			}
		} else {
			extraCodeBtn.setBackgroundResource(R.drawable.x_green_btn_bg);
			extraCodeBtn.setText("获取短信验证码");
			isInColdTime = false;
		}
	}

	/**
	 * Ticks immediately and then every 1000 ms. Example from second = 2: the ticks post text
	 * updates for 2 and 1, then a reset at 0, after which second becomes -1.
	 */
	private void startTimerTask() {
		isInColdTime = true;
		TimerTask timerTask = new TimerTask() {

			public void run() {
				LogUtil.v(TAG,
						"开启记时线程:" + AddMyAliAccountActivity.this.second);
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

		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

	private void GetBindTelCode() {

		String mTel = telNum.getText().toString().trim();
		// Only the length is checked; any 11-character input is accepted.
		if (mTel.length() == 11) {
			String TelNum = telNum.getText().toString().trim();
			// The time is saved before the request is sent, so the cooldown holds across pause and
			// resume even if the request fails.
			this.second = 60;
			SharePrefs.set(mContext, "key_latest_time_extra_code",
					TimeUtil.getCurrentTime());
			startTimerTask();
			// 禁用较验码按钮
			extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
			final GetBindTelCodeFetch getCodeFetch = new GetBindTelCodeFetch();
			getCodeFetch.setParams(TelNum, codeAction);
			getCodeFetch.request(new Handler() {
				public void handleMessage(android.os.Message msg) {
					// A nonzero what marks failure and shows the fetch's error text; success shows
					// nothing.
					if (msg.what != 0) {
						ToastUtil.show(mContext, getCodeFetch.getErrorDes(), 0);
					}
				};
			});

		} else {
			ToastUtil.show(mContext, "手机号码不正确。", 0);
		}

	}

	String aliAccount = "";
	String aliName = "";

	private void BindBankAccount() {
		aliAccount = cardNum.getText().toString().trim();
		aliName = userName.getText().toString().trim();


		String tel = telNum.getText().toString().trim();
		String valiCode = checkNum.getText().toString().trim();

		// Unbinding needs only the phone and code, because the account and name are cleared before
		// sending.
		if(mFlag!=3){
			if (com.brabetix.util.StringUtil.isEmpty(aliAccount)) {
				ToastUtil.show(mContext, "请输入正确的支付宝账号。", 0);
				return;
			}
			if (com.brabetix.util.StringUtil.isEmpty(aliName)) {
				ToastUtil.show(mContext, "姓名不能为空。", 0);
				return;
			}
		}

		if (com.brabetix.util.StringUtil.isEmpty(tel)
				|| tel.length() != 11) {
			ToastUtil.show(mContext, "请输入正确的手机号!", 0);
			return;
		}

		if (com.brabetix.util.StringUtil.isEmpty(valiCode)) {
			ToastUtil.show(mContext, "验证码不能为空。", 0);
			return;
		}
		WaitingView.show(mContext);
		final BindAliAccountFetch mFetcher = new BindAliAccountFetch();
		// Unbinding is sent as a bind request with an empty account and name.
		if(mFlag==3){
			aliAccount="";
			aliName="";
		}
		mFetcher.setParams(aliAccount, aliName, tel, valiCode);
		mFetcher.request(new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				// A what of 0 means success here; the toast then shows whatever message the fetch
				// returned.
				if (msg.what == 0) {
					ToastUtil.show(mContext, mFetcher.getErrorDes(), 0);
					if (mFlag == 0) {
						// 新增
						mBean = UserSessionManager
								.getUserFinacialInfoBean();
						// Add mode updates the session bean only if one exists, but always sets
						// the result.
						if (mBean != null) {
							mBean.AliAccount = aliAccount;
							mBean.AliName = aliName;
							UserSessionManager.SetFinacialInfoBean(mBean);
						}
						setResult(1000);
					}
					if (mFlag == 2) {
						// 修改
						mBean.AliAccount = aliAccount;
						mBean.AliName = aliName;
						UserSessionManager.SetFinacialInfoBean(mBean);
						setResult(1000);
					}
					if (mFlag == 3) {
						mBean.AliAccount = "";
						mBean.AliName = "";
						UserSessionManager.SetFinacialInfoBean(mBean);
						setResult(1000);
					}
					finish();
				}else{
					// An error code of -1 suppresses the toast; other failures show the server's
					// description.
					if(mFetcher.getErrorCode()!=-1)
					{
						ToastUtil.show(mContext, mFetcher.getErrorDes(), 0);
					}
				}
				// Hidden on both paths, so the waiting view never stays open after a response.
				WaitingView.hide();
			};
		});

	}

	/**
	 * Shows a clear button for a field only while the field has text. The button empties the field
	 * and hides itself. Focus changes and text edits recompute its visibility.
	 */
	private void EditCleanBtnListion(final EditText edit, final Button cleanBtn) {
		// 清空按钮
		cleanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.setText("");
				cleanBtn.setVisibility(View.INVISIBLE);
			}
		});

		// 输入框焦点变化时显示或隐藏清空按钮
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String eString = edit.getText().toString().trim();
				if (hasFocus && !StringUtil.isEmpty(eString)) {
					cleanBtn.setVisibility(View.VISIBLE);
				} else {
					cleanBtn.setVisibility(View.INVISIBLE);
				}
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String eString = edit.getText().toString().trim();
				if (!StringUtil.isEmpty(eString)) {
					// In modify and unbind modes typing never reveals the clear button, though
					// gaining focus with text still can.
					if(mFlag!=3 && mFlag!=2){
						cleanBtn.setVisibility(View.VISIBLE);
					}
				} else {
					cleanBtn.setVisibility(View.INVISIBLE);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(TAG, "requestCode: " + requestCode + " resultCode: "
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, so a cooldown interrupted by onPause restarts from the saved
		// send time.
		checkLatestTime();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		// Stops the countdown thread while the screen is not visible; the remaining time is
		// recomputed on resume from the saved timestamp.
		if (timer != null) {
			timer.cancel();
		}
	}
}
