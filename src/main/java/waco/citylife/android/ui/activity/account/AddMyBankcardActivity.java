/*
 * Screen for adding, changing or removing the user's bound bank card, with the mode taken from the
 * "ActionFlag" extra: 3 unbinds, 2 edits, and any other value adds. Fields are prefilled from an
 * optional JSON "info" extra, and the bank type comes back from a picker through onActivityResult.
 * Requesting an SMS code starts a 60-step countdown: a Timer posts each step to mHandler, and the
 * start time is saved in shared preferences so onResume can continue the cooldown. Submitting
 * validates the inputs and sends them through BindBankAccountFetch; on success it copies the
 * change into the session's financial info and returns result code 1000.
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

import waco.citylife.android.bean.BankTypeBean;
import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class AddMyBankcardActivity extends BaseActivity {

	EditText userName, cardNum, telNum, checkNum;
	TextView bankName;
	TextView telNumTv;
	Button extraCodeBtn, telClt;
	LinearLayout bindInfoLy;
	/**
	 * Mode from the "ActionFlag" extra: 3 unbinds, 2 edits, other values add; it sets the title,
	 * which views show, whether typing reveals clear buttons, and how success is stored.
	 */
	int mFlag = 0;
	/**
	 * Card data parsed from the "info" extra; it stays null when the extra is empty, and then the
	 * prefill in initViews is skipped.
	 */
	UserFinacialInfoBean mBean;
	/**
	 * Request code for the bank type picker; onActivityResult matches it as the literal 1002.
	 */
	final int BANKCARD_REQUEST_CODE = 1002;
	// 倒计时逻辑处理
	final int ACTION_SET_EXTRA_CODE_BTN_TEXT = 10001;
	final int ACTION_RESET_EXTRA_CODE_BTN = 10002;
	/**
	 * Runs on the thread that created the activity, so ticks from the background Timer thread
	 * reach the button through it; tick messages show the remaining count, and the reset message
	 * stops the timer and ends the cooldown.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == ACTION_SET_EXTRA_CODE_BTN_TEXT) {
				extraCodeBtn.setText("获取验证码(" + second + ")");
			}
			if (msg.what == ACTION_RESET_EXTRA_CODE_BTN) {
				// Cancels the Timer so no more ticks are scheduled once the count has passed zero.
				timer.cancel();
				isInColdTime = false;
				extraCodeBtn.setText("获取短信验证码");
				extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
				extraCodeBtn.setTextColor(getResources().getColor(
						R.color.msg_agreen_btn));
			}

		}

	};
	Timer timer;
	/**
	 * True while a countdown runs; the code button ignores clicks until the reset message clears
	 * it.
	 */
	boolean isInColdTime = false;
	/**
	 * Remaining countdown steps; set on the UI thread and decremented on the Timer thread once per
	 * tick.
	 */
	int second = 0;

	/**
	 * Action code sent with the SMS code request; it starts at 3 and is only ever set to 3 again,
	 * so every mode sends 3.
	 */
	int codeAction = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bankcard_page);
		mFlag = getIntent().getIntExtra("ActionFlag", 0);
		if (mFlag == 3) {
			codeAction = 3;
			initTitle("解绑银行卡");
		} else if (mFlag == 2) {
			initTitle("修改银行卡信息");
		} else {
			initTitle("添加银行卡");
		}

		String info = getIntent().getStringExtra("info");
		if (!StringUtil.isEmpty(info)) {

			mBean = UserFinacialInfoBean.getBean(info);
		}
		// Looked up before initViews because initViews attaches the click listener to this button.
		extraCodeBtn = (Button) findViewById(R.id.get_checknum);
		initViews();
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		bindInfoLy = (LinearLayout) findViewById(R.id.bind_info_ly);
		if (mFlag == 3) {
			bindInfoLy.setVisibility(View.GONE);
		}
		userName = (EditText) findViewById(R.id.username);
		Button nameClt = (Button) findViewById(R.id.name_clear_btn);
		EditCleanBtnListion(userName, nameClt);
		cardNum = (EditText) findViewById(R.id.card_num);
		Button cardClt = (Button) findViewById(R.id.card_clear_btn);
		EditCleanBtnListion(cardNum, cardClt);
		bankName = (TextView) findViewById(R.id.bank_name);
		RelativeLayout bankRly = (RelativeLayout) findViewById(R.id.my_bank_ly);
		bankRly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(mContext,
						GetBankTypeActivity.class), BANKCARD_REQUEST_CODE);
			}
		});
		telNum = (EditText) findViewById(R.id.tel_num);
		telNumTv = (TextView) findViewById(R.id.tel_num_tv);
		telClt = (Button) findViewById(R.id.tel_clear_btn);
		EditCleanBtnListion(telNum, telClt);
		checkNum = (EditText) findViewById(R.id.check_num);
		extraCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不在冷却状态时才获取验证码
				if (!isInColdTime) {
					GetBindTelCode();
				}
			}
		});
		RelativeLayout ensureLy = (RelativeLayout) findViewById(R.id.ensure_ly);
		ensureLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				BindBankAccount();
			}
		});
		// When unbinding, the phone is shown read-only in telNumTv through NumberShowUtil.TelShow;
		// the editable field and its clear button are hidden but keep their space, and the field
		// still holds the number that BindBankAccount reads.
		if (mFlag == 3) {
			telNum.setVisibility(View.INVISIBLE);
			telClt.setVisibility(View.INVISIBLE);
			telNumTv.setVisibility(View.VISIBLE);
		} else {
			telNum.setVisibility(View.VISIBLE);
			telNumTv.setVisibility(View.GONE);
		}
		if (mBean != null) {
			bankName.setText(mBean.BankTypeName);
			cardNum.setText(mBean.BankCard);
			userName.setText(mBean.BankUserName);
			// Kept so a submit without picking a new bank still sends the existing bank type ID.
			mBankTypeID = mBean.BankTypeID;
			// The phone number comes from the logged-in session, not from the card data.
			if (UserSessionManager.isLogin()) {
				telNum.setText(UserSessionManager.UserInfo.Tel);
				telNumTv.setText(NumberShowUtil
						.TelShow(UserSessionManager.UserInfo.Tel));
			}
		}
	}

	/**
	 * Restores the cooldown after the screen returns. It reads the last request time from
	 * preferences (0 if none was stored), and if the gap in TimeUtil.getCurrentTime units is above
	 * 0 and below 60, the countdown restarts from the remainder. For example, a stored 100 and a
	 * current 115 give an interval of 15 and a countdown from 45; any other interval resets the
	 * button text.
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
				extraCodeBtn
						.setBackgroundResource(R.drawable.btn_allgray_normal);
				startTimerTask();
			}
		} else {
			extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
			extraCodeBtn.setText("获取短信验证码");
			isInColdTime = false;
		}
	}

	/**
	 * @Description: 倒计时逻辑处理
	 */
	private void startTimerTask() {
		// Marks the cooldown before scheduling, so a second click cannot start another timer.
		isInColdTime = true;
		final TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				LogUtil.v(TAG, "开启记时线程:" + second);
				// Each tick posts the current count and then decrements it. Starting from 60, the
				// button shows 60 down to 1, and the tick that sees 0 posts the reset about a
				// minute after the start.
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
		// The first tick runs at once, then one runs every 1000 ms; each start creates a new
		// Timer, and the field keeps only the latest one for cancel.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 获取绑定手机短信码
	 */
	private void GetBindTelCode() {
		String mTel = telNum.getText().toString().trim();
		// Only an 11-character trimmed number is accepted; otherwise a toast is shown and no
		// countdown starts.
		if (mTel.length() == 11) {
			final String TelNum = telNum.getText().toString().trim();
			second = 60; // 设置倒计时时间
			// 设置最新的访问时间
			SharePrefs.set(mContext,
					"key_latest_time_extra_code",
					TimeUtil.getCurrentTime());

			// The countdown starts before the network request, so it runs whether or not the
			// request succeeds.
			startTimerTask();
			extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
			extraCodeBtn.setTextColor(getResources()
					.getColor(R.color.no_gift));
			final GetBindTelCodeFetch getCodeFetch = new GetBindTelCodeFetch();
			getCodeFetch.setParams(TelNum, codeAction);
			getCodeFetch.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Result 0 needs no action; any other result shows the fetcher's error text.
					switch (msg.what) {
					case 0:

						break;

					default:
						ToastUtil.show(mContext, getCodeFetch.getErrorDes(), 0);
						break;
					}
				}
			});
		} else {
			ToastUtil.show(mContext, "手机号码不正确。", 0);
		}

	}

	/**
	 * 绑定银行账号
	 */
	private void BindBankAccount() {
		// Checks bank, card number, name, phone and code in that order and shows a toast for the
		// first that fails. The values are kept in fields so the response handler can write them
		// into the session data.
		bankCard = cardNum.getText().toString().trim();
		bankUserName = userName.getText().toString().trim();
		bank = bankName.getText().toString().trim();
		String tel = telNum.getText().toString().trim();
		String valiCode = checkNum.getText().toString().trim();
		if (StringUtil.isEmpty(bank)) {
			ToastUtil.show(mContext, "请选择银行。", 0);
		} else if (StringUtil.isEmpty(bankCard)) {
			ToastUtil.show(mContext, "请输入正确的银行账号。", 0);
		} else if (StringUtil.isEmpty(bankUserName)) {
			ToastUtil.show(mContext, "姓名不能为空。", 0);
		} else if (StringUtil.isEmpty(tel) && tel.length() != 11) {
			ToastUtil.show(mContext, "请输入正确的手机号!", 0);
		} else if (StringUtil.isEmpty(valiCode)) {
			ToastUtil.show(mContext, "验证码不能为空。", 0);
		} else {
			WaitingView.show(mContext);
			final BindBankAccountFetch mFetcher = new BindBankAccountFetch();
			// Unbinding sends empty card, name and bank text but keeps mBankTypeID, the phone and
			// the code.
			if (mFlag == 3) {
				bankCard = "";
				bankUserName = "";
				bank = "";
				LogUtil.i(TAG, "-------解绑银行卡 =mBankTypeID =  " + mBankTypeID);
			}
			mFetcher.setParams(bankCard, mBankTypeID, bankUserName, bank, tel,
					valiCode);
			mFetcher.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Result 0 counts as success; the fetcher's message is shown in both cases.
					if (msg.what == 0) {
						ToastUtil
								.show(mContext, mFetcher.getErrorDes(), 0);
						// Add mode updates the session's financial info only if the session
						// already has one; edit and unbind modes update the bean parsed from the
						// extra.
						if (mFlag == 0) {
							mBean = UserSessionManager
									.getUserFinacialInfoBean();
							if (mBean != null) {
								mBean.BankCard = bankCard;
								mBean.BankTypeID = mBankTypeID;
								mBean.BankTypeName = bank;
								mBean.BankUserName = bankUserName;
								UserSessionManager.SetFinacialInfoBean(mBean);
							}
							// Result code 1000 tells the calling screen that the card data
							// changed.
							setResult(1000);
						}
						if (mFlag == 2) {
							mBean.BankCard = bankCard;
							mBean.BankTypeID = mBankTypeID;
							mBean.BankTypeName = bank;
							mBean.BankUserName = bankUserName;
							UserSessionManager.SetFinacialInfoBean(mBean);
							setResult(1000);
						}
						if (mFlag == 3) {
							mBean.BankCard = "";
							mBean.BankTypeID = "";
							mBean.BankTypeName = "";
							mBean.BankUserName = "";
							UserSessionManager.SetFinacialInfoBean(mBean);
							setResult(1000);
						}
						finish();
					} else {
						ToastUtil
								.show(mContext, mFetcher.getErrorDes(), 0);
					}
					// Hides the waiting view for both outcomes.
					WaitingView.hide();
				}
			});

		}
	}

	// 编辑框清除按钮逻辑
	private void EditCleanBtnListion(final EditText edit,
			final Button cleanBtn) {
		// Wires a clear button to its field. Clicking empties the field and hides the button;
		// gaining focus shows the button only when the field has text; typing shows it only in add
		// mode.
		cleanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
				cleanBtn.setVisibility(View.INVISIBLE);
			}
		});
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				final String eString = edit.getText().toString().trim();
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
				final String eString = edit.getText().toString().trim();
				if (!StringUtil.isEmpty(eString)) {
					// In edit and unbind modes, typing never reveals the clear button, though
					// gaining focus still can.
					if (mFlag != 3 && mFlag != 2) {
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
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a cooldown started before the screen was left continues from
		// the stored time.
		checkLatestTime();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		// Stops ticks while paused; onResume restarts them from the stored time.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Values of the last submit, shared between BindBankAccount and its response handler;
	 * mBankTypeID is also set from the card data or the bank picker.
	 */
	String bank = "";
	String bankUserName = "";
	String bankCard = "";
	String mBankTypeID = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(TAG, "requestCode: " + requestCode + " resultCode: "
				+ resultCode);
		// A picker closed without data changes nothing.
		if (data != null) {
			String info = data.getStringExtra("BankInfo");
			switch (requestCode) {
			case 1002:
				BankTypeBean mBankBean = BankTypeBean.getBean(info);
				// The picked bank's name is shown with a fixed savings-card suffix, and its type
				// ID is kept as text for the submit.
				bankName.setText(mBankBean.BankName + ",储蓄卡");
				mBankTypeID = mBankBean.BankTypeID + "";
				break;
			}

		}
	}
}
