/*
 * Screen where the user earns gold coins. On creation it wires the back and tip buttons, then
 * `initData` checks with the server whether this device and app version can still claim a version
 * gold reward, and fills a list through `GetGoldIconAdapter`. When the server allows the claim,
 * the version button turns active and sends the claim, returning a result to the caller before
 * closing. The device id and version code computed here are sent with both server calls.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.fetch.GetWealthForUserDeviceIDFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.adapter.GetGoldIconAdapter;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class GetGoldIconActivity extends BaseActivity {
	Button backBtn, getVersionGoldBtn;
	GetGoldIconAdapter mAdapter;
	/**
	 * Payment type read from the launching intent and handed to the adapter; -1 when the caller
	 * sent no "PayType" extra.
	 */
	public int mPayType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_page);
		initTitle(getResources().getString(R.string.gold_page_title));
		mPayType = getIntent().getIntExtra("PayType", -1);
		getVersionGoldBtn = (Button) findViewById(R.id.version_btn);
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button tipBtn = (Button) findViewById(R.id.tip_btn);
		tipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mUrl = "http://www.app.example/m/wap/jbxts.htm";
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("Title", "小提示");
				intent.putExtra("mUrl", mUrl);
				startActivity(intent);

			}
		});
		initData();
	}

	public void initData() {
		// Starts the asynchronous eligibility check before the list request, so the version row
		// may appear after the list has begun loading.
		isGetVersionGold();
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter gets this activity as well as the context, plus the fixed value 1 and the
		// pay type.
		mAdapter = new GetGoldIconAdapter(mContext, 1, this, mPayType);
		list.setAdapter(mAdapter);
		mAdapter.request();
	}

	protected void isGetVersionGold() {
		final RelativeLayout VersionRly = (RelativeLayout) findViewById(R.id.version_gold_rly);
		final GetWealthForUserDeviceIDFetch fetch = new GetWealthForUserDeviceIDFetch();
		// Same endpoint as the claim call, but with action type 1 and action 2, and it only reads
		// the server's answer here.
		fetch.setParams(getAndroidDeviceID(), getVersionCode(), 1, 2);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
                 // A `what` of 1 means the reward can be claimed; any other value hides the row
                 // and greys the button without attaching a click listener.
                 if(msg.what==1){
                	 VersionRly.setVisibility(View.VISIBLE);
                	 getVersionGoldBtn.setBackgroundResource(R.drawable.pink_btn_normal);
                	 getVersionGoldBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Claims with action type 1 and action 1.
							UpdataAppGetGoldcoin(1, 1);
						}
					});
                 }else{
                	 VersionRly.setVisibility(View.GONE);
                	 getVersionGoldBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
                 }
			}
		});
	}

	private void UpdataAppGetGoldcoin(int actionType, int action) {
		final GetWealthForUserDeviceIDFetch deviceGetGoldFetcher = new GetWealthForUserDeviceIDFetch();
		deviceGetGoldFetcher.setParams(getAndroidDeviceID(), getVersionCode(), actionType, action);
		deviceGetGoldFetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				// Success is `what == 0` here, unlike the eligibility check above, which tests for
				// 1.
				if (msg.what == 0) {
					Intent intent = new Intent();
					intent.putExtra("Gold", 200);
					// The caller receives result code 200 and a "Gold" extra of 200; the toast
					// after `finish()` still shows because it uses the context, not this window.
					setResult(200, intent);
					finish();
					ToastUtil.show(mContext, deviceGetGoldFetcher.getErrorDes() + "", 0);
				} else {
					ToastUtil.show(mContext, deviceGetGoldFetcher.getErrorDes() + "", 0);
				}
			}
		});
	}

	protected String getAndroidDeviceID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// `getDeviceId` needs the phone-state permission; whatever it returns is passed unchanged
		// into both fetch calls.
		String androidid = tm.getDeviceId();
		return androidid;
	}

	protected int getVersionCode() {
		int versionCode = 0;
		try {
			// Looks up the package by its literal name, so the version code refers to that
			// package, whichever app runs this code.
			PackageInfo info = mContext.getPackageManager().getPackageInfo("waco.citylife.hi", 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.v(TAG, "getVersionCode" + versionCode);
		return versionCode;
	}

	/**
	 * Dialog cancel listener that turns a cancelled dialog into a back-key press on the given
	 * activity.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {

		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Passes a null `KeyEvent`; this activity's `onKeyDown` only checks the key code, so
			// here it simply finishes.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Other keys return false without calling the superclass, so the base activity never sees
		// them.
		return false;
	}

}
