/*
 * Builds and submits a table-booking order for the product passed in as the "beanDetail" extra.
 * The user sets a seat count with plus and minus icons, picks a party size from a spinner and a
 * time from Time2Activity, and a phone number must already be bound. Tapping pay checks these,
 * then sends a free order through SetTableBuyZeroFetch when DepositPrice is 0, or otherwise
 * fetches a signed receipt from SetTableBuyFetch and hands it to AlipayUtil. After an Alipay
 * success the receipt is checked on the server, and the order list opens after a one-second wait.
 */
package waco.citylife.android.ui.activity.indents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.Calendar;
import java.util.Locale;

import waco.citylife.android.alixpay.AlipayUtil;
import waco.citylife.android.alixpay.BaseHelper;
import waco.citylife.android.bean.SetTableBeanDetail;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AliCheckRecepitFetch;
import waco.citylife.android.fetch.SetTableBuyFetch;
import waco.citylife.android.fetch.SetTableBuyZeroFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.Time2Activity;
import waco.citylife.android.ui.activity.account.AllMyIndentActivity;
import waco.citylife.android.ui.activity.account.BindTelphoneActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SetTableOrderPayActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView txt_1;
	private TextView textViews;// 标题
	private TextView txt_2;// 数量
	private TextView txt_3;// 合计收费
	private TextView txt_5;// 使用时间
	private TextView txt_6;// 订金
	private TextView txt_bindtel;
	private View pay;

	private SetTableBeanDetail beanDetail;
	private View bindtel;
	private TextView view;
	private Spinner spinner;
	/**
	 * Option texts shown by the spinner; the selected text itself is sent as the people-count
	 * value.
	 */
	private static final String[] peopleCountOptions = { "  1 ~ 4  人",
			"  4 ~ 8  人", "  8 ~ 12  人", "12人以上" };
	private ArrayAdapter<String> adapter;
	private Button backBtn;
	/**
	 * Zero-padded hour and minute strings built in onActivityResult for the time label.
	 */
	private String hours;
	private String minss;

	private String sessionid;
	private String time;
	private ImageView imageViewadd;
	private ImageView imageViewremove;
	/**
	 * Seat count read back from txt_2 on each plus or minus tap; txt_2's text is the real source
	 * of the count.
	 */
	private int count = 1;
	/**
	 * Seat count captured at pay time; this is the value both order fetches send.
	 */
	private int count2;
	private SetTableOrderPayActivity mActivity;
	String mTel = ""; 
	private TextView phone;
	private String peoplecount;// 人数
	String TelNum = "";
	String valiCode = "";

	private final String TAG = "SetTableOrderPayActivity";

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	String tradeStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_table_order_pay);
		mActivity = this;
		txt_1 = (TextView) findViewById(R.id.txt_1);
		textViews = (TextView) findViewById(R.id.textViews);
		txt_2 = (TextView) findViewById(R.id.txt_2);
		txt_3 = (TextView) findViewById(R.id.txt_3);
		txt_5 = (TextView) findViewById(R.id.txt_5);
		txt_6 = (TextView) findViewById(R.id.txt_6);
		pay = findViewById(R.id.TableLayoutpay);
		phone = (TextView) findViewById(R.id.order_test_1);
		txt_bindtel = (TextView) findViewById(R.id.txt_bindtel);
		bindtel = findViewById(R.id.bindtel);
		imageViewadd = (ImageView) findViewById(R.id.imageView0);
		imageViewremove = (ImageView) findViewById(R.id.imageView1);
		backBtn = (Button) findViewById(R.id.back_button);

		// Without a stored phone number the bind row stays clickable and opens
		// BindTelphoneActivity; with one, the number is shown and the row gets no listener.
		if (UserSessionManager.isLogin()) {
			mTel = UserSessionManager.UserInfo.Tel+"";
			if (!StringUtil.isEmpty(mTel)) {
				phone.setText(mTel);
				phone.setVisibility(View.VISIBLE);
				txt_bindtel.setVisibility(View.GONE);
				bindtel.setBackgroundColor(0);
			} else {
				phone.setVisibility(View.GONE);
				txt_bindtel.setVisibility(View.VISIBLE);
				bindtel.setOnClickListener(this);
			}
		} else {
			txt_bindtel.setVisibility(View.VISIBLE);
			bindtel.setOnClickListener(this);
		}
		initTitle("提交订单");
		intispinner();
		intidata();
	}

	/**
	 * 选择人数
	 */
	private void intispinner() {
		view = (TextView) findViewById(R.id.spinnerText);

		spinner = (Spinner) findViewById(R.id.Spinner01);
		// Application of the Array to the Spinner
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_settable,
				peopleCountOptions);
		// Drop-down rows use the platform layout while the closed spinner uses
		// spinner_item_settable.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
		spinner.setAdapter(adapter); // Set the adapter of the object spinner

		// Listener
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener()); // Set the listener
		spinner.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		// 数量-
		case R.id.imageView1:
			// The count is parsed from the label, not kept in a field. At 1 the minus only swaps
			// in the disabled-looking drawable, so the count never goes below 1.
			count = Integer.valueOf(txt_2.getText().toString());

			if (count == 1) {
				imageViewremove.setBackgroundResource(R.drawable.set_table_c);
			} else {
				txt_2.setText((count - 1) + "");
				if (beanDetail.DepositPrice == 0) {
					txt_6.setText("");

				} else {
					// Totals are the unit price times the new count followed by a literal ".0";
					// for example PreferentialPrice 30 going from 3 to 2 seats shows 30*2 followed
					// by ".0".
					txt_6.setText("￥"
							+ (beanDetail.DepositPrice * (count - 1)) + ".0");

				}
				txt_3.setText("￥"
						+ (beanDetail.PreferentialPrice * (count - 1)) + ".0");// 优惠价格
			}
			break;
		case R.id.TableLayoutpay:
			// The checks run in order (phone, party size, time), and each compares a label to its
			// placeholder text. The first unset one shows a toast and stops the submit before
			// WaitingView appears.
			if(phone.getText().toString().equals("请您先绑定手机号")){
				ToastUtil.show(mActivity, "请先绑定手机号", 0);
				return;
			}
			// 判断是否选中人数
			if (view.getText().toString().equals("请选择人数")) {
				ToastUtil.show(mActivity, "请选择人数", 0);
				return;
			}

			// 判断是否选中时间
			if (txt_5.getText().toString().equals("请选择时间")) {
				ToastUtil.show(mActivity, "请选择时间", 0);
				return;
			}
			WaitingView.show(mContext);

			// 坐席数量
			count2 = Integer.valueOf(txt_2.getText().toString());

			// 人数
			peoplecount = view.getText().toString();

			// The displayed time text is turned back into a value by TimeUtil and sent as a
			// string.
			time = TimeUtil.getTimeFormStrfulls(txt_5.getText()
					.toString())
					+ "";
			// A zero deposit means no payment step, so the order goes straight to the free-order
			// fetch.
			if (beanDetail.DepositPrice == 0) {
				buyzero();
				return;
			}
			useAlipay();
			break;
		// 数量+
		case R.id.imageView0:
			count = Integer.valueOf(txt_2.getText().toString());
			txt_2.setText((count + 1) + "");
			// Unlike the minus branch, count is re-read here, so it holds the new value when the
			// totals are computed.
			count = Integer.valueOf(txt_2.getText().toString());
			if (beanDetail.DepositPrice == 0) {
				txt_6.setText("");
			} else {
				txt_6.setText("￥" + (beanDetail.DepositPrice * count) + ".0");

			}
			txt_3.setText("￥" + beanDetail.PreferentialPrice * count + ".0");
			// Restores the normal minus drawable, which the minus branch and the text watcher swap
			// out at a count of 1.
			imageViewremove
					.setBackgroundResource(R.drawable.set_table_selectorremove);
			break;
		// 时间的选择
		case R.id.txt_5:
			Intent intent = new Intent(this, Time2Activity.class);
			startActivityForResult(intent, 1);
			break;
		// 绑定手机
		case R.id.bindtel:
		{
			Intent intent6 = new Intent(mContext, BindTelphoneActivity.class);
			intent6.putExtra("flag", 2);
			startActivityForResult(intent6, 56);
		}
		default:
			break;
		}

	}

	private void buyzero() {
		// Every outcome of this request hides the waiting view that the pay branch showed.
		final SetTableBuyZeroFetch zeroFetch = new SetTableBuyZeroFetch();
		zeroFetch.setParams(UserSessionManager.getSessionID(), beanDetail.ProductID+"", 
				peoplecount, time, count2);
		LogUtil.i(TAG, "-------count"+count);
		zeroFetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					ToastUtil.show(mContext, "提交成功",
							0);
					Intent intent = new Intent(SetTableOrderPayActivity.this,
							AllMyIndentActivity.class);
					// The order-list screen is opened with flag 333, and this activity finishes
					// only on success; on failure it stays so the user can retry.
					intent.putExtra("flag", 333);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(mContext, zeroFetch.getErrorDes() + "",
							0);
				}
			}
		});
	}

	/**
	 * 检测partner及seller是否已配置
	 * 
	 * @return
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_SELLER_ID";
		return (partner != null && partner.length() > 0) && (seller != null && seller.length() > 0);
	}

	/**
	 * 支付订单（使用支付宝）
	 */
	private void useAlipay() {
		try {
			// The sign request reuses the party size, time and seat count captured in onClick,
			// with a fixed 1 as its third argument.
			final SetTableBuyFetch mSignFetch = new SetTableBuyFetch();
			mSignFetch.setParams(UserSessionManager.getSessionID(), beanDetail.ProductID+"", 
					1, peoplecount, time, count2);

			mSignFetch.request(new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 0) {
						WaitingView.hide();
						// 获取订单信息
						String info = mSignFetch.getRecepit();

						Log.v("orderInfo:", info);
						AlipayUtil.getInstance(mActivity).doPay(info);
						// The listener is registered on the same AlipayUtil instance right after
						// doPay, and payResultListener handles the outcome.
						AlipayUtil.getInstance(mActivity).setListener(payResultListener);
					} else {
						WaitingView.hide();
						ToastUtil.show(mContext, mSignFetch.getErrorDes() + "",
								0);
					}
				}
			});
		} catch (Exception e1) {
			WaitingView.hide();
			ToastUtil.show(mContext, R.string.remote_call_failed,
					0);
		}
	}

	AlipayUtil.PayResultListener payResultListener = new AlipayUtil.PayResultListener() {
		@Override
		public void onSuccess(String resultStatus,String resultInfo) {
			try {
				BaseHelper.log(TAG, resultInfo);
				try {
					// Only the status string "9000" counts as success; any other status shows the
					// payment-failed dialog.
					if (resultStatus.equals("9000")) {
						ToastUtil.show(mActivity, "交易成功",
								0);
						
						// The result info is sent back for checking. A reply with what 4 shows the
						// sign-check-failed dialog; any other reply with an error description
						// shows it as a toast.
						final AliCheckRecepitFetch mCheckFetch = new AliCheckRecepitFetch();
						mCheckFetch.addParams(resultInfo);
						mCheckFetch
								.request(new Handler() {
									public void handleMessage(Message msg) {
										if (msg.what == 4) {
											BaseHelper
													.showDialog(
															mActivity,
															"提示",
															mActivity
																	.getResources()
																	.getString(
																			R.string.check_sign_failed),
															android.R.drawable.ic_dialog_alert);
										} else if (mCheckFetch.getErrorDes() != null) {
											ToastUtil.show(
													mContext,
													""
															+ mCheckFetch
																	.getErrorDes(),
													0);
										}
									};
								});
						// Runs alongside the receipt check rather than after it: after one second
						// it opens the order list with flag 333, whatever the check returns.
						Thread thread = new Thread() {
							public void run() {
								try {
									Thread.sleep(1000);
									Intent intent = new Intent(SetTableOrderPayActivity.this, AllMyIndentActivity.class);
									intent.putExtra("flag", 333);
									startActivity(intent);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					} else {
						BaseHelper.showDialog(mActivity, "提示", "支付失败。",
								R.drawable.infoicon);
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showDialog(mActivity, "提示", "加载失败请重试",
							R.drawable.infoicon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(String resultStatus,String resultInfo) {
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定手机号结束后
		if (resultCode == 888) {
			String telnums = data.getStringExtra("tel");
			if (!StringUtil.isEmpty(telnums)) {
				phone.setText(telnums);
				phone.setVisibility(View.VISIBLE);
				bindtel.setClickable(false);
				txt_bindtel.setVisibility(View.GONE);

			}

		}

		// 日期的选择结果
		if (resultCode == 987) {
			// Result code 987 carries hour, mins and monthday. The year comes from the current
			// calendar, so hour 9 and mins 5 give the current year, then monthday and "日", then "
			// 09:05".
			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

			int hour = data.getIntExtra("hour", -1);
			int mins = data.getIntExtra("mins", -1);
			String monthday = data.getStringExtra("monthday");
			// A hour of -1 means the extra was missing, and the label keeps its placeholder, so
			// the pay check still blocks.
			if (hour != -1) {
				if (hour < 10) {
					hours = "0" + hour;
				} else {
					hours = hour + "";
				}
				if (mins < 10) {
					minss = "0" + mins;
				} else {
					minss = mins + "";
				}
				txt_5.setText(calendar.get(Calendar.YEAR) + "年" + monthday + "日"
						+ "  " + hours + ":" + minss);
			}

		}

	}

	/**
	 * intent中的数据传递
	 */
	private void intidata() {
		// When the extra is missing, beanDetail stays null and none of the plus, minus, pay, back
		// or time listeners are attached. This is what lets onClick dereference beanDetail without
		// a null check.
		beanDetail = (SetTableBeanDetail) getIntent().getSerializableExtra("beanDetail");
		imageViewremove.setBackgroundResource(R.drawable.set_table_c);
		
		txt_2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the minus icon in its disabled look whenever the seat label reads 1,
				// whichever path set the text.
				if (Integer.valueOf(txt_2.getText().toString()) == 1) {
					imageViewremove
							.setBackgroundResource(R.drawable.set_table_c);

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
		
		TextView bookTV = (TextView) findViewById(R.id.book_text);
		TextView bookMoneyTV = (TextView) findViewById(R.id.book_money_text);
		
		if (beanDetail != null) {
			imageViewadd.setOnClickListener(this);
			imageViewremove.setOnClickListener(this);
			pay.setOnClickListener(this);
			backBtn.setOnClickListener(this);
			txt_5.setOnClickListener(this);
			textViews.setText(beanDetail.ProductName);
			txt_1.setText("￥" + beanDetail.PreferentialPrice + ".0");

			// The deposit label stays empty for a zero deposit, which marks the order as
			// pay-at-store.
			if (beanDetail.DepositPrice == 0) {
				txt_6.setText("");
			} else {
				txt_6.setText("￥" + beanDetail.DepositPrice + ".0");
			}

			txt_3.setText("￥" + beanDetail.PreferentialPrice + ".0");

			// Three cases pick the booking label: a zero deposit means pay at the store, a deposit
			// equal to the preferential price means pay in full, and anything else means pay only
			// the deposit.
			if (beanDetail.DepositPrice == 0) {
				bookTV.setText("到店支付");
				bookMoneyTV.setText("(无需订金)");
			} else if (beanDetail.DepositPrice == beanDetail.PreferentialPrice) {
				bookTV.setText("需支付全额");
				bookMoneyTV.setText("");
			} else {
				bookTV.setText("订金:");
				bookMoneyTV.setText("（购买只需要支付订金）");
			}
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Writes the chosen option into the spinnerText label. The pay check compares that
			// label against its placeholder, so this is what marks the party size as chosen.
			SetTableOrderPayActivity.this.view
					.setText(peopleCountOptions[position]);
			SetTableOrderPayActivity.this.view.setTextColor(getResources()
					.getColor(R.color.color_8b98ad));
		}

		public void onNothingSelected(AdapterView<?> arg0) {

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
