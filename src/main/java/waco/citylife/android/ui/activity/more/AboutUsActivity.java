/*
 * Shows the about page: a fixed version label, rows that open product text, terms, help and web
 * pages, and a row that dials a phone number. It also asks the Umeng update agent for a new
 * version when the page opens. The agent's result is shown in a status label, and the text of that
 * label also records whether an update was found. A tap on the check-version row only works while
 * the label says an update exists.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.brabetix.util.ClickUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.TextShowActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

public class AboutUsActivity extends BaseActivity{

	/**
	 * Turned into a tel: URI by the phone row's click handler.
	 */
	private final String number="05550100000";
	/**
	 * Its displayed text also serves as state: the update listener and the check-version row
	 * compare it with the "new version" string to decide what to do.
	 */
	private TextView mNewtext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_page);
		initTitle("关于我们");
		// Must run before initumengupdate, because the update listener reads mNewtext and would
		// hit a null field if the result arrived first.
		initViews();
		initumengupdate();
	}

	private void initumengupdate(){
		// Lets the check run on any network; with auto popup off, only the listener below decides
		// when the dialog appears.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				// A first status 0 only changes the label. After a tap on the row starts a new
				// check, a second status 0 finds the label already matching and opens the dialog.
				case 0: // has update
					if (mNewtext.getText().toString().equals("有新版本点击更新")) {
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					}else {
						mNewtext.setText("有新版本点击更新");
					}
					break;
				case 1: // no update
					mNewtext.setText("已是最新版本");
					break;
				// Leaves the label unchanged.
				case 2: // no wifi
					break;
				// A timeout shows the same text as "no update", so the row stays inactive.
				case 3: // timeout
					mNewtext.setText("已是最新版本");
					break;
				}
			}

		});
		// Starts the check as soon as the page opens.
		UmengUpdateAgent.update(this);
	}

	private void initViews() {
		
		// 控件
		mNewtext = (TextView) findViewById(R.id.txt_new);
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mVersion = (TextView) findViewById(R.id.text_version);
		String str = "V 1.0.6";
		mVersion.setText(str);
		RelativeLayout checkversion = (RelativeLayout)findViewById(R.id.checkversion);
		checkversion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any other label text makes the tap do nothing.
				if (mNewtext.getText().toString().equals("有新版本点击更新")) {
					// Stops a quick repeat tap from starting a second check.
					if (!ClickUtil.isFastDoubleClick()) {
						UmengUpdateAgent.update(AboutUsActivity.this);
					}
				}
			}
		});

		RelativeLayout myproduct = (RelativeLayout)findViewById(R.id.my_product);
		RelativeLayout UQuestion = (RelativeLayout)findViewById(R.id.usually_question);
		RelativeLayout mStipulation = (RelativeLayout)findViewById(R.id.stipulation);
		
		myproduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TextShowActivity.class);
				intent.putExtra("ToTitle", "产品介绍");
				// The text is passed under the "ShopDesc" key, and the page title under "ToTitle".
				intent.putExtra("ShopDesc", String.format(getString(R.string.about)));
				startActivity(intent);
			}
		});
		UQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("Title", "常见问题与帮助");
				intent.putExtra("mUrl", SystemConst.HELP_URL);
				startActivity(intent);
			}
		});
		mStipulation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TextShowActivity.class);
				intent.putExtra("ToTitle", "条款说明");
				intent.putExtra("ShopDesc", String.format(getString(R.string.tiaokuan)));
				startActivity(intent);
			}
		});
		
		TextView mEmail = (TextView) findViewById(R.id.my_email);
		mEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// no action on e-mail click
			}
		});
		TextView mWeb = (TextView) findViewById(R.id.my_web);
		mWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mUrl = "http://www.sample.example";
				Intent intent = new Intent(mContext,WebViewActivity.class);
    			intent.putExtra("Title", "我们的官网");
    			intent.putExtra("mUrl", mUrl);
    			startActivity(intent);
			}
		});
		TextView mWeibo = (TextView) findViewById(R.id.my_weibo);
		mWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mUrl = "http://e.weibo.com/sampleaccount";
				Intent intent = new Intent(mContext,WebViewActivity.class);
    			intent.putExtra("Title", "关注新浪微博");
    			intent.putExtra("mUrl", mUrl);
    			startActivity(intent); 
			}
		});
		TextView mCallPhone = (TextView) findViewById(R.id.my_phone);
		mCallPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent myIntentDial = new Intent("android.intent.action.DIAL",
		                Uri.parse("tel:" + number));
		        startActivity(myIntentDial);
			}
		});
	}
}
