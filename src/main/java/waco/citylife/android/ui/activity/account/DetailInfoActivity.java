/*
 * Shows the signed-in user's own profile screen: a header with nickname, age, constellation,
 * avatar, background, points, gold and popularity, and a tab strip that swaps four fragments
 * through one container. onCreate builds image options and three image-pick helpers, reads the
 * session user ID, finds the views, then calls refalshdata. The fetch callback stores the bean and
 * runs initdata, which fills the header and wires the tab listener. The static flag records the
 * last tab or image action, and onActivityResult uses it to send a picked image to the post
 * publisher or to the album, avatar or background upload. Each upload is an async fetch whose
 * Handler callback updates the views.
 */
package waco.citylife.android.ui.activity.account;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.io.IOException;

import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.bean.UserVipBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.UpHeadPicFetch;
import waco.citylife.android.fetch.UpLoadUserBackgroundImageFetch;
import waco.citylife.android.fetch.UpLoadUserPic;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.friend.BuyGoldActivity;
import waco.citylife.android.ui.activity.friend.ManagerDetailInfoActivity;
import waco.citylife.android.ui.activity.friend.topbroad.PopularityListActivity;
import waco.citylife.android.ui.activity.more.PointsMallActivity;
import waco.citylife.android.ui.activity.newview.OverView;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.weibotrends.DynamicPublishActivity;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;

public class DetailInfoActivity extends BaseActivity implements OnClickListener,OverView.RefreshListener{

	private RadioGroup mRadioGroup;
	/**
	 * Static, so one value is shared by every instance of this screen and outlives it. Tab
	 * switches set 1 to 4 and the avatar and background taps set 5 and 10. Whatever was set last
	 * before an image pick decides which onActivityResult branch handles the image.
	 */
	private static int flag = 0;//1个人资料 2动态 3相册 4礼物 5换头像 10换背景

	/**
	 * Absolute database path, read only by getCityName.
	 */
	private File f = new File("/data/data/waco.citylife.hi/databases/" + "mycity.db");
	/**
	 * Stays 0 until onCreate reads it from the session. It is passed to every fragment factory and
	 * to the detail fetch.
	 */
	private int uid = 0;
	private TextView mpoints;
	private TextView mgold;
	private TextView mpopularity;
	private Fragment mmdgift;// 礼物
	private Fragment mmydetailindex;//个人资料
	private Fragment mmdgallery;//相册
	private Fragment mmddynamic;//动态
	/**
	 * Null until the first successful detail fetch. GetPicsize, ReNickNameDialog, reNickName, tab
	 * 3 and several onActivityResult branches read fields from it, so they assume the fetch has
	 * already completed.
	 */
	private UserDetailBean mbean;
	/**
	 * Each fragment switch begins a new transaction, stores it here and commits it with
	 * commitAllowingStateLoss, so a commit made after the state is saved does not throw.
	 */
	private FragmentTransaction ft;
	private GetUserDetailInfo fetcher = new GetUserDetailInfo();
	private TextView mcity;
	private TextView msexTv;
	private TextView mNameTv;
	private Button mManagerBtn;
	private Button mback;
	ImageView msex;
	private ImageView vip;
	private OverView mRefreshableView;
	/**
	 * Cropped image URI from the last album, avatar or background pick.
	 */
	private Uri tempPhotoPath;
	private String tempPhotoPathNOCROP; 
	private ImageCropHelper cropHelper;
	private ImageCropHelper nocropHelper;
	private ImageCropHelper reHeadPicHelper;
	/**
	 * Default header sizes; onCreate replaces both with dimension resources.
	 */
	int mHeaderHight = 250;
	int mHeaderTopMargin =100;
	int diswidth = 0;
	int dishight = 0;
	/**
	 * Matches the flag value for an avatar change, so onClick and onActivityResult agree on it.
	 */
	private final int REHEADPIC = 5;
	LinearLayout ply;
	/**
	 * Decrements the locally held photo count when the photo-count broadcast arrives, so the album
	 * limits in GetPicsize stay in step without a refetch. The broadcast is ignored until mbean
	 * has loaded.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("WACO.CITYLIFE.HI.REFRESH.PIC.COUNT")) {
				if (mbean != null) {
					mbean.PicsNum--;
				}
			}
		}
	};
	private ImageView mbackround;
	/**
	 * Public and static; set to true after the first successful fetch and not reset in this class.
	 */
	public static boolean isGetDetail = false;
	private ImageView mhead;
	/**
	 * Compressed background image, kept so the upload callback can display it and onDestroy can
	 * recycle it.
	 */
	Bitmap bitmap;
	Bitmap headBitmap;
	private RelativeLayout sendnamicview;
	private ImageView msenddynamic;
	public DetailInfoActivity() {
	}
	/**
	 * Colour resources for the parent layout: otherColor for tab 2, bgColor for the other tabs.
	 */
	int  bgColor = R.color.bg;
	int  otherColor = R.color.circle_setting;
	/**
	 * Message code that makes mHandler display the background URL again; it must differ from
	 * RENICKNAME (17).
	 */
	private final int DOWN_LOAD_PERSON_BG_ACTION = 1;
	/**
	 * Created while the activity is constructed, so it runs on the main thread. reNickName's
	 * callback posts the new nickname here so the label is updated by this handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v(TAG, "--headler--renickname=" + msg.what+ ":" +(String)msg.obj);
			if (msg.what == DOWN_LOAD_PERSON_BG_ACTION) {
				imageLoader.displayImage(mbean.BackgroundImageURL, mbackround,options);
			}else if (msg.what == RENICKNAME ) {
				mNameTv.setText((String) msg.obj);

			}
		};
	};

	/**
	 * Set in onCreate from the runtime class's simple name.
	 */
	private String TAG;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_detailinfo_main);
		// Used for the background image; the avatar uses the inherited options_head. RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)//  减少内存消耗
		.displayer(new FadeInBitmapDisplayer(0)) //图片淡入的效果
		.displayer(new RoundedBitmapDisplayer(0)) //圆角显示图片  单位像素
		.build();
		// Hidden again by initdata when the fetch succeeds, or by the fetch's error branch.
		WaitingView.show(mContext);
		// cropHelper crops and serves both the background and the album uploads; nocropHelper
		// returns an uncropped image for a post; reHeadPicHelper crops the avatar. The helper that
		// starts a pick with take() is the one whose capituredImage must read the result.
		cropHelper = new ImageCropHelper(this, true ,"更换背景图，禁止使用违规图片");
		nocropHelper= new ImageCropHelper(this, false ,"发布动态");
		reHeadPicHelper = new ImageCropHelper(this, true,"上传图片");
		TAG = this.getClass().getSimpleName();
		UserSessionManager.isLogin();
		uid = UserSessionManager.getUserID(SystemConst.appContext);
		LogUtil.v(TAG, "oncreate uid"+uid);
		mHeaderHight = getResources().getDimensionPixelSize(R.dimen.detail_info_header_hight);
		mHeaderTopMargin= getResources().getDimensionPixelSize(R.dimen.detail_info_header_topmargin);
		diswidth = DisplayUtil.getwidth(this);
		dishight = DisplayUtil.gethight(this);
		ply = (LinearLayout) findViewById(R.id.parent_view);
		RelativeLayout imgRly = (RelativeLayout) findViewById(R.id.image_rly);
		// Sets the image area to five sixths of the screen width, e.g. 720 px wide gives 600 px
		// high.
		imgRly.getLayoutParams().height = diswidth*5/6;
		// The views must be found before refalshdata, because its callback writes into them.
		initview();
		refalshdata();
	}
	/**
	 * Finds the header views and sets the VIP badge and avatar from session data, so they show
	 * before the fetch returns. Shows or hides tab 2 from a preference, then commits the first
	 * profile fragment.
	 */
	private void initview() {
		mNameTv= (TextView) findViewById(R.id.my_name_tv);
		mback = (Button) findViewById(R.id.mydetail_back_btn);
		mback.setOnClickListener(this);
		msex =(ImageView) findViewById(R.id.mydetail_sex_age_iv);
		msexTv = (TextView) findViewById(R.id.mydetail_sex_age);
		mcity = (TextView) findViewById(R.id.mydetail_location);
		mpoints = (TextView) findViewById(R.id.mydetail_points);
		mgold = (TextView) findViewById(R.id.mydetail_gold);
		mpopularity = (TextView) findViewById(R.id.mydetail_pop);
		mbackround = (ImageView) findViewById(R.id.mydetail_backround_iv);
		mhead = (ImageView) findViewById(R.id.mydetail_headphoto_iv);
		vip = (ImageView) findViewById(R.id.vip);
		// Both the badge and the avatar come from the cached session user and are shown only when
		// someone is logged in.
		if (UserSessionManager.isLogin()) {
			UserVipBean.SetMyVippic(UserSessionManager.getUserVipInfo(), vip, UserSessionManager.getUserInfo().IsMember,mContext);
		}
		vip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goVipIntent();
			}
		});
		if (UserSessionManager.isLogin() && !StringUtil.isEmpty(UserSessionManager.getUserInfo().IconPicUrl)) {
			imageLoader.displayImage(UserSessionManager.getUserInfo().IconPicUrl, mhead,options_head);
		}
		mRadioGroup = (RadioGroup) findViewById(R.id.mydetail_radiogroup);
		mRefreshableView = (OverView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		RadioButton quanRBtn = (RadioButton) findViewById(R.id.mydetail_radiobtn2);
		// The stored preference alone decides whether tab 2 is shown.
		boolean isShowQuan = SharePrefs.get(SystemConst.appContext, "is_share_quan", false);
		if(isShowQuan){
			quanRBtn.setVisibility(View.VISIBLE);
		}else{
			quanRBtn.setVisibility(View.GONE);
		}
		sendnamicview = (RelativeLayout) findViewById(R.id.mydetail_send_dyrl);
		msenddynamic = (ImageView) findViewById(R.id.mydetail_send_dynamic);
		// The first profile fragment is created with false as its second argument; other code that
		// creates it passes true. The "del_info" tag lets tab 1 find it again through
		// findFragmentByTag.
		ft = getSupportFragmentManager().beginTransaction();
		if (mmydetailindex == null) {
			mmydetailindex = MyDetailIndexFragment.newinstance(uid, false);
		}
		ft.replace(R.id.mydetail_fragment, mmydetailindex, "del_info");
		ft.addToBackStack("del_info");
		ft.commitAllowingStateLoss();

	}
	/**
	 * Opens WebViewActivity, passing the page URL and title as extras.
	 */
	protected void goVipIntent() {
		Intent intent =new Intent(mContext, WebViewActivity.class);
		intent.putExtra("mUrl", "http://vip.example/manager/vipintro.html");
		intent.putExtra("Title", "会员中心");
		startActivity(intent);
	}

	/**
	 * Every tab switch is added to the back stack, so the default back handling would pop the
	 * fragments one at a time. Finishing here leaves the screen in one press, and a held key
	 * (repeat count above 0) falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses the current profile fragment when one exists; setFirstFragment always builds a new
	 * one.
	 */
	private void doSetFirstFragment() {
		ft = getSupportFragmentManager().beginTransaction();
		if (mmydetailindex == null) {
			mmydetailindex = MyDetailIndexFragment.newinstance(uid ,true);
		}
		ft.replace(R.id.mydetail_fragment, mmydetailindex, "del_info");
		ft.addToBackStack("del_info");
		ft.commitAllowingStateLoss();
	}
	/**
	 * A new instance makes the profile fragment load its data again. onActivityResult calls this
	 * for result 500, result 1200, and request 2 with result 1.
	 */
	private void setFirstFragment(){
		ft = getSupportFragmentManager().beginTransaction();
		mmydetailindex = MyDetailIndexFragment.newinstance(uid,true);
		ft.replace(R.id.mydetail_fragment, mmydetailindex,"del_info");
		ft.addToBackStack("del_info");
		ft.commitAllowingStateLoss();
	}
	/**
	 * Runs after every successful fetch. It fills the header from mbean, attaches the click
	 * listeners, hides the waiting view, creates new tab fragments and sets the tab listener
	 * again, which replaces the previous one.
	 */
	private void initdata() {
		if (UserSessionManager.isLogin()) {
			if (mbean != null) {//用户登陆后才可以使用的
				mNameTv.setText(mbean.Nickname);
				mNameTv.setOnClickListener(this);
				mNameTv.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
						cmb.setText(mbean.Nickname);
						ToastUtil.show(mContext, "复制成功！", Toast.LENGTH_SHORT);
						return false;
					}
				});
				// More than six digits switches to a 12sp font, e.g. 1234567 has seven digits. The
				// size is never set back if the value later shrinks.
				if (String.valueOf(mbean.PointsNum).length() > 6) {
					mpoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				mpoints.setText(String.valueOf(mbean.PointsNum) );
				// A negative gold value is shown as 0, and a popularity count of 0 or less is
				// shown as 0.
				if (mbean.WealthNum >=0) {
					if (String.valueOf(mbean.WealthNum).length() > 6) {
						mgold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					}
					mgold.setText(String.valueOf(mbean.WealthNum));
				}else {
					mgold.setText(String.valueOf(0));
				}
				if (mbean.LikeNum > 0) {
					mpopularity.setText(String.valueOf(mbean.LikeNum));
				}else {
					mpopularity.setText(String.valueOf(0));
				}
				// The location label shows the constellation text, not a city.
				mcity.setText(UserInfoUtil.getConstellation(mContext, mbean.Constellation));
				if (!StringUtil.isEmpty(mbean.IconPicUrl)) {
					imageLoader.displayImage(mbean.IconPicUrl, mhead,options_head);
					UserSessionManager.SetDetailconpic(mbean);
				}
				// Sex 1 selects the male icon and background; any other value selects the female
				// ones.
				if (mbean.Sex == 1) {
					msex.setImageResource(R.drawable.people_detail_male);
					mbackround.setBackgroundResource(R.drawable.male_picbg);
				}else {
					msex.setImageResource(R.drawable.people_detail_female);
					mbackround.setBackgroundResource(R.drawable.famale_picbg);
				}
				msexTv.setText(StringUtil.getFilterString(String.valueOf(mbean.Age)));
				if (!StringUtil.isEmpty(mbean.BackgroundImageURL)) {
					imageLoader.displayImage(mbean.BackgroundImageURL, mbackround,options);
				}
			}
		}
		mhead.setOnClickListener(this);
		mbackround.setOnClickListener(this);
		mgold.setOnClickListener(this);
		mpoints.setOnClickListener(this);
		WaitingView.hide();
		//传值
		mmddynamic = new MyDetailQuanFragment();
		String nameStr="";
		if (UserSessionManager.isLogin()) {
			nameStr = UserSessionManager.UserInfo.Nickname;
		}
		mmdgallery = MyDetailGalleryFragment.newinstance(uid,nameStr,false);
		mmdgift = MyDetailGiftFragment.newinstance(uid);
		// Each branch sets the page colour, sets flag, reuses the fragment stored under the tab's
		// tag or creates one, then replaces the container and adds the change to the back stack.
		// The send button is shown only on tab 3.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.mydetail_radiobtn1) {
					ply.setBackgroundResource(bgColor);
					sendnamicview.setVisibility(View.GONE);
					flag = 1;
					ft = getSupportFragmentManager().beginTransaction();
					mmydetailindex = getSupportFragmentManager().findFragmentByTag("del_info");
					if (mmydetailindex == null) {
						mmydetailindex = MyDetailIndexFragment.newinstance(uid ,true);
					}
					ft.replace(R.id.mydetail_fragment, mmydetailindex ,"del_info");
					ft.addToBackStack("del_info");
					ft.commitAllowingStateLoss();
				}else if (checkedId == R.id.mydetail_radiobtn2) {
					sendnamicview.setVisibility(View.GONE);
					ply.setBackgroundResource(otherColor);
					flag = 2;
					ft = getSupportFragmentManager().beginTransaction();
					mmddynamic = getSupportFragmentManager().findFragmentByTag("del_dyn");
					if (mmddynamic == null) {
						mmddynamic = new MyDetailQuanFragment();
					}
					ft.replace(R.id.mydetail_fragment, mmddynamic,"del_dyn");
					ft.addToBackStack("del_dyn");
					ft.commitAllowingStateLoss();
				}else if (checkedId == R.id.mydetail_radiobtn3) {
					ply.setBackgroundResource(bgColor);
					flag = 3;
					sendnamicview.setVisibility(View.VISIBLE);
					msenddynamic.setBackgroundResource(R.drawable.send_dynamic_common);
					ft = getSupportFragmentManager().beginTransaction();
					mmdgallery = getSupportFragmentManager().findFragmentByTag("del_gly");
					if (mmdgallery== null) {
						// This tab uses the nickname from mbean, while the gallery created in
						// initdata is given the session nickname.
						mmdgallery = MyDetailGalleryFragment.newinstance(uid, mbean.Nickname ,false);
					}
					ft.replace(R.id.mydetail_fragment, mmdgallery,"del_gly");
					ft.addToBackStack("del_gly");
					ft.commitAllowingStateLoss();
				}else if (checkedId == R.id.mydetail_radiobtn4) {
					ply.setBackgroundResource(bgColor);
					flag = 4;
					sendnamicview.setVisibility(View.GONE);
					ft = getSupportFragmentManager().beginTransaction();
					mmdgift = getSupportFragmentManager().findFragmentByTag("del_gif");
					if (mmdgift== null) {
						mmdgift = MyDetailGiftFragment.newinstance(uid);
					}
					ft.replace(R.id.mydetail_fragment, mmdgift,"del_gif");
					ft.addToBackStack("del_gif");
					ft.commitAllowingStateLoss();

				}
			}
		});
		// Without a login this opens the login screen. flag 2 starts an uncropped pick for a post,
		// flag 3 checks the album limit first, and any other flag does nothing.
		msenddynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//此处判断跳到发动态还是传照片
				LogUtil.v(TAG, "发布按钮点击"+flag);
				if (!UserSessionManager.isLogin()) {
					startActivity(new Intent(mContext, LoginActivity.class));
				}else if (flag == 2 ) {
					nocropHelper.take();
				}else if (flag == 3) {
					GetPicsize();
				}
			}
		});
	}

	/**
	 * Shows a menu with a single option; choosing index 0 copies the given name to the clipboard.
	 */
	private void ManagerLongClick(final String name) {
		String[] str = {"复制文本"};
		MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(name);
					break;

				default:
					break;
				}
			}
		}, 0, -1000);
	}

	/**
	 * A non-member (IsMember 0) with 20 or more photos gets the membership prompt, and a member
	 * (IsMember 1) with 50 or more gets the album-full notice. Otherwise a cropped pick starts,
	 * e.g. a non-member with 19 photos can add one more. Other IsMember values always go to the
	 * pick.
	 */
	protected void GetPicsize() {
		if (mbean.PicsNum >= 20 && UserSessionManager.getUserInfo().IsMember == 0) {
			String content  ="成为会员能上传更多照片哦";
			String tittle = "“相册空间有限";
			ShowAlmert(content, tittle);
		}else if (UserSessionManager.getUserInfo().IsMember == 1  && mbean.PicsNum >= 50) {
			ShowAlmert();
		}else {
			cropHelper.take();
		}
	}

	/**
	 * The positive button opens the membership page and the negative one only dismisses the
	 * dialog.
	 */
	protected void ShowAlmert(String content ,String tittle) {
		MMAlert.showAlert(mContext, content, tittle, "去看看", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goVipIntent();
				dialog.dismiss();
			}}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	}

	/**
	 * Single-button notice shown to members whose album has reached 50 photos.
	 */
	protected void ShowAlmert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("相册空间有限，已满50张哟");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds a new MyDetailDynamicFragment under the "del_dyn" tag, so tab 2's tag lookup will
	 * find this instance rather than a MyDetailQuanFragment.
	 */
	private void refershdyfragment() {//刷新动态
		LogUtil.v(TAG, " 刷新动态fragment");
		ft = getSupportFragmentManager().beginTransaction();
		mmddynamic = new MyDetailDynamicFragment();
		ft.replace(R.id.mydetail_fragment, mmddynamic,"del_dyn");
		ft.addToBackStack("del_dyn");
		ft.commitAllowingStateLoss();
	}
	/**
	 * Rebuilds the gallery only while the album tab is the last one chosen (flag 3), so a new
	 * instance reloads the photos after an upload.
	 */
	private void refershphotofragment() {
		//刷新相册
		LogUtil.v(TAG, " 刷新相册fragment");
		if (flag == 3) {
			sendnamicview.setVisibility(View.VISIBLE);
			mmdgallery = MyDetailGalleryFragment.newinstance(uid, UserSessionManager.UserInfo.Nickname,false);
			ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.mydetail_fragment, mmdgallery,"del_gly");
			ft.addToBackStack("del_gly");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Requests the user's detail. On what 0 it stores the bean, marks isGetDetail, runs initdata,
	 * caches the bean under this class's simple name and tells the current profile fragment to
	 * reload. On any other value it hides the waiting view and shows the fetch's error text.
	 */
	private void refalshdata() {
		fetcher.setParams(uid);
		fetcher.request(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					mbean = fetcher.getUserDetailInfo();
					isGetDetail = true;
					initdata();
					CacheDataPools.put(DetailInfoActivity.class.getSimpleName(), mbean);
					// The cast assumes the field still holds a MyDetailIndexFragment. Every
					// assignment to it in this class creates one or looks it up under "del_info".
					if (mmydetailindex != null) {
						MyDetailIndexFragment mFragment = (MyDetailIndexFragment) mmydetailindex;
						mFragment.reSetData();
					}
					LogUtil.v(TAG, "Detailfetcher  request handle");
				}else {
					WaitingView.hide();
					ToastUtil.show(mContext, "" + fetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}
			};
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// The action string must match the one the receiver compares against.
		filter.addAction("WACO.CITYLIFE.HI.REFRESH.PIC.COUNT");
		// Registered in onStart but unregistered in onDestroy. Only the first onStart registers
		// the receiver.
		if (!mReceiverRegistered) {
			registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	@Override
	protected void initTitle(String str) {
		super.initTitle(str);
	}
	/**
	 * The avatar and background taps set flag before starting a pick. Both the background and the
	 * album use cropHelper, so flag is the only thing that tells onActivityResult which upload to
	 * run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydetail_back_btn://点击后退
			finish();
			break;
		case R.id.mydetail_manager_btn:
			Intent intent = new Intent(mContext,ManagerDetailInfoActivity.class);
			intent.putExtra("mUID", uid);
			intent.putExtra("IsFromDetailInfo", true);
			mContext.startActivity(intent);
			break;
		case R.id.mydetail_pop://人气榜
			intent = new Intent(mContext,PopularityListActivity.class);
			startActivity(intent);
			break;
		case R.id.mydetail_gold://购买金币
			startActivity(new Intent(mContext,BuyGoldActivity.class));
			break;
		case R.id.mydetail_points://积分商城
			startActivity(new Intent(mContext,PointsMallActivity.class));
			break;
		case R.id.mydetail_headphoto_iv://头像
			flag = REHEADPIC;//换头像标志
			reHeadPicHelper.take();
			LogUtil.v(TAG, "更改头像点击事件");
			break;
		case R.id.mydetail_backround_iv://背景
			flag = 10;//换背景标志
			cropHelper.take();
			break;
		case R.id.my_name_tv:
			ReNickNameDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog opens with the current nickname filled in. Empty input is dropped without a
	 * message, and text that fails the sensitive-word check shows a toast and is not saved.
	 */
	public void ReNickNameDialog(){
		final EditText et =new EditText(mContext);
		et.setText(mbean.Nickname);
		new AlertDialog.Builder(mContext).setIcon(null).setTitle("新昵称")
		.setView(et)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String temp = et.getText().toString();
				if (!StringUtil.isEmpty(temp)) {
					if (SystemConst.CheckSensitive(temp)) {
						ToastUtil.show(mContext, "签名中包含敏感词语,请修改。", Toast.LENGTH_SHORT);
					}else {
						reNickName(temp);
					}
				}
			}
		}).setNegativeButton("取消",null).show();
	}

	/**
	 * RENICKNAME is the mHandler message code. REFERSH_SEND_DYNAMIC is the request code used to
	 * start the post publisher, and DELETE_DYNAMIC_NOTYTION is a result code that rebuilds the
	 * post fragment.
	 */
	private final int RENICKNAME = 17;
	int iYears = 0;
	String patha = "";
	int REFERSH_SEND_DYNAMIC = 1536;
	int DELETE_DYNAMIC_NOTYTION = 112;
	/**
	 * The edit fetch sends the whole profile, with every field except the nickname taken unchanged
	 * from mbean. The year field is the current year minus Age, so with year Y and Age 25 it sends
	 * Y−25.
	 */
	protected void reNickName(final String nickname) {
		WaitingView.show(mContext);
		Time t = new Time();
		t.setToNow();
		iYears = t.year - mbean.Age;
		// 更新兴趣爱好
		int hobbiesCount = mbean.hobbies.size();
		StringBuffer hobbyStr = new StringBuffer();
		if (hobbiesCount > 0) {
			int childId;
			for (int i = 0; i < hobbiesCount; i++) {
				childId = mbean.hobbies.get(i).UserInfoHobbyId;
				hobbyStr.append(String.valueOf(childId));
				if (i != hobbiesCount - 1) {
					hobbyStr.append(",");
				}
			}
		}

		final EditInfoFetch mfetch  = new EditInfoFetch();
		mfetch.addParams(nickname, mbean.Signature, iYears, mbean.ZoneID, mbean.Constellation, mbean.Mood,
				mbean.Sex, hobbyStr.toString(), mbean.Profession, mbean.Salary, mbean.Marital);

		mfetch.request(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					// On success the label is updated through mHandler and mbean keeps the new
					// name, so a later rename dialog starts from it.
					Message reNameMsg = mHandler.obtainMessage();
					reNameMsg.what = RENICKNAME;
					reNameMsg.obj = nickname;
					reNameMsg.sendToTarget();
					mbean.Nickname = nickname;
					ToastUtil.show(mContext, "保存成功", 0);
				}else {
					ToastUtil.show(mContext, mfetch.getErrorDes(), 0);
				}
			};
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Never set to true in this method, so the publisher always receives false.
		boolean hasBitmapData = false;
		LogUtil.e(TAG, "个人详情页面获取的返回值 =" + requestCode +" result "+ resultCode+" 发布类型"+flag);
		// Declared final so the async callbacks below can read getErrorDes from the same instance
		// that sent the request.
		final UpLoadUserPic up= new UpLoadUserPic();
		final UpHeadPicFetch upHeadPic = new UpHeadPicFetch();
		try {
			if (resultCode == 500) {
				setFirstFragment();
				refalshdata();
			}
			if (resultCode == 1013 ||resultCode == 8909||resultCode == DELETE_DYNAMIC_NOTYTION) {
				refershdyfragment();
			}
			if (resultCode == 1555) {
				refalshdata();
			}
			if (resultCode == 1200) {
				setFirstFragment();
			}
			// For request 1 the result code is added to the gold count, e.g. 100 gold and result
			// 300 show "400" with the gold label. The refetch then replaces the label through
			// initdata.
			if (requestCode == 1 && resultCode >=200 ) {
				mgold.setText(new StringBuilder(String.valueOf(mbean.WealthNum + resultCode)).append("\n").append("金币").toString());
				refalshdata();
			}
			if (requestCode == 2 && resultCode == 1) {
				setFirstFragment();
			}
			// When nocropHelper confirms a captured image, its path goes to
			// DynamicPublishActivity, which is started for REFERSH_SEND_DYNAMIC.
			if (flag == 2) {//发布动态
				try {
					if (nocropHelper.capituredImage(requestCode, resultCode, data)) {
						tempPhotoPathNOCROP = nocropHelper.getImageCapturePath();
						Intent intent = new Intent(mContext, DynamicPublishActivity.class);
						intent.putExtra("path",tempPhotoPathNOCROP);
						intent.putExtra("hasBitmapData", hasBitmapData);
						intent.putExtra("ShopID", String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)));
						intent.putExtra("falg_detail", true);
						startActivityForResult(intent, REFERSH_SEND_DYNAMIC);
					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
				}
			}
			if (flag == 10) {//发布背景
				try {
					// The upload runs only for request code 2 with a non-null cropped URI. Results
					// with any other request code pass through capituredImage without uploading
					// anything.
					if (cropHelper.capituredImage(requestCode, resultCode, data)) {
						tempPhotoPath = cropHelper.getImageCaptureUriCutted();
						if (tempPhotoPath != null && requestCode == 2) {
							// Kept in the field so the success callback can show it and onDestroy
							// can recycle it. A null result shows a toast instead of uploading.
							bitmap = BitmapHelper.compressImage(BitmapHelper.decodeUriAsBitmap(tempPhotoPath, mContext));
							if (bitmap == null) {
								ToastUtil.show(mContext, "获取图片失败!",  Toast.LENGTH_SHORT);
							}else{
								final UpLoadUserBackgroundImageFetch getpic = new UpLoadUserBackgroundImageFetch();
								ToastUtil.show(mContext, "照片上传中", Toast.LENGTH_SHORT);
								WaitingView.show(mContext);
								String mpicPath = tempPhotoPath.getPath();
								getpic.setParams(mpicPath);
								getpic.request(new Handler(){
									@SuppressWarnings("static-access")
									@Override
									public void handleMessage(android.os.Message msg) {
										if (msg.what == 0) {
											mbackround.setScaleType(ScaleType.FIT_XY);
											mbackround.setImageBitmap(bitmap);
											WaitingView.hide();
											ToastUtil.show(mContext, "照片上传成功",  Toast.LENGTH_SHORT);
										}else {
											WaitingView.hide();
											ToastUtil.show(mContext, getpic.getErrorDes(),  Toast.LENGTH_SHORT);
										}
									};
								});
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
				}
			}
			// Because flag holds a single value, no more than one of the image branches runs for a
			// given result.
			if (flag == 3) {//发布照片
				try {
					if (cropHelper.capituredImage(requestCode, resultCode, data)) {
						tempPhotoPath = cropHelper.getImageCaptureUriCutted();
						if (tempPhotoPath != null && requestCode == 2) {
							String myPath = tempPhotoPath.getPath();
							up.addParams(myPath);
							ToastUtil.show(mContext, "照片上传中", Toast.LENGTH_SHORT);
							WaitingView.show(mContext);
							up.request(new Handler(){
								@Override
								public void handleMessage(android.os.Message msg) {
									if (msg.what == 0) {
										WaitingView.hide();
										// Raising the local count lets GetPicsize apply the album
										// limits without a refetch.
										mbean.PicsNum = mbean.PicsNum + 1;
										refershphotofragment();
										ToastUtil.show(mContext, "照片上传成功",  Toast.LENGTH_SHORT);
									}else {
										WaitingView.hide();
										ToastUtil.show(mContext, up.getErrorDes(),  Toast.LENGTH_SHORT);
									}
								};
							});
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
				}
			} else if (flag == REHEADPIC) {//换头像
				try {
					if (reHeadPicHelper.capituredImage(requestCode, resultCode, data)) {
						tempPhotoPath = reHeadPicHelper.getImageCaptureUriCutted();
						LogUtil.v(TAG, "切换 requestCode" + requestCode + "----tempphotopath ="+tempPhotoPath); 
						if (tempPhotoPath != null && requestCode == 2 ) {
							// The compressed preview is shown before the upload finishes. Success
							// refetches the details; on failure the preview stays and an empty
							// error text is replaced by a default retry message.
							headBitmap = BitmapHelper.decodeUriAsBitmap(tempPhotoPath,mContext) ;
							if (headBitmap == null) {
								ToastUtil.show(mContext, "获取图片失败!",  Toast.LENGTH_SHORT);
							}else{
								headBitmap = BitmapHelper.compressImage(headBitmap);
								upHeadPic.addParams(tempPhotoPath.getPath());
								mhead.setImageBitmap(headBitmap);
								ToastUtil.show(mContext, "照片上传中", Toast.LENGTH_SHORT);
								WaitingView.show(mContext);
								upHeadPic.request(new Handler(){
									@Override
									public void handleMessage(android.os.Message msg){
										if (msg.what == 0) {
											WaitingView.hide();
											ToastUtil.show(mContext, "上传成功", 0);
											refalshdata();
											UserSessionManager.getUserInfo();
										}else {
											WaitingView.hide();
											String errorStr = upHeadPic.getErrorDes();
											if (StringUtil.isEmpty(errorStr)) {
												errorStr = "请求失败，请重试。";
											}
											ToastUtil.show(mContext, errorStr, 0);
										}
									};
								});
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.show(getApplicationContext(), "添加图片失败", Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (requestCode == 3021 || requestCode == 3023) {
				ToastUtil.show(mContext, "图片获取失败！", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Opens the database file on every call and looks up rows whose city_num equals mbean.ZoneID.
	 * It returns the name from the last matching row, or "" when no row matches, and closes the
	 * cursor and database before returning.
	 */
	public String getCityName() {
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1.query("mycity", null, "city_num=" + mbean.ZoneID, null, null, null, null);
		String cityName = "";
		while (cursor.moveToNext()) {
			cityName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		}
		cursor.close();
		db1.close();
		return cityName;
	}
	@Override
	public void onRefresh(OverView view) {
		mRefreshableView.finishRefresh();
	}
}
