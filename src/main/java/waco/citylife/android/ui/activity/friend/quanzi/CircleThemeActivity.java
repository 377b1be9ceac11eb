/*
 * Hosts a circle's theme page: it places a CircleThemeFragment for the circle type taken from the
 * launching intent and offers buttons to publish text, picture-text and picture-voice posts. Every
 * publish path first fetches the circle's info through getQuanInfo. Its callback stores the bean
 * and hands a publish type (1 text, 2 picture-text, 3 picture-voice) to mHandler, which opens the
 * matching publish screen for a result. Returned results become refresh broadcasts or direct
 * updates of the fragment's header fields. A receiver registered in onStart records a user status
 * from a permission-check broadcast.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;

import java.io.IOException;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetCircleInfoFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleThemeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Image picker shared by the publish buttons; onActivityResult asks it whether a result is a
	 * captured image and, if so, reads the path into tempPhotoPathNOCROP.
	 */
	private ImageCropHelper nocropHelper;
	private CircleThemeFragment newFragment;
	private LinearLayout mPublicLy;
	/**
	 * Recomputed from each fetched circle info in mHandler and passed as the IsSynDynamic extra to
	 * every publish screen.
	 */
	private boolean isSynDynamic;
	private RelativeLayout mPicTextLy;
	private LinearLayout mPicVoiceLy;
	private int mCircleType;
	private String tempPhotoPathNOCROP;
	/**
	 * Which publish button was clicked last: 1 for picture-text, 2 for picture-voice, 0 until
	 * either is clicked; only 2 lets a captured image go on to publishing.
	 */
	private int isTextOrVoice;
	/**
	 * Request code for every publish screen; onActivityResult compares the literal 1537 with both
	 * the request and the result code.
	 */
	private final int REFRESH_CIRCLE_FRAGMENT = 1537;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_theme_page);
		nocropHelper = new ImageCropHelper(CircleThemeActivity.this, false, "发布话题");
		mPicTextLy = (RelativeLayout) findViewById(R.id.cirtheme_publish_pictext_ly);
		mPicVoiceLy = (LinearLayout) findViewById(R.id.cirtheme_publish_picvoice_ly);
		mPublicLy = (LinearLayout) findViewById(R.id.publish_ly);
		final ImageView mPicVoiceIv = (ImageView) findViewById(R.id.cirtheme_publish_picvoice_iv);
		final ImageView mPicTextIv = (ImageView) findViewById(R.id.cirtheme_publish_pictext_iv);
		final TextView mPicVoiceTv = (TextView) findViewById(R.id.cirtheme_publish_picvoice_tv);
		final TextView mPicTextTv = (TextView) findViewById(R.id.cirtheme_publish_pictext_tv);
		// Defaults to 0 when absent; the same value is the fragment's argument and the circle id
		// passed to getQuanInfo.
		mCircleType = getIntent().getIntExtra("CircleType", 0);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		mPicTextLy.setOnClickListener(this);
		mPicVoiceLy.setOnClickListener(this);
		mPicTextLy.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The pref is set to 1 as soon as the notice is shown, so the dialog appears only
				// on the first long press and later presses go straight to text publishing;
				// returning true consumes the long press so the plain click does not also fire.
				if (SharePrefs.get(mContext, "isFirstLongPress", 0) == 0) {
					sendTextDialog();
					SharePrefs.set(mContext, "isFirstLongPress", 1);
				} else {
					sendTextDynamic();
				}
				return true;
			}
		});
		// Only swaps the pressed and normal icon and text colour; returning false leaves the event
		// unconsumed so the click listener still runs.
		mPicVoiceLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN :
						mPicVoiceIv.setBackgroundResource(R.drawable.icon_publish_picvoice_pre);
						mPicVoiceTv.setTextColor(getResources().getColor(R.color.publish_text_press));
						break;
					case MotionEvent.ACTION_UP :
						mPicVoiceIv.setBackgroundResource(R.drawable.icon_publish_picvoice_nor);
						mPicVoiceTv.setTextColor(getResources().getColor(R.color.white));
						break;
				}
				return false;
			}
		});
		// Same pressed-state feedback for the picture-text button; because this returns false, its
		// click and long-press listeners still get the events.
		mPicTextLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN :
						mPicTextIv.setBackgroundResource(R.drawable.icon_publish_pictext_pre);
						mPicTextTv.setTextColor(getResources().getColor(R.color.publish_text_press));
						break;
					case MotionEvent.ACTION_UP :
						mPicTextIv.setBackgroundResource(R.drawable.icon_publish_pictext_nor);
						mPicTextTv.setTextColor(getResources().getColor(R.color.white));
						break;
				}
				return false;
			}
		});
		addFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn :
				this.finish();
				break;
			case R.id.cirtheme_publish_pictext_ly : // 发文字
				// A fast repeated tap is ignored; without a login the user is sent to
				// LoginActivity, though isTextOrVoice is still recorded.
				if (!ClickUtil.isFastDoubleClick()) {
					isTextOrVoice = 1;
					if (!UserSessionManager.isLogin()) {
						startActivity(new Intent(this, LoginActivity.class));
					} else {
						// The picture-text button uses takemore, while the voice button below uses
						// take.
						nocropHelper.takemore();
					}
				}
				break;
			case R.id.cirtheme_publish_picvoice_ly :
				if (!ClickUtil.isFastDoubleClick()) {
					isTextOrVoice = 2;
					if (!UserSessionManager.isLogin()) {
						startActivity(new Intent(this, LoginActivity.class));
					} else {
						nocropHelper.take();
					}
				}
				break;
			// Unlike the two publish buttons, this path skips the fast-click guard and leaves
			// isTextOrVoice unchanged, so a captured image follows whichever mode was set last.
			case R.id.take_myphoto_btn :
				if (!UserSessionManager.isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					nocropHelper.take();
				}
				break;
		}

	}

	/**
	 * Replaces whatever is in circle_mainFragment under the tag circle; newFragment is kept
	 * because onActivityResult writes into its header fields.
	 */
	private void addFragment() {
		newFragment = CircleThemeFragment.newinstance(mCircleType);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.circle_mainFragment, newFragment, "circle");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The confirm button runs sendTextDynamic, so the first long press still ends in the text
	 * publish flow after the notice.
	 */
	public void sendTextDialog() {
		MMAlert.showAlert(mContext, "长按发布按钮发文字，为内部体验功能，后续版本可能取消，也有可能保留，请勿过于依赖此方法。", "", "我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendTextDynamic();
			}
		});
	}

	/**
	 * Text posts use publish type 1; the publish screen opens only after the circle info fetch
	 * succeeds.
	 */
	public void sendTextDynamic() {
			getQuanInfo(mCircleType, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v("circleFragment-onresult", requestCode + " result" + resultCode);
		// 1537 equals REFRESH_CIRCLE_FRAGMENT, so a publish screen finishing with that code
		// triggers a refresh broadcast; the result codes below are checked without regard to the
		// request code.
		if (requestCode == 1537 && resultCode == 1537) {
			sendBroadcast(new Intent("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED"));
		}
		if (resultCode == 28672) {
			sendBroadcast(new Intent("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED"));
		}
		if (resultCode == 7777) {
			sendBroadcast(new Intent("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED"));
		}
		if (resultCode == 8888) {
			// The returned remark goes into both the header bean and the visible text so the two
			// stay in step.
			String Remark = data.getStringExtra("Remark");
			newFragment.mHeadBean.Remark = Remark;
			newFragment.remark.setText(Remark);
		}
		if (resultCode == 3333) {
			// The member count arrives as delenum, -1 when absent, and replaces both the bean's
			// QuanUsers and the displayed count.
			int delnum = data.getIntExtra("delenum", -1);
			newFragment.mHeadBean.QuanUsers = delnum;
			newFragment.cirMembers.setText(delnum + "");
		}
		if (resultCode == 4567) {
			// Code 4567 fetches the circle info again with publish type 2, which then opens the
			// picture-text publish screen.
			getQuanInfo(mCircleType, 2); // 更新数据
		}
		try {
			// Runs after the checks above for every result; when the helper reports a captured
			// image, picture-voice mode (isTextOrVoice 2) turns it into publish type 3, and any
			// other mode shows a toast instead.
			if (nocropHelper.capituredImage(requestCode, resultCode, data)) {
				tempPhotoPathNOCROP = nocropHelper.getImageCapturePaths();
				LogUtil.e(TAG, "tempPhotoPathNOCROP: " + tempPhotoPathNOCROP);
				if (isTextOrVoice == 2) {
					getQuanInfo(mCircleType, 3);
				} else {
					ToastUtil.show(mContext, "请选择图文或者图说", Toast.LENGTH_SHORT);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取圈子信息
	public int userStatus;
	/**
	 * Message code that mHandler checks before choosing a publish screen; 0x0011 is 17.
	 */
	public final int GET_QUANINFO = 0x0011;
	public CircleInfoBean mQuanInfo;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int publishType = msg.arg1;
			// Bit 1 of Status decides the sync flag: Status 6 (binary 110) has it set, giving
			// false, while Status 5 (binary 101) gives true.
			if (((mQuanInfo.Status >> 1) & 1) == 1) {
				isSynDynamic = false;
			} else {
				isSynDynamic = true;
			}

			if (msg.what == GET_QUANINFO) {
				// 获取圈子信息后可以进行跳转到相应的页面
				switch (publishType) {
					case 1 :// 发文字
						Intent textintent = new Intent(mContext, CirclePublishActivity.class);
						textintent.putExtra("HavaPic", false);
						textintent.putExtra("IsSynDynamic", isSynDynamic);
						textintent.putExtra("CircleType", String.valueOf(mCircleType));
						startActivityForResult(textintent, REFRESH_CIRCLE_FRAGMENT);
						break;
					case 2 :
						// 发送图文
						Intent picintent = new Intent(mContext, CirclePublishActivity.class);
						picintent.putExtra("HavaPic", true);
						picintent.putExtra("IsSynDynamic", isSynDynamic);
						picintent.putExtra("ShopID", String.valueOf(UserSessionManager.getUserID(mContext)));
						picintent.putExtra("CircleType", String.valueOf(mCircleType));
						startActivityForResult(picintent, REFRESH_CIRCLE_FRAGMENT);
						break;
					case 3 :
						Intent voiceintent = new Intent(mContext, CirclePicVoicPublishActivity.class);
						voiceintent.putExtra("IsSynDynamic", isSynDynamic);
						voiceintent.putExtra("path", tempPhotoPathNOCROP);
						voiceintent.putExtra("HavaPic", true);
						voiceintent.putExtra("ShopID", String.valueOf(UserSessionManager.getUserID(mContext)));
						voiceintent.putExtra("CircleType", String.valueOf(mCircleType));
						startActivityForResult(voiceintent, REFRESH_CIRCLE_FRAGMENT);
						break;
				}
			}
		}

	};

	/**
	 * The fetch reports back on a temporary Handler where what 0 means success: the bean is stored
	 * in mQuanInfo before the message is posted, so mHandler reads the latest successful fetch. On
	 * failure only the fetch's error text is shown and no screen opens.
	 */
	public void getQuanInfo(int quanid, final int publishType) {
		// 获取当前圈子信息
		final GetCircleInfoFetch mCircleInfoFetch = new GetCircleInfoFetch();
		mCircleInfoFetch.setParams(quanid);
		mCircleInfoFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mQuanInfo = mCircleInfoFetch.getBean();
					Message getinfomsg = mHandler.obtainMessage();
					getinfomsg.what = GET_QUANINFO;
					getinfomsg.arg1 = publishType;
					getinfomsg.sendToTarget();
				} else {
					ToastUtil.show(mContext, mCircleInfoFetch.getErrorDesc(), Toast.LENGTH_SHORT);
				}
			}

		});
	}

	/**
	 * Only the permission-check action is handled; its UserStatus extra, 0 if missing, is kept in
	 * userStatus.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v(TAG, "----action =" + action);
			if (action.equals("WACO.CITYLIFE.HI.CHECK_PUBLISH_PERMISSION")) {
				userStatus = intent.getIntExtra("UserStatus", 0);
				Log.v(TAG, "----action =" + userStatus);
			}
		};
	};

	String patha = "";

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.CHECK_PUBLISH_PERMISSION");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
