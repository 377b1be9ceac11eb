/*
 * Collects three star ratings for one shop (environment, service and atmosphere), plus an optional
 * average price and a remark, and submits them through MyFeelingFetch. Each rating listener stores
 * the user's whole-star value in its own field. The confirm button checks those fields and the
 * price, passes everything to the fetch and shows a waiting view. mHandler then hides that view,
 * and either toasts success and closes or toasts the fetch's error text.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.fetch.MyFeelingFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyFeelingActivity extends BaseActivity {

	/**
	 * Read from the "ShopID" extra, which defaults to 1 when absent; the confirm button does
	 * nothing while it is 1.
	 */
	int shopid;
	
	/**
	 * 0 means not yet rated; each field changes only on user input, truncated from the bar's float
	 * (3.5 stars becomes 3).
	 */
	int mrating1 = 0;
	int mrating2 = 0;
	int mrating3 = 0;

	EditText avgPriceEV;
	EditText recEV;
	MyFeelingFetch fetch = new MyFeelingFetch();
	
	/**
	 * Receives the fetch result: what == 0 is success, and any other value shows getErrorDes(),
	 * which String.valueOf turns into "null" if it is null.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Always hidden first because the click handler shows it just before fetch.request.
			WaitingView.hide();
			if (msg.what == 0) {
				ToastUtil.show(MyFeelingActivity.this, R.string.reset_feeling_success,
						Toast.LENGTH_LONG);
				MyFeelingActivity.this.finish();
			} else {
				ToastUtil.show(MyFeelingActivity.this,
						String.valueOf(fetch.getErrorDes()),
						Toast.LENGTH_LONG);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sign_up_feeling);
		initTitle(getString(R.string.my_feeling));
		
		Intent it = getIntent();
		shopid = it.getIntExtra("ShopID", 1);
		
		RatingBar environmentRating = (RatingBar) findViewById(R.id.ratingBar1);
		RatingBar serveRating = (RatingBar) findViewById(R.id.ratingBar2);
		RatingBar atmosphereRating = (RatingBar) findViewById(R.id.ratingBar3);
		// The listener fields are set by field initializers, which run before onCreate, so they
		// are non-null here.
		environmentRating
				.setOnRatingBarChangeListener(mRatingBarChangeListener1);
		serveRating.setOnRatingBarChangeListener(mRatingBarChangeListener2);
		atmosphereRating.setOnRatingBarChangeListener(mRatingBarChangeListener3);
		Button backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
		
		// Looked up after initView, which is fine because the click listener reads them only when
		// clicked.
		avgPriceEV = (EditText) this.findViewById(R.id.name_text);
		recEV = (EditText) this.findViewById(R.id.rec_text);
	}
	
	private void initView() {

		Button ensure = (Button) findViewById(R.id.feeling_ensure);
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a real shop ID (the default 1) the click is ignored silently.
				if (shopid == 1) {
					return;
				}
				
				// Ratings are checked in order, and only the first missing one is reported;
				// duration 0 is Toast.LENGTH_SHORT.
				if (mrating1 == 0) {
					ToastUtil.show(mContext, "请对环境进行评价！", 0);
					return;
				}
				
				if (mrating2 == 0) {
					ToastUtil.show(mContext, "请对服务进行评价！", 0);
					return;
				}
				
				if (mrating3 == 0) {
					ToastUtil.show(mContext, "请对气氛进行评价！", 0);
					return;
				}

				// An empty price field is sent as 0. Non-numeric or out-of-int-range text is
				// rejected with a prompt and nothing is sent.
				int avgPrice = 0;
				String price = avgPriceEV.getText().toString().trim();
				if (!StringUtil.isEmpty(price)) {
					try {
						avgPrice = Integer.parseInt(price);
					} catch (NumberFormatException e) {
						ToastUtil.show(mContext, "请输入正确的人均价格！", 0);
						return;
					}
				}

				String rec = recEV.getText().toString().trim();
				// The second argument is passed as null; parameters must be set before request,
				// which reports back to mHandler.
				fetch.addParams(shopid, null, mrating1, mrating2, mrating3, avgPrice, rec);
				WaitingView.show(mContext);
				fetch.request(mHandler);
			}
		});
	}

	RatingBar.OnRatingBarChangeListener mRatingBarChangeListener1 = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Programmatic changes are ignored; a half star (0.5) truncates to 0 and still counts
			// as unrated.
			if (fromUser) {
				mrating1 = (int) rating;
			}
		}
	};

	RatingBar.OnRatingBarChangeListener mRatingBarChangeListener2 = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (fromUser) {
				mrating2 = (int) rating;
			}
		}
	};

	RatingBar.OnRatingBarChangeListener mRatingBarChangeListener3 = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (fromUser) {
				mrating3 = (int) rating;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from a launched screen is passed on to this screen's caller before
		// closing.
		if (resultCode == 2) {
			this.setResult(2);
			finish();
		}
	}
}
