/*
 * Lets the user ask to arrive later for an order. It reads the planned time and order ID from the
 * launching intent and shows the planned time. It opens Time2Activity to pick a new time, then
 * submits that time and an optional note through AddProductOrderDelayTimeFetch. The picked time
 * only arrives through onActivityResult, so a submit before any pick stops at the "choose a time"
 * toast. On success the caller gets result code 1000 and the page closes.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.TimeUtil;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.Time2Activity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class DelayApplyActivity extends BaseActivity {

	
	/**
	 * Planned time as a numeric string; "0" is shown as unknown.
	 */
	String planTime="0";
	int mOrderID=0;
	// 延时的时间
	long delayTimeLong=0l;
	TextView delayTimeT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delay_apply_page);
		initTitle("延时到店申请");
		planTime = getIntent().getStringExtra("planTime");
		mOrderID = getIntent().getIntExtra("orderID", 0);
		delayTimeT = (TextView)findViewById(R.id.check_in_time);

		initViews();
	}
	
	private void initViews(){
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView planCheckTimeT = (TextView)findViewById(R.id.plan_check_time);
		if(planTime.equals("0")){
			planCheckTimeT.setText("未知");
		}else{
			planCheckTimeT.setText(TimeUtil.getTimeNoSS(planTime));
		}
		RelativeLayout delayRly = (RelativeLayout)findViewById(R.id.delay_time_rly);
		delayRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseDelayTime();
			}
		});
		
		LinearLayout ensureLy = (LinearLayout)findViewById(R.id.ensure_ly);
		ensureLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendDelayInfo();
			}
		});
	}
	
	private void ChooseDelayTime(){
		Intent intent = new Intent(mContext, Time2Activity.class);
		intent.putExtra("flag", 1);
		// Time2Activity gets the planned time as a long; onActivityResult checks only the result
		// code, not request code 1.
		intent.putExtra("times", Long.valueOf(planTime));
		startActivityForResult(intent, 1);
	}
	
	private void SendDelayInfo(){
		EditText mEdit = (EditText)findViewById(R.id.editText1);
		String msg = mEdit.getText().toString().trim();
		String delayTime = delayTimeT.getText().toString();
		final AddProductOrderDelayTimeFetch mFetcher = new AddProductOrderDelayTimeFetch();
		// Checks run in order: a missing order ID (0) first, then a missing pick, then a pick that
		// is too early.
		if(mOrderID==0){
			ToastUtil.show(mContext, "订单不存在", Toast.LENGTH_SHORT);
		}else if(delayTimeLong==0l){
			ToastUtil.show(mContext, "请选择延时时间。", Toast.LENGTH_SHORT);
		}else if(String.valueOf(delayTimeLong).compareTo(planTime) <= 0){
			ToastUtil.show(mContext, "请选择正确的延时时间。", Toast.LENGTH_SHORT);
		}else{
			WaitingView.show(mContext);
			mFetcher.setParams(mOrderID, String.valueOf(delayTimeLong), msg);
			mFetcher.request(new Handler(){
				public void handleMessage(Message msg) {
					
					// what 0 means success. Other replies show the message only when the error
					// code isn't -1, and the waiting view is hidden in every case.
					if(msg.what == 0){
						ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
						setResult(1000);
						finish();
					}else if(mFetcher.getErrorCode()!=-1){
						ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
					}
					
					WaitingView.hide();
				};
			});
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 987 is the code Time2Activity returns with a pick; any other result keeps the previous
		// choice.
		if(987 == resultCode){

			String timeString = data.getStringExtra("timeStr");

			delayTimeLong = data.getLongExtra("timeLong", 0l);
			delayTimeT.setText(timeString);
		}
	};
	
}
