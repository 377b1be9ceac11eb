/*
 * Lets the user publish a circle post made of an optional picture and a recorded voice clip of up
 * to 120 seconds. onCreate reads the intent extras, prepares the picture, and then wires the
 * record, play, back and send buttons. A Timer thread counts seconds down into mHandler, which
 * stops recording at zero, while updateThread moves the seek bar during playback. The fields
 * isStartRecord, isStartVoice, hasVoiceFile and second are shared by these handlers and decide
 * what each button does. A post is sent only after a recording has finished, and the result code
 * it returns tells the caller which screen to refresh.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.MsgConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.CircleSendDynamicBytesFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.chat.voice.MediaPlayerUtil;
import waco.citylife.android.ui.activity.chat.voice.MyRecoder;
import waco.citylife.android.ui.activity.findphotofile.Bimp;
import waco.citylife.android.ui.activity.findphotofile.SaveImgFileUtils;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.emojipase.FaceGridAdapter;
import waco.citylife.android.ui.emojipase.FaceViewPagerAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.PhotoRunnerHelper;
import waco.citylife.android.util.PhotoTakerHelp;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CirclePicVoicPublishActivity extends BaseActivity {

	/**
	 * Set from the "HavaPic" extra; when true, sendDynamic refuses to send until mbitmap holds a
	 * picture.
	 */
	boolean mHavaPic;

	ImageView mPubPicIv;
	ImageView inFace;
	Button msend;
	Button mVoiceBtn;
	Button mRecordBtn;
	Button mBack;
	CheckBox mIsSynchroHost;
	TextView mTimeText;
	TextView mVoiceTimeText;
	private SeekBar mseekBar;

	private String mCircleType;// 圈子类型
	
	CircleSendDynamicBytesFetch sendDynamicFetch;

	/**
	 * Cleared by sendDynamic once an upload starts, so save2Djraft no longer asks about drafts.
	 */
	boolean needSave2Drafs = true;
	int mVoiceMotion = 80;

	String[] faceString;
	String[] faceDrawableNameString;

	HashMap<String, Integer> mFaceIDMap = new HashMap<String, Integer>();

	private int mID;

	boolean mIsLive;

	ImageView mWeiboImage;

	private int standerWi;

	double lat, lng;
	boolean isComeFromShop = false;
	String mBitmapPath = "";
	/**
	 * Result code returned after a successful post when the screen was opened from a shop;
	 * TO_REFRESH_DETAIL is used for the detail screen, and REFRESH_CIRCLE_FRAGMENT otherwise.
	 */
	private int TO_REFRESH_shopdetail = 1011;
	private int TO_REFRESH_DETAIL = 1013;
	int isInitShopId = 0;
	LinearLayout mActionBar;

	String shopId;
	String shopName;
	String isSendtoWeibo = "N";
	String isSynchroHost = "N";

	private final int REFRESH_CIRCLE_FRAGMENT = 1536 + 1;
	private final double EARTH_RADIUS = 6378137.0;
	public boolean isStartVoice;
	public boolean isStartRecord;
	private boolean falg_detail;

	StringBuilder msgBuidler = new StringBuilder();

	MyRecoder mRecoder = null;
	MediaPlayerUtil mediaPlay;
	int imageAnimRes = R.anim.chat2_voice_image_anim;
	int voiceImageRes = R.drawable.bottle_receiver_voice_node;
	/**
	 * Becomes true only when FinishVoiceRecoder accepts a recording; the send path and the
	 * on-screen back button both branch on it.
	 */
	boolean hasVoiceFile = false;
	int IsSaveUserPic;
	int IsSaveShopPic;
	private int mVoiceTime;

	Bitmap mbitmap;
	public boolean mIsSynDynamic;
	private int mUserID;

	public boolean mIsPlay;
	Timer timer ;

	public PowerManager.WakeLock mWakeLock;
	
	/**
	 * 更新进度
	 */
	Handler handler = new Handler();

	/**
	 * Polls the player every 50 ms while mIsLive is true and mirrors its position on the seek bar.
	 * Within 50 ms of the end it resets the bar and clears mIsLive, so the run already posted
	 * finds the flag false and the loop ends.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {

			if (mIsLive) {

				mseekBar.setProgress(mediaPlay.getCurrentPosition());
				if (mediaPlay.getCurrentPosition() >= mediaPlay.getDuration() - 50) {
					mseekBar.setProgress(0);
					mIsLive = false;
					
				}
				// 一定延迟后,开启自身线程更新进度
				handler.postDelayed(updateThread, 50);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_voice_publish_weibo);


		// The face arrays must be loaded before buildPattern and initView, because both iterate
		// faceString.
		faceString = getResources().getStringArray(R.array.face_array);
		faceDrawableNameString = getResources().getStringArray(
				R.array.face_drawable_name_array);
        initTitle("发布话题");
		// Extras are read before initView, which needs mbitmap, lat and shopName to lay out the
		// picture and the shop row.
		getBundleData();
		mPattern = buildPattern();
		mediaPlay = new MediaPlayerUtil();
		// The screen-dim wake lock is acquired in onResume and released in onPause, keeping the
		// screen on while this screen is in front.
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		initView();
	}

	/**
	 * Countdown value shared between the Timer thread, which sends and decrements it, and the UI
	 * handlers, which reset it.
	 */
	int second;

	/**
	 * Copies the launch extras into fields and prepares the picture. A bitmap passed in the
	 * "bundle" extra is written to temp.jpg so mBitmapPath names a file for upload. When "HavaPic"
	 * is set, the "path" extra replaces both the path and the bitmap with a downsized, compressed
	 * copy that is rotated to its EXIF orientation.
	 */
	private void getBundleData() {
		IsSaveUserPic = getIntent().getIntExtra("SaveUserPic", 0);
		IsSaveShopPic = getIntent().getIntExtra("SaveShopPic", 0);
		mID = getIntent().getIntExtra("ID", 0);
		isComeFromShop = getIntent().getBooleanExtra("isComeFromShop", false);
		falg_detail = getIntent().getBooleanExtra("falg_detail", false);
		mIsSynDynamic = getIntent().getBooleanExtra("IsSynDynamic", false);
		LogUtil.v(TAG, "------missyndynamic =" + mIsSynDynamic);
		shopId = getIntent().getStringExtra("ShopID");
		mCircleType = getIntent().getStringExtra("CircleType");
		standerWi = SharePrefs.get(SystemConst.appContext, "key_display_width",
				480);
		shopName = getIntent().getStringExtra("ShopName");
		lat = getIntent().getDoubleExtra("LAT", 0);
		lng = getIntent().getDoubleExtra("LNG", 0);
		getIntent().getStringExtra("TalkeTitle");
		mHavaPic = getIntent().getBooleanExtra("HavaPic", false);
		Bundle mbudler = getIntent().getBundleExtra("bundle");
		if (mbudler != null) {
			mbitmap = (Bitmap) mbudler.getParcelable("bitmap");
			saveBitmap(mbitmap);
		}

		if (mHavaPic) {
			String mPath = getIntent().getStringExtra("path");
			mBitmapPath = mPath;
			LogUtil.e(TAG, "mPath: " + mPath);

			if (!StringUtil.isEmpty(mPath)) {
				try {
					Bitmap bm = Bimp.revitionImageSizes(mPath);
					if (bm != null) {
						// 压缩
						mbitmap = BitmapCompUtil.compressImage(bm);
						// 处理角度
						int angle = PhotoRunnerHelper.getExifOrientation(mPath);
						// Only a non-zero EXIF angle needs a rotated copy; an upright photo keeps
						// the compressed bitmap.
						if (angle != 0) {
							mbitmap = PhotoRunnerHelper.getNormalPic(mbitmap,
									angle);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Points mBitmapPath at the saved temp.jpg, which is the path sendDynamic later uploads.
	 */
	private void saveBitmap(Bitmap bitmap) {
		mBitmapPath = PhotoTakerHelp.savePhotoInSDCard(bitmap, "temp.jpg");
	}

	private void initView() {
		CreateSystemFile();

		mRecordBtn = (Button) findViewById(R.id.publish_record_btn);
		mVoiceBtn = (Button) findViewById(R.id.publish_voice_btn);
		mPubPicIv = (ImageView) findViewById(R.id.publish_pic_iv);
		mBack = (Button) findViewById(R.id.publish_voice_back);
		mIsSynchroHost = (CheckBox) findViewById(R.id.publish_voice_syn_host_cb);
		
		if (mIsSynDynamic) {
			mIsSynchroHost.setChecked(true);
		} else {
			mIsSynchroHost.setChecked(false);
		}

		mseekBar = (SeekBar) findViewById(R.id.public_voice_seekbar);

		msend = (Button) findViewById(R.id.publish_voice_ok);
		mTimeText = (TextView) findViewById(R.id.time_text);
		mVoiceTimeText = (TextView) findViewById(R.id.voice_time_text);
		mVoiceTimeText.setVisibility(View.INVISIBLE);

		if (mbitmap != null) {
			mPubPicIv.setImageBitmap(mbitmap);

			// Scales the preview to the display width less 20 px while keeping the aspect ratio:
			// width 480 and a 800x600 bitmap give 460*600/800 = 345 px. Multiplying before
			// dividing keeps integer precision.
			mPubPicIv.getLayoutParams().height = (standerWi - 20)
					* mbitmap.getHeight() / mbitmap.getWidth();
		}

			mBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.v(TAG, "-------back----");
					// With no recording, back offers to abandon the post. With a recording, back
					// instead discards the clip and returns the buttons to record mode.
					if (!hasVoiceFile) {
						showCacelAlertDlg();
					} else {
						if (isStartVoice) {
							StopVoicePlay();
						}
						mVoiceTimeText.setVisibility(View.INVISIBLE);
						mVoiceBtn.setVisibility(View.INVISIBLE);
						mRecordBtn.setVisibility(View.VISIBLE);
						mBack.setBackgroundResource(R.drawable.btn_publish_back);
						mRecordBtn
								.setBackgroundResource(R.drawable.btn_publish_startrecord);
						hasVoiceFile = false;
					}
				}
			});

			mIsSynchroHost
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mIsSynchroHost.setChecked(isChecked);
						}
					});
			mWeiboImage = (ImageView) findViewById(R.id.imageView1);

			RelativeLayout chooseCity = (RelativeLayout) findViewById(R.id.choose_shop_ly);
			LocationTempBean mBean = LocationTempBean
					.getSharePrefsLocation(SystemConst.appContext);

			if (mBean != null) {
				// Distance in metres between the intent's coordinates and the last saved location.
				// The shop row is shown only within 1000 m, and it is hidden again below when lat
				// is 0 or no shop name was passed.
				int distance = (int) gps2m(lat, lng, mBean.lat, mBean.lng);

				LogUtil.v("DynamicPublishActivity", "distance: " + distance);

				if (distance <= 1000) {
					isInitShopId = 1;

					chooseCity.setVisibility(View.VISIBLE);

				} else {
					chooseCity.setVisibility(View.INVISIBLE);

				}

			} else {
				chooseCity.setVisibility(View.INVISIBLE);

			}

			if (lat == 0) {

				chooseCity.setVisibility(View.INVISIBLE);
			}

			if (StringUtil.isEmpty(shopName)) {
				isInitShopId = 0;
				chooseCity.setVisibility(View.INVISIBLE);

			}

			mActionBar = (LinearLayout) findViewById(R.id.actionbar_ly);

			initActionBar();

			initVoiceButton();
	}

	String Voice_File_Path;// 语音文件路径

	/**
	 * Builds the publish voice folder under SystemConst.voice_file_path and creates it, with its
	 * parents, when nothing exists at that path.
	 */
	private void CreateSystemFile() {
		Voice_File_Path = new StringBuilder(String.valueOf(SystemConst.voice_file_path))
				.append("/").append(SystemConst.getVoicePublishFolder())
				.toString();
		File f = new File(Voice_File_Path);
		if (!f.isFile() && !f.exists()) {
			Log.v("MainActivity", "Make a dir.:" + Voice_File_Path);
			f.mkdirs();
			Log.v("MainActivity", "Make a dir success? :" + f.mkdirs());
		}
	}

	/**
	 * Uploads the picture path, voice file, circle type, duration in seconds and the sync flag. It
	 * returns early with a toast when no recording exists, or when a picture is required but none
	 * was loaded.
	 */
	private void sendDynamic(String voiceStr, String fileLen) {
		sendDynamicFetch = new CircleSendDynamicBytesFetch();
		if (!hasVoiceFile) {
			ToastUtil.show(mContext, "无音频文件，请录音。", 0);
			return;
		}
		LogUtil.e(TAG, "voice file: " + voiceStr);

		if (mHavaPic) {
			if (mbitmap == null) {
				ToastUtil.show(mContext, "请上传图片", 0);
				return;
			}

		}

		WaitingView.show(mContext);
		needSave2Drafs = false;
		// The check box is read only here, at send time, so its state when send is pressed decides
		// the "Y" or "N" flag.
		if (mIsSynchroHost.isChecked()) {
			isSynchroHost = "Y";
		} else {
			isSynchroHost = "N";
		}
		
		LogUtil.v(TAG, "------------------------------------上传录音时长 = "+fileLen);

		sendDynamicFetch.addParams(mBitmapPath, voiceStr, mCircleType, fileLen,isSynchroHost);
		sendDynamicFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// A what of 0 means success and chooses the result code by where the screen came
				// from. A what of -1 is ignored silently, and any other value shows the fetch's
				// error text.
				if (msg.what == 0) {
					try {
						// Deleting the saved image folder can throw; the post has still succeeded,
						// so the catch reports success and returns the default circle refresh
						// code.
						SaveImgFileUtils.deleteDir();
						ToastUtil.show(mContext, "发布成功", 0);

						if (isComeFromShop) {
							setResult(TO_REFRESH_shopdetail);
						} else if (falg_detail) {
							setResult(TO_REFRESH_DETAIL);
						} else {
							setResult(REFRESH_CIRCLE_FRAGMENT);
						}
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.show(mContext, "发布成功", 0);
						setResult(REFRESH_CIRCLE_FRAGMENT);
						finish();
					}
				} else if (msg.what != -1) {
					ToastUtil.show(mContext, sendDynamicFetch.getErrorDes(), 0);
				}
			}
		});
	}

	/**
	 * Formats today with year, month and day followed by Chinese unit characters, for use as the
	 * sign date.
	 */
	public String currentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Stores the sign date and user id, and builds a shop id string. For the same user as before,
	 * shopId is appended directly to the stored string; for another user, the string restarts from
	 * shopId alone.
	 */
	public void sharedPreferSign(String date) {

		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		SharedPreferences sharedPreferences = getSharedPreferences("SignDate",
				MODE_PRIVATE);
		String shopIds = sharedPreferences.getString("shopIds", "");
		int signUserId = sharedPreferences.getInt("UserID", 0);

		if (signUserId != mUserID) {
			shopIds = shopId;
		} else {
			shopIds = new StringBuilder(String.valueOf(shopIds)).append(shopId).toString();
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("signDate", date);
		editor.putInt("UserID", mUserID);
		editor.putString("shopIds", shopIds);
		editor.commit();

		LogUtil.i("sss", "mUserID = " + mUserID + " signDate = " + date
				+ " shopIds =" + shopIds);
	}

	/**
	 * Great-circle (haversine) distance on a sphere of radius EARTH_RADIUS metres, with both
	 * inputs given in degrees.
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	Pattern mPattern;

	/**
	 * Builds one alternation that matches any face code. Each code is quoted so its regex
	 * metacharacters are literal, and the trailing '|' is swapped for ')'. For codes a and b this
	 * gives (\Qa\E|\Qb\E).
	 */
	private Pattern buildPattern() {

		StringBuilder builder = new StringBuilder();
		builder.append('(');
		for (String s : faceString) {
			builder.append(Pattern.quote(s));
			builder.append('|');
		}
		builder.replace(builder.length() - 1, builder.length(), ")");
		LogUtil.v(TAG, "Pattern to string:" + builder.toString());
		return Pattern.compile(builder.toString());
	}

	private void initActionBar() {
		int unitDipHight = mContext.getResources().getDimensionPixelOffset(
				R.dimen.face_layout_hight);
		// Each grid row gets a quarter of the face panel height, less 14 px for spacing.
		int itemHight = unitDipHight / 4 - 14;

		ViewPager mPage = (ViewPager) findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 200);

		int faceCount = faceString.length;
		List<FaceBean> tList = new ArrayList<FaceBean>();
		for (int i = 0; i < faceCount; i++) {
			FaceBean bean = new FaceBean();
			bean.FaceId = mContext.getResources().getIdentifier(
					faceDrawableNameString[i], "drawable", this.getPackageName());
			bean.FaceString = faceString[i];
			tList.add(bean);
			// Maps each face code to its drawable id so text can later be turned into images by
			// lookup.
			mFaceIDMap.put(bean.FaceString, bean.FaceId);
		}

		// Pages hold 27 faces each in 7 columns. The integer division floors the count, and the
		// check below adds a page for any remainder: 60 faces give 60/27 = 2, and 60/27.0 - 2 > 0
		// raises it to 3 pages.
		int PageCount = (int) Math.ceil(tList.size() / 27);
		if (tList.size() / 27.0 - PageCount > 0) {
			PageCount = PageCount + 1;
			LogUtil.v(TAG, "over it");
		}

		for (int i = 0; i < PageCount; i++) {
			UnScrollGridView appPage = new UnScrollGridView(mContext);
			FaceGridAdapter mAdapter = new FaceGridAdapter(mContext, tList, i,
					itemHight);

			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			appPage.setNumColumns(7);
			appPage.setVerticalSpacing(12);

			appPage.setHorizontalSpacing(25);
			views.add(appPage);
		}

		FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
		mPage.setAdapter(pageAdapter);
	}

	/**
	 * Turns full-width characters into their ASCII forms. The ideographic space becomes an
	 * ordinary space, and U+FF01..U+FF5E shift down by 65248: full-width 'A' (65313) becomes 65
	 * 'A'. Other characters pass through unchanged.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Only asks while no upload has started. Either answer closes the screen and records in the
	 * "key_has_draft" preference whether a draft was kept.
	 */
	public void save2Djraft() {
		if (needSave2Drafs) {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("是否保存到草稿")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SharePrefs.set(mContext, "key_has_draft",
											true);

									dialog.dismiss();
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SharePrefs.set(mContext, "key_has_draft",
											false);
									dialog.dismiss();
									finish();
								}
							}).show();
		}
	}

	/**
	 * The record button toggles between starting and stopping. The play button toggles playback of
	 * the last file. The send button finishes a running recording, refuses while playing, and
	 * otherwise uploads.
	 */
	private void initVoiceButton() {
		mRecoder = new MyRecoder(mContext, SystemConst.getVoicePublishFolder(),
				true, false);

		mRecordBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isStartRecord) {
					msend.setVisibility(View.VISIBLE);
					mBack.setVisibility(View.VISIBLE);
					
					FinishVoiceRecoder();
					
					second = mRecoder.getFileTime();
					mVoiceTime = mRecoder.getFileTime();
					mVoiceTimeText.setText(mRecoder.getFileTime() + "”");

				} else {
					
					isStartRecord = true;
					// Playback is paused before recording so the player and the recorder don't use
					// audio at once.
					mediaPlay.SetOnPause();
					
					mRecoder.startRecording();
					// The first tick arrives after one second and carries 119; the tick carrying 0
					// comes at about 120 s, which is when mHandler finishes the recording.
					second = MINUTE_FULL_TIME - 1;
					actionType = 1;
					startTimerTask();

					mRecordBtn
							.setBackgroundResource(R.drawable.btn_publish_stoprecord);

					DeleVoiceFile();
					
					// Send and back are hidden while recording; they are shown again only when
					// recording stops.
					msend.setVisibility(View.INVISIBLE);
					mBack.setVisibility(View.INVISIBLE);
				}
			}

		});

		mVoiceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStartVoice) {
					handler.removeCallbacks(updateThread);
					StopVoicePlay();
				} else {
					actionType = 2;
					isStartVoice = true;
					mVoiceBtn.setBackgroundResource(R.drawable.btn_publish_stopvoice);
					// Playback takes its length from the recorded duration, and the seek bar
					// maximum comes from the player once it has started.
					second = mVoiceTime - 1;

					mIsLive = true;
					//播放进度条
					handler.post(updateThread);
					
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ImageView img = new ImageView(mContext);
						// mHandler is passed in so the player can report the end of playback,
						// which resets the play button.
						mediaPlay.startPlaying(mRecoder.GetFileName(), img,
								imageAnimRes,
								R.drawable.btn_publish_startvoice, mHandler);
						
						mseekBar.setMax(mediaPlay.getDuration());
						LogUtil.v(TAG, "voice FileUrl: "+mRecoder.GetFileName());
					} else {
						ToastUtil.show(mContext, "无SD卡，语音不可用。", 0);
					}
				}

			}
		});

		msend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Pressing send during a recording only finishes it; a second press is needed to
				// upload.
				if (isStartRecord) {
					FinishVoiceRecoder();
				}else if(isStartVoice){
					StopVoicePlay();
					ToastUtil.show(mContext, "已关闭录音！请重新上传。", 0);
				} else {
					
					sendDynamic(mRecoder.GetFileName(), String.valueOf(mVoiceTime));

				}

			}
		});

	}

	private void DeleVoiceFile() {

	}
	

	/**
	 * Stops the countdown and closes the recorder. A clip is kept only when finishRecord succeeds
	 * and the clip is at most MINUTE_FULL_TIME seconds; then the play button replaces the record
	 * button. Otherwise the screen returns to the start-record state and hasVoiceFile stays false.
	 */
	private void FinishVoiceRecoder() {
		timer.cancel();
		mTimeText.setText("");
		mTimeText.setVisibility(View.INVISIBLE);
		if (mRecoder.finishRecord()
				&& mRecoder.getFileTime() <=  MINUTE_FULL_TIME) {

			mVoiceTimeText.setVisibility(View.VISIBLE);
			mRecordBtn.setVisibility(View.GONE);
			mVoiceBtn.setVisibility(View.VISIBLE);
			mBack.setBackgroundResource(R.drawable.btn_publish_delrecord);
			ToastUtil.show(mContext, "录音完成", 0);
			hasVoiceFile = true;

			isStartRecord = false;
		} else {
			hasVoiceFile = false;

			isStartRecord = false;
			mRecoder.finishRecord();

			mRecordBtn.setBackgroundResource(R.drawable.btn_publish_startrecord);
		}

	}

	/**
	 * Stops the player, cancels the timer and the seek-bar loop, and restores the play icon.
	 * isStartVoice is cleared first so the other handlers see playback as over.
	 */
	private void StopVoicePlay() {
		timer.cancel();
		isStartVoice = false;
		mediaPlay.stopPlaying();
		mseekBar.setProgress(0);
		handler.removeCallbacks(updateThread);
		LogUtil.v(TAG, "------stopviocePlay ");
		mVoiceBtn.setBackgroundResource(R.drawable.btn_publish_startvoice);
		
	}

	/**
	 * Holds 1 while recording and 2 while playing; mHandler auto-stops only when it is 1, so a
	 * playback countdown reaching 0 is ignored.
	 */
	int actionType = 0;
	private final int FULL_TIME = 119;
	private final int MINUTE_FULL_TIME = 120;
	String FULL_TIME_STIRNG = FULL_TIME + "”";
	private final int FULL_TIME_SEND_FILE = 60;
	private final int MSG_TIME_ALERT = 10;
	private final int MSG_RERESH_TIEMVIEW = 11;
	final int CODE_SEARCH_SHOP = 2;
	
	/**
	 * Ticks once per second from a background thread, posting the current second to mHandler
	 * before decrementing it, so all view changes happen on the UI thread.
	 */
	private void startTimerTask() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.e(TAG, "开启记时线程:" + second);
				Message msg2Handler = mHandler.obtainMessage(MSG_RERESH_TIEMVIEW);
				msg2Handler.arg1 = second;
				mHandler.sendMessage(msg2Handler);
				second--;

			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
	}
	/**
	 * Handles timer ticks and end-of-playback messages from the player. Any message with what at
	 * or above MsgConst.PLAY_OVER_VOICE_FILE counts as playback over.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (msg.what == MSG_RERESH_TIEMVIEW) {
				int time = msg.arg1;
				LogUtil.v(TAG, "-------wai---------time=" + time
						+ "  actionType =" + actionType);
				// The timer reaching zero during a recording does the same work as pressing stop.
				if (time == 0 && actionType == 1) {
					LogUtil.v(TAG, "---------------------------time ==0");
					msend.setVisibility(View.VISIBLE);
					mBack.setVisibility(View.VISIBLE);
					FinishVoiceRecoder();
					second = mRecoder.getFileTime();
					mVoiceTime = mRecoder.getFileTime();
					mVoiceTimeText.setText(mRecoder.getFileTime() + "”");
				}
			}
			if (msg.what >= MsgConst.PLAY_OVER_VOICE_FILE) {
				isStartVoice = false;
				timer.cancel();
				mVoiceTimeText.setText(mVoiceTime + "”");
				mseekBar.setProgress(0);
				mVoiceBtn.setBackgroundResource(R.drawable.btn_publish_startvoice);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both cases: during a recording it only shows a toast, and otherwise
		// it asks whether to abandon the post.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isStartRecord) {
				ToastUtil.show(mContext, "请先停止录音", 0);
				return true;
			}
			else {
				showCacelAlertDlg();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

/**
 * 退出编辑动态，取消发布
 */
	private void showCacelAlertDlg() {
		MMAlert.showAlertInfo(mContext, "", "是否放弃发布动态？", "放弃",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}, "继续编辑", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			try {
				Bundle extras = data.getExtras();
				// Request code 2 matches CODE_SEARCH_SHOP and returns the chosen shop. 3021
				// returns a gallery image, and any other code is read as a camera result carrying
				// a bitmap in the "data" extra. Any exception while reading a result is only
				// logged.
				if (requestCode == 2) {// 商户

					shopName = (String) extras.get("ShopName");
					shopId = (String) extras.get("ShopID");

				} else if (requestCode == 3021) {
					Uri originalUri = data.getData(); // 获得图片的uri
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					mBitmapPath = cursor.getString(column_index);

					if (!StringUtil.isEmpty(mBitmapPath)) {
						// The gallery file is decoded at a reduced sample size and then compressed
						// before it is shown.
						mbitmap = BitmapCompUtil
								.getBitmapBySampleSize(mBitmapPath);
						if (mbitmap != null) {
							mbitmap = BitmapCompUtil.compressImage(mbitmap);
						}

						mWeiboImage.setImageBitmap(mbitmap);

						LogUtil.v(TAG, "PATH: " + mBitmapPath);
					}
				} else {
					mbitmap = (Bitmap) data.getExtras().get("data");
					mWeiboImage.setImageBitmap(mbitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	 @Override

	  public void onPause() {

	    super.onPause();  
	    LogUtil.v(TAG, "---------------------onPause");
	    // Releases the lock taken in onResume so the dim-screen hold does not outlive the visible
	    // screen.
	    mWakeLock.release();
	    // A recording or playback running when the screen leaves the foreground is stopped and
	    // kept as a finished clip, with the same steps as the stop button.
	    if (mRecoder != null && isStartRecord) {
			msend.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);
  					
			FinishVoiceRecoder();
			timer.cancel();
			second = mRecoder.getFileTime();
			mVoiceTime = mRecoder.getFileTime();
			mVoiceTimeText.setText(mRecoder.getFileTime() + "”");
		}
	    if (mediaPlay != null && isStartVoice) {
	    	handler.removeCallbacks(updateThread);
	    	
	    	timer.cancel();
			mVoiceTimeText.setText(mVoiceTime + "”");
			StopVoicePlay();
		}
	  }

    @Override
    protected void onResume() {
    	super.onResume();
    	mWakeLock.acquire();
    	LogUtil.v(TAG, "-----------------onResume");
    }  
	    
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.v(TAG, "-----------------ondestroy");
		// The bitmap is recycled once the screen is destroyed, and the recorder and player are
		// paused so no audio keeps running.
		if (mbitmap != null) {
			mbitmap.recycle();
		}
		System.gc();
		if (mRecoder != null) {
			mRecoder.SetOnPause();
		}
		if (mediaPlay != null) {
			mediaPlay.SetOnPause();
		}
	}
}
