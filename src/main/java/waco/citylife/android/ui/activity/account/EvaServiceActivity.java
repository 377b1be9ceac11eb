/*
 * Screen where a buyer rates an order as good or bad, adds optional text and submits it. The order
 * ID comes from the intent extra, the radio group stores the rating in mEvalue, and tapping the
 * confirm area passes the ID, rating and trimmed text to EvalueOrderFetch, whose reply arrives on
 * a Handler.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class EvaServiceActivity extends BaseActivity {
	/**
	 * Stays 0 when the intent has no orderID extra, and SendEvaInfo then refuses to send.
	 */
	int mOrderID = 0;
	/**
	 * 1 for good and -1 for bad; if no button is ever checked it stays 0, and 0 is sent.
	 */
	int mEvalue = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_evalue_page);
		initTitle("评价");
		
		mOrderID = getIntent().getIntExtra("orderID", 0);
		initViews();
	}

	private void initViews() {
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RadioGroup mRGroup = (RadioGroup)findViewById(R.id.evalue_radio_group);
		mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.evalue_good_btn:
					mEvalue = 1;
					break;
				case R.id.evalue_bad_btn:
					mEvalue = -1;
					break;
				}
			}
		});
		
		LinearLayout ensureLy = (LinearLayout)findViewById(R.id.ensure_ly);
		ensureLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendEvaInfo();
			}
		});
	}

	private void SendEvaInfo() {
		EditText mEdit = (EditText)findViewById(R.id.editText1);
		String msg = mEdit.getText().toString().trim();

		final EvalueOrderFetch mFetcher = new EvalueOrderFetch();
		
		if (mOrderID == 0) {
			ToastUtil.show(mContext, "订单不存在", Toast.LENGTH_SHORT);
		}
		else {
			WaitingView.show(mContext);
			mFetcher.setParams(mOrderID,mEvalue,msg);
			mFetcher.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// what 0 means success: the server's description is still shown as the toast,
					// then result code 1000 goes back to the caller.
					if (msg.what == 0) //成功
					{
						ToastUtil.show(mContext, mFetcher.getErrorDes(),Toast.LENGTH_SHORT);
						setResult(1000);
						finish();
					}
					else {
						// An error code of -1 gets no toast, so that failure only closes the
						// waiting view.
						if (mFetcher.getErrorCode() != -1)
							ToastUtil.show(mContext, mFetcher.getErrorDes(),Toast.LENGTH_SHORT);
					}
					// Runs after both branches, so the waiting view opened before the request is
					// dismissed.
					WaitingView.hide();
				}
			});
		}
		
	}
	
}
