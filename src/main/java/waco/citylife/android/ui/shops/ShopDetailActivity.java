/*
 * Shows one shop's detail screen. onCreate takes the shop from a cached JSON extra, a plain JSON
 * extra, or a server fetch by ID, and the fetch result reaches initdata through mFetcherHandler
 * messages. Once mShopInfoBean is set, initdata binds every view and wires the click handlers, and
 * those handlers read the bean without null checks. A scanned QR gift passed in the intent shows a
 * gift dialog, first waiting for a location fix when the gift can be claimed. Photos taken through
 * takepic come back in onActivityResult, where isPaiPai decides between a direct upload and the
 * publish screen.
 */
package waco.citylife.android.ui.shops;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.ShopQRCodeGiftsBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddFavoriteFetch;
import waco.citylife.android.fetch.CheckInShopFetch;
import waco.citylife.android.fetch.GetShopDataByIDFetch;
import waco.citylife.android.fetch.IsFavoritesShop;
import waco.citylife.android.fetch.MyFeelingFetch;
import waco.citylife.android.fetch.SubmitQRCodeGiftsFetch;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.shopmanager.IdentificationActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationActivity;
import waco.citylife.android.ui.weibotrends.DynamicPublishActivity;
import waco.citylife.android.util.BitmapCompUtil;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

/**
 * The two location callbacks overridden at the bottom, afterlocation and dosomething, both only
 * queue the QR gift alert on mFetcherHandler.
 */
public class ShopDetailActivity extends BaseLocationActivity {

	private final String TAG = "ShopDetailActivity";

	// 界面片段常量
	int disHeight;
	/**
	 * Assigned only inside initdata, so it is still null when a fetch by ID fails before any
	 * binding; the error branches check for null before hiding it.
	 */
	RelativeLayout mLoadingView;// 加载view
	/**
	 * When non-empty, this extra wins over ShopData and the server fetch, and initdata receives
	 * true as its flag.
	 */
	String mShopCacheData;

	// 数据常量
	int mShopID;
	/**
	 * onCreate replaces this empty default with the QRInfo extra, which may be null; initdata
	 * checks for emptiness before parsing it.
	 */
	String qcCodeInfo = "";
	private Button mback, mAttentionBtn, mShareBtn;
	private TextView mshopname;

	// 商家实体
	private ShopBean mShopInfoBean;
	/**
	 * Parsed from qcCodeInfo in initdata; giftClick and showQRGifts read its ID, names and
	 * IfYouCanGet flag, so it must be set before the gift dialog exists.
	 */
	ShopQRCodeGiftsBean mQrBean;

	// 工具
	private WeiXinShareHelper weixinsharehelper;
	/**
	 * Kept so showQRGifts does not stack a second dialog while one is showing; getQRcodeGift
	 * dismisses it after a claim attempt.
	 */
	Dialog mQRDialog;

	// 拍拍相关
	private ImageView shopIcon;
	/**
	 * Camera helper that both the long press and the quick-photo tab use; its captures are read
	 * back in onActivityResult.
	 */
	private ImageCropHelper takepic;

	/** 随手拍布局 */
	private RelativeLayout mWriteNoteRly, mPaiPaiRly, mAddMaRly, mEvaRly,
			mUpErrorRly;

	// 请求数据实例
	GetShopDataByIDFetch mShopInfoFetch = new GetShopDataByIDFetch();

	/**
	 * Message codes posted to mFetcherHandler; the fetch callback and the location callbacks turn
	 * their outcome into one of these, so the UI work stays in one handler.
	 */
	final int ACTION_INIT_DATA_BY_ID = 10001, ACTION_SHOW_QRGIFT_ALERT = 10002,
			ACTION_BY_ID_GET_INFO_ERROR = 10003, ACTION_NO_FOUND_SHOP = 10004;
	/**
	 * Created as a field while the activity is being built, so it is bound to the main looper and
	 * its UI updates run on the main thread.
	 */
	private Handler mFetcherHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 扫描二维码后弹出提示窗口
			if (msg.what == ACTION_SHOW_QRGIFT_ALERT) {
				showQRGifts();
			}
			// 初始化商家信息后刷新商家UI
			if (msg.what == ACTION_INIT_DATA_BY_ID) {
				WaitingView.hide();
				// Shop data that was fetched, not cached, so initdata gets false just as it does
				// for the ShopData extra.
				initdata(false);// 初始化数据
			}
			// 商家信息请求失败
			if (msg.what == ACTION_BY_ID_GET_INFO_ERROR) {
				WaitingView.hide();
				// Shows the fetch's own error text. No view has been bound yet, so the screen
				// stays empty apart from this toast.
				ToastUtil.show(mContext, mShopInfoFetch.getErrorDesc(), 0);
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
			}

			if (msg.what == ACTION_NO_FOUND_SHOP) {
				WaitingView.hide();
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				ToastUtil.show(mContext, "查无此商家。", 0);
			}
		}
	};

	// 类变量
	boolean isCanClick = true, isFavorites = false;
	int index = 0;

	private final double EARTH_RADIUS = 6378137.0;
	// 二维码签到到状态码
	String CheckInErrorInfo = "定位失败，请重新定位";

	// 数据添加到系属
	private AddFavoriteFetch addAttFetch = new AddFavoriteFetch();

	/**
	 * Gets the first mShopInfoBean; all later screens and handlers use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_main);
		takepic = new ImageCropHelper(this, false, "发布商户动态，在商户附近，才能附带位置信息，并在该商户动态内显示！");

		// A missing SHOP_ID extra falls back to 1, and that is the ID fetched when neither JSON
		// extra is present.
		mShopID = getIntent().getIntExtra("SHOP_ID", 1);
		qcCodeInfo = getIntent().getStringExtra("QRInfo");

		String mShopData = getIntent().getStringExtra("ShopData");
		mShopCacheData = getIntent().getStringExtra("ShopCacheData");
		mback = (Button) findViewById(R.id.back_btn);
		mback.setOnClickListener(mTitleClick);
		// Source order is cache string, then ShopData string, then a network fetch. Only the fetch
		// path binds the UI later, from mFetcherHandler.
		if (!StringUtil.isEmpty(mShopCacheData)) {
			mShopInfoBean = ShopBean.get(mShopCacheData);
			initdata(true);
		} else if (!StringUtil.isEmpty(mShopData)) {
			mShopInfoBean = ShopBean.get(mShopData);
			initdata(false);
		} else {
			getShopListByID(mShopID);
		}

	}

	/**
	 * Sends the ID as a string and keeps only the first shop in the returned list. A callback what
	 * of 0 with an empty list becomes "not found", and any other what becomes an error. Each path
	 * ends in a mFetcherHandler message that hides the WaitingView shown here.
	 */
	private void getShopListByID(int shopId) {
		WaitingView.show(mContext);
		String shopIdList = String.valueOf(shopId);
		mShopInfoFetch.setParams(shopIdList);
		mShopInfoFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					List<ShopBean> temp = mShopInfoFetch.getList();
					int len = temp.size();
					if (len > 0) {
						mShopInfoBean = temp.get(0);
						mFetcherHandler.sendEmptyMessage(ACTION_INIT_DATA_BY_ID);
					} else {
						mFetcherHandler.sendEmptyMessage(ACTION_NO_FOUND_SHOP);
					}
				} else {
					mFetcherHandler
							.sendEmptyMessage(ACTION_BY_ID_GET_INFO_ERROR);
				}

			}
		});

	}

	/**
	 * Puts ShopPlusInfoFragment into frag_main and records a back-stack entry.
	 * commitAllowingStateLoss lets this run from the async fetch path even after the activity's
	 * state has been saved, without throwing.
	 */
	public void addPlusInfo() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment mTafrag = getSupportFragmentManager().findFragmentByTag(
				"shop_ta");
		if (mTafrag == null) {
			mTafrag = ShopPlusInfoFragment.newinstance(mShopInfoBean.ShopID,
					mShopInfoBean.SerElement, mShopInfoBean.ShopName);
		}
		ft.replace(R.id.frag_main, mTafrag, "shop_plus_info");
		ft.addToBackStack("shop_del_plusinfo");
		ft.commitAllowingStateLoss();
	}

	/**
	 * Does nothing when mShopInfoBean is null. Otherwise it binds every view, sets all click
	 * listeners, handles the QR gift extra, asks for favorite state and adds the plus-info
	 * fragment. Views are looked up here rather than in onCreate, so they stay unset until a bean
	 * exists.
	 */
	private void initdata(boolean isCacheData) {

		if (mShopInfoBean != null) {

			shopIcon = (ImageView) findViewById(R.id.icon);/* 商家图片 */

			mAttentionBtn = (Button) findViewById(R.id.attention_btn);

			mShareBtn = (Button) findViewById(R.id.share_btn);

			mAttentionBtn.setOnClickListener(mTitleClick);
			mShareBtn.setOnClickListener(mTitleClick);

			mLoadingView = (RelativeLayout) findViewById(R.id.load_rly);

			mWriteNoteRly = (RelativeLayout) findViewById(R.id.write_note_rly);

			mPaiPaiRly = (RelativeLayout) findViewById(R.id.paipai_rly);

			mAddMaRly = (RelativeLayout) findViewById(R.id.add_shop_ma_rly);

			mEvaRly = (RelativeLayout) findViewById(R.id.eva_rly);

			mUpErrorRly = (RelativeLayout) findViewById(R.id.up_error_rly);

			mWriteNoteRly.setOnClickListener(mTabClick);
			mPaiPaiRly.setOnClickListener(mTabClick);
			mEvaRly.setOnClickListener(mTabClick);
			mUpErrorRly.setOnClickListener(mTabClick);
			mAddMaRly.setOnClickListener(mTabClick);

			RelativeLayout mAddressRly = (RelativeLayout) findViewById(R.id.shop_detail_address_ly);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.shop_tag_rly);

			RelativeLayout mShopNearly = (RelativeLayout) findViewById(R.id.shop_near_rly);

			RelativeLayout mTelRly = (RelativeLayout) findViewById(R.id.tel_rly);

			mAddressRly.setOnClickListener(mTabClick);
			mShopNearly.setOnClickListener(mTabClick);
			mTelRly.setOnClickListener(mTabClick);

			RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
			// StarNumber is cast to float for the RatingBar; fractional values show as partial
			// stars.
			ratingBar.setRating((float) mShopInfoBean.StarNumber);
			imageLoader.displayImage(mShopInfoBean.SmallPicUrl, shopIcon,
					options_nopic);
			shopIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ShopPhotoActivity.class);
					intent.putExtra("ID", mShopInfoBean.ShopID);
					startActivity(intent);
				}
			});
			mshopname = (TextView) findViewById(R.id.name);
			/**
			 * 特色，人均，服务，环境等
			 */
			final TextView avg = (TextView) findViewById(R.id.comsumer_avg);
			TextView grade = (TextView) findViewById(R.id.grade);
			TextView address = (TextView) findViewById(R.id.shop_detail_address);
			TextView tel = (TextView) findViewById(R.id.tel_num);
			TextView time = (TextView) findViewById(R.id.shop_time);
			TextView recom = (TextView) findViewById(R.id.shop_net_recom);
			TextView shopTag = (TextView) findViewById(R.id.shop_tag);
			TextView shopPic = (TextView) findViewById(R.id.pic_count);
			shopPic.setText(String.valueOf(mShopInfoBean.PicNums));
			/* 人均 */
			if (mShopInfoBean.AvgPrice <= 0) {
				// A price of zero or less hides the label with INVISIBLE, which keeps its layout
				// space, and clears the text.
				avg.setVisibility(View.INVISIBLE);
				avg.setText("");
			} else {
				avg.setVisibility(View.VISIBLE);
				avg.setText("人均:  " + mShopInfoBean.AvgPrice + "元");
			}
			/* 口味，环境，服务 */
			grade.setText("服务:  " + mShopInfoBean.ServiceNum + "  氛围:  "
					+ mShopInfoBean.MoodNum + "  环境:  "
					+ mShopInfoBean.EnvironmentNum);
			/* 地址 */
			if (StringUtil.isEmpty(mShopInfoBean.Address)) {
				// This and each optional field below fall back to a single space when the bean's
				// text is empty.
				address.setText(" ");
			} else {
				address.setText(mShopInfoBean.Address);
			}
			/* 电话 */
			if (StringUtil.isEmpty(mShopInfoBean.Tel)) {
				tel.setText(" ");
			} else {
				tel.setText(mShopInfoBean.Tel);
			}
			/* 营业时间 */
			if (StringUtil.isEmpty(mShopInfoBean.ShopHours)) {
				time.setText(" ");
			} else {
				time.setText(mShopInfoBean.ShopHours);
			}
			/* 推荐菜 */
			if (StringUtil.isEmpty(mShopInfoBean.RecDishes)) {
				recom.setText(" ");
			} else {
				recom.setText(mShopInfoBean.RecDishes);
			}
			/* 标签 */
			if (StringUtil.isEmpty(mShopInfoBean.Keyword)) {
				shopTag.setText(" ");
			} else {
				shopTag.setText(mShopInfoBean.Keyword);
			}
			mshopname.setText(mShopInfoBean.ShopName);

			// A long press starts a capture only when logged in. Otherwise it opens login and
			// returns false, which leaves the press unconsumed.
			mWriteNoteRly.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					boolean consumed = false;
					// 长按拍照
					if (UserSessionManager.isLogin()) {
						takepic.take();
						consumed = true;
					} else {
						ToastUtil.show(mContext, "请先登录用户后再签到!", 0);
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
					return consumed;
				}
			});

			// 处理扫码传入的二维码礼品信息
			try {
				// Parse failures, or a null IfYouCanGet, throw inside this try and are only
				// printed, so binding continues without a dialog.
				if (!StringUtil.isEmpty(qcCodeInfo)) {
					mQrBean = ShopQRCodeGiftsBean.getBean(qcCodeInfo);
					if (mQrBean != null) {
						// "Y" means the gift can be claimed, so a location fix is requested first
						// and the dialog opens from the location callbacks. Any other value shows
						// the dialog right away.
						if (mQrBean.IfYouCanGet.equals("Y")) {
							startdolocation();
						} else {
							showQRGifts();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Favorite state is only queried for a logged-in user; otherwise the attention button
			// keeps its layout default.
			if (UserSessionManager.isLogin()) {
				myFavorRequest();
			}

			addPlusInfo();
		}
	}

	public void callTelJob() {
		// A comma-separated Tel offers a picker. For example, "111,222" splits into two choices,
		// and an index outside 0..1, such as a cancel, dials nothing. A single number goes
		// straight to the dialer. DIAL only opens the dialer and does not place the call.
		if (mShopInfoBean.Tel.contains(",")) {
			final String[] phone = mShopInfoBean.Tel.split(",");
			int x = 0, y = -1000;
			MMAlert.showAlert(mContext, "请选择拨出号码", phone, null,
					new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {
							// Guards the array index, since the alert may report values outside
							// the list.
							if (whichButton >= 0 && whichButton < phone.length) {
								Intent myIntentDial = new Intent(
										"android.intent.action.DIAL", Uri
												.parse("tel:"
														+ phone[whichButton]));
								startActivity(myIntentDial);
							}
						}
					}, x, y);

		} else {
			Intent myIntentDial = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + mShopInfoBean.Tel));
			startActivity(myIntentDial);
		}
	}

	protected void myFavorRequest() {
		// When the request succeeds (what 0), an error code of 0 from the fetch marks the shop as
		// already followed and shows the cancel drawable. If the request itself fails, neither
		// isFavorites nor the button changes.
		final IsFavoritesShop favorite = new IsFavoritesShop();
		favorite.setParams(mShopInfoBean.ShopID);
		favorite.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (favorite.getErrorCode() == 0) {
						isFavorites = true;
						mAttentionBtn
								.setBackgroundResource(R.drawable.btn_cel_normal);
					} else {
						isFavorites = false;
						mAttentionBtn
								.setBackgroundResource(R.drawable.btn_att_normal);
					}

				}
			};
		});
	}

	/**
	 * 判断两定位之间距离为是否可以签到
	 * 
	 * @return
	 */
	private boolean isCanSignUp() {
		// Returns false without touching CheckInErrorInfo when the current zone is not the GPS
		// zone, so the previous message remains. Otherwise it needs a stored location and a
		// distance of at most 1000 m.
		boolean canSignUp = false;
		if (SystemConst.getCurrentZoneID() == SystemConst.getGPSZoneID()) {
			LocationTempBean mLocationBean = LocationTempBean
					.getSharePrefsLocation(SystemConst.appContext);
			if (mLocationBean == null) {
				canSignUp = false;
				CheckInErrorInfo = "定位失败";
			} else {
				long distance = 0;
				long getdistance = SharePrefs.get(mContext,
						"key_shop_distance", -1);
				// A distance saved under key_shop_distance takes priority over one computed from
				// the coordinates; -1 means none has been saved.
				if (getdistance != -1) {
					distance = getdistance;
				} else {
					distance = (long) gps2m(mShopInfoBean.ALat,
							mShopInfoBean.ALng, mLocationBean.lat,
							mLocationBean.lng);
				}
				LogUtil.v(TAG, "Baidu Location.distance: " + distance);
				// The boundary is inclusive: 1000 m passes and 1001 m fails with the distance
				// message.
				if (distance <= 1000) {
					canSignUp = true;
				} else {
					canSignUp = false;
					CheckInErrorInfo = "距离大于1000m";
				}
			}
		}

		return canSignUp;
	}

	/**
	 * Haversine distance in metres on a sphere with EARTH_RADIUS. For example, two points one
	 * degree of latitude apart give a central angle of about 0.0174533 rad, which is about
	 * 111319.49 m.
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
		// Math.round returns a long, so the division by 10000 is integer division and the result
		// is whole metres; 111319.49 becomes 111319.0.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/**
	 * 微信分享帮助类
	 */
	private void initsharehelper() {
		// A new helper is built on every share tap. Its send override reads mShopInfoBean when the
		// user picks a target, not when the helper is created.
		weixinsharehelper = new WeiXinShareHelper(mContext) {
			@Override
			public void sendMegToWX(boolean WXScene) {
				// mBitmap comes from the helper and is scaled to a fixed 100x80 thumbnail with
				// filtering.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 100, 80,
						true);
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://share.example/Shop/"
						+ mShopInfoBean.ShopID + ".html";

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				// name
				msg.title = String.valueOf(mShopInfoBean.ShopName);
				// dec
				msg.description = mShopInfoBean.ShopDesc;
				// 缩略图
				msg.setThumbImage(thumbBmp);
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
				req.message = msg;

				// true selects scene 1 and false selects scene 0. The same number is saved under
				// the "type" key together with the shop name under "wxtittle" before the request
				// is sent.
				req.scene = WXScene == true ? 1 : 0;
				int type = WXScene == true ? 1 : 0;
				SharePrefs.set(SystemConst.appContext, "wxtittle",
						String.valueOf(mShopInfoBean.ShopName));
				SharePrefs.set(SystemConst.appContext, "type", type);

				api.sendReq(req);
			}
		};
	}

	/**
	 * Only what == 2 counts as success. It records today's sign-in for this shop, clears
	 * isCanClick and shows the server message. Every other outcome only shows the message.
	 */
	protected void CheckInRequest(int action) {
		LogUtil.e(TAG,
				"Lat: " + mShopInfoBean.ALat + "  mshopBean.Lng: "
						+ mShopInfoBean.ALng);
		final CheckInShopFetch checkInFetch = new CheckInShopFetch();
		checkInFetch.setParams(mShopInfoBean.ShopID, action);
		checkInFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtil.i(TAG, "签到返回msg.what" + msg.what);
				if (msg.what == 2) {
					LogUtil.i(TAG, "签到成功");
					sharedPreferSign(currentDate());
					isCanClick = false;
					ToastUtil
							.show(mContext, checkInFetch.getErrorDes(), 0);
				} else {
					LogUtil.i(TAG, "签到不成功");
					ToastUtil
							.show(mContext, checkInFetch.getErrorDes(), 0);
				}
				// 刷新我的动态页
				if (checkInFetch.getCode() == 2) {
					// Checked separately from msg.what; this call currently only writes a log
					// line.
					refelshDynamicFragment();
				}

			}
		});
	}

	/**
	 * Reloaded from key_user_uid, with a default of 0, by both sharedPreferSign and isSign before
	 * use.
	 */
	private int mUserID;

	/**
	 * 获取当前的日期字符串 yyyy年MM月dd日
	 * 
	 * @return 当前的日期字符串
	 */
	public String currentDate() {
		// Uses the same pattern as isSign; the two strings must match exactly for a same-day
		// comparison.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String currentDate = formatter.format(curDate);
		return currentDate;
	}

	/**
	 * Holds one sign-in date, one user ID and one string of shop IDs in the SignDate preferences,
	 * and overwrites the date with the given one each time.
	 */
	public void sharedPreferSign(String date) {
		mUserID = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		SharedPreferences sharedPreferences = getSharedPreferences("SignDate",
				MODE_PRIVATE);

		String shopIds = sharedPreferences.getString("shopIds", "");
		int signUserId = sharedPreferences.getInt("UserID", 0);
		// A different stored user restarts the list with just this shop.
		if (signUserId != mUserID) {
			shopIds = mShopInfoBean.ShopID + "";
		} else {
			// IDs are appended with no separator. For example, stored "12" plus shop 34 gives
			// "1234".
			shopIds = shopIds + mShopInfoBean.ShopID;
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
	 * Needs mQrBean. It builds a new dialog when none exists or the previous one is no longer
	 * showing, so repeated location callbacks do not open duplicates.
	 */
	private void showQRGifts() {
		if (mQrBean != null) {
			if (mQRDialog == null) {
				mQRDialog = MMAlert.showQRCodeGiftAlert(mContext,
						mShopInfoBean.ShopName, mQrBean.GiftName, "人气+"
								+ mQrBean.PopularityNum, imageLoader,
						mQrBean.GiftUrl, mQrBean.IfYouCanGet, giftClick);
			} else if (!mQRDialog.isShowing()) {
				mQRDialog = MMAlert.showQRCodeGiftAlert(mContext,
						mShopInfoBean.ShopName, mQrBean.GiftName, "人气+"
								+ mQrBean.PopularityNum, imageLoader,
						mQrBean.GiftUrl, mQrBean.IfYouCanGet, giftClick);
			}
		}
	}

	/**
	 * The two dialog buttons send the same gift ID with action 0 (get_btn) or action 1
	 * (get_check_btn).
	 */
	protected View.OnClickListener giftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			/**
			 * TODO 二维码优惠活动
			 */
			if (id == R.id.get_btn) {
				getQRcodeGift(0, mQrBean.ID);
			} else if (id == R.id.get_check_btn) {
				getQRcodeGift(1, mQrBean.ID);
			}
		}
	};

	/**
	 * 领取二维码签到
	 * 
	 * @param Action
	 * @param ID
	 */
	private void getQRcodeGift(int Action, int ID) {
		// Reads the stored location for its coordinates. If none is stored, the null access
		// throws, and the catch only dismisses the dialog without a request.
		try {

			final SubmitQRCodeGiftsFetch mgetFetch = new SubmitQRCodeGiftsFetch();
			LocationTempBean mLocal = LocationTempBean
					.getSharePrefsLocation(SystemConst.appContext);

			mgetFetch.setParams(ID, SystemConst.getAndroidDeviceID(mContext),
					Action, String.valueOf(mLocal.lat),
					String.valueOf(mLocal.lng));
			mgetFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// what == 1 is the success code here. The dialog is dismissed in every
					// callback outcome, and the server message is shown either way.
					if (msg.what == 1) {
						ToastUtil.show(mContext, mgetFetch.getErrorDes(), 0);
						if (mQRDialog != null) {
							mQRDialog.dismiss();
						}

					} else {
						ToastUtil.show(mContext, mgetFetch.getErrorDes(), 0);
					}
					if (mQRDialog != null) {
						mQRDialog.dismiss();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			if (mQRDialog != null) {
				mQRDialog.dismiss();
			}

		}

	}

	private void refelshDynamicFragment() {
		// Only logs; nothing is refreshed.
		LogUtil.v(TAG, "签到成功-------更新适配器");

	}

	/**
	 * True only when the stored date is today, the stored user is the current user, and the stored
	 * ID string contains this shop's ID as a substring.
	 */
	public boolean isSign() {
		boolean result = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String currentDate = formatter.format(curDate);

		SharedPreferences sharedPreferences = getSharedPreferences("SignDate",
				MODE_PRIVATE);
		String signDate = sharedPreferences.getString("signDate", "");
		int userId = sharedPreferences.getInt("UserID", 0);
		String shopIds = sharedPreferences.getString("shopIds", "");

		mUserID = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);

		LogUtil.i(TAG, "currentDate = " + currentDate + " signDate= "
				+ signDate + "  单前用户= " + mUserID + " 签到用户=" + userId
				+ " shopIds =" + shopIds + "shopid" + mShopInfoBean.ShopID);
		// When the stored user differs, only shopIds is cleared in preferences. signDate and
		// UserID stay as they were.
		if (userId != mUserID) {
			shopIds = "";
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("shopIds", "");
			editor.commit();
		}

		if (currentDate.equals(signDate)
				&& userId == mUserID
				&& shopIds.contains(String.valueOf(mShopInfoBean.ShopID))) {
			result = true;
		}

		return result;
	}

	/**
	 * Sends a captured photo to upload or to the publish screen, depending on isPaiPai.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.v("TrendFragment", "商户详情获取到的resultcode " + resultCode);
		boolean hasBitmapData = false;
		try {
			// The listed result codes are rejected before takepic is asked, and only a capture
			// that takepic accepts goes further. Any exception in this block is swallowed without
			// a message.
			if (resultCode != 12288
					&& resultCode != 16384
					&& resultCode != 8192
					&& resultCode != 512
					&& resultCode != 1281
					&& takepic.capituredImage(requestCode, resultCode, data)) {
				String patha;
				// isPaiPai keeps whatever the last tab tap set. With the default false, a
				// long-press capture goes to DynamicPublishActivity with the path and shop
				// coordinates.
				if (isPaiPai) {
					patha = takepic.getImageCapturePaths();
					ToastUtil.show(mContext, "路径：" + patha, 0);
					UpShopPhoto(patha);
				} else {
					patha = takepic.getImageCapturePaths();
					Intent intent = new Intent(mContext,
							DynamicPublishActivity.class);
					intent.putExtra("path", patha);
					intent.putExtra("hasBitmapData", hasBitmapData);
					intent.putExtra("ShopID",
							String.valueOf(mShopInfoBean.ShopID));
					intent.putExtra("ShopName", mShopInfoBean.ShopName);
					intent.putExtra("isComeFromShop", true);
					intent.putExtra("SaveShopPic", 0);
					intent.putExtra("LAT", mShopInfoBean.ALat);
					intent.putExtra("LNG", mShopInfoBean.ALng);

					startActivityForResult(intent, 200);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param patha
	 */
	private void UpShopPhoto(String patha) {
		// An empty path or a failed decode shows a toast and stops. Otherwise the image is decoded
		// at a reduced sample size, compressed and uploaded against the shop ID.
		if (StringUtil.isEmpty(patha)) {
			ToastUtil.show(mContext, "获取图片失败，请重试！", 0);
			return;
		}
		Bitmap bm = BitmapCompUtil.getBitmapBySampleSize(patha);
		if (bm == null) {
			ToastUtil.show(mContext, "获取图片失败！", 1);
			return;
		}
		Bitmap mbitmap = BitmapCompUtil.compressImage(bm);

		WaitingView.show(mContext);
		final MyFeelingFetch upShopFetch = new MyFeelingFetch();
		upShopFetch.addParams(mShopInfoBean.ShopID, mbitmap);
		upShopFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// 上传成功
					ToastUtil.show(mContext, upShopFetch.getErrorDes(), 0);
				} else {
					ToastUtil.show(mContext, upShopFetch.getErrorDes(), 0);
				}
				// The WaitingView is hidden in both outcomes, and both show the server's message.
				WaitingView.hide();

			}
		});

	}

	public void onResume() {
		super.onResume();
	};

	public void onPause() {
		super.onPause();

	}

	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// A first back press finishes the activity directly instead of using the default handling.
		// Repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// 点击事件响应
	public View.OnClickListener mTitleClick = new View.OnClickListener() {
		// Following flips isFavorites and the drawable before the request is sent. The request
		// sends 1 to follow or 0 to unfollow, and the toast reads the flipped flag. addAttFetch is
		// one shared instance, reused on every tap.
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_btn) {
				finish();
			} else if (id == R.id.attention_btn) { // 关注、取消关注
				if (UserSessionManager.isLogin()) {
					WaitingView.show(mContext);
					isFavorites = !isFavorites;
					if (isFavorites) {
						mAttentionBtn
								.setBackgroundResource(R.drawable.btn_cel_normal);
						addAttFetch.addParams(mShopInfoBean.ShopID, 1);
					} else {
						mAttentionBtn
								.setBackgroundResource(R.drawable.btn_att_normal);
						addAttFetch.addParams(mShopInfoBean.ShopID, 0);
					}

					addAttFetch.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							WaitingView.hide();
							if (msg.what == 0) {
								if (isFavorites)
									ToastUtil.show(mContext, "关注成功", 0);
								else
									ToastUtil.show(mContext, "取消关注", 0);
							} else {
								ToastUtil.show(mContext,
										addAttFetch.getErrorDes(), 0);
							}
						}
					});
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}
			} else if (id == R.id.share_btn) {
				initsharehelper();
				weixinsharehelper.shareProductDialog(mShopInfoBean.SmallPicUrl);
			}

		}
	};

	/**
	 * Handles the tab rows. Most actions that change data go to login first when the user is
	 * logged out, while rating, address, calling and nearby shops work without login.
	 */
	public View.OnClickListener mTabClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.write_note_rly) {
				if (UserSessionManager.isLogin()) {
					isPaiPai = false;
					Intent intent = new Intent(mContext,
							DynamicPublishActivity.class);
					intent.putExtra("hasBitmapData", false);
					intent.putExtra("ShopID",
							String.valueOf(mShopInfoBean.ShopID));
					intent.putExtra("ShopName", mShopInfoBean.ShopName);
					intent.putExtra("isComeFromShop", true);
					intent.putExtra("SaveShopPic", 0);
					intent.putExtra("ForceUpload", "N");
					intent.putExtra("LAT", mShopInfoBean.ALat);
					intent.putExtra("LNG", mShopInfoBean.ALng);

					startActivityForResult(intent, 200);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			} else if (id == R.id.paipai_rly) {
				/**
				 * TODO 随手拍，直接弹出拍照界面
				 */
				isPaiPai = true;
				// isPaiPai has already been set to true before the login check, so a later capture
				// from any path is uploaded directly.
				if (UserSessionManager.isLogin()) {
					takepic.doTakePhoto();
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			} else if (id == R.id.eva_rly) {
				// 评价
				Intent commentintent = new Intent(mContext,
						MyFeelingActivity.class);
				commentintent.putExtra("ShopID", mShopInfoBean.ShopID);
				startActivity(commentintent);
			} else if (id == R.id.up_error_rly) {
				// 报错纠正
				if (!UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// The bean is handed over through CacheDataPools, keyed by the target
					// activity's simple class name, instead of through intent extras.
					CacheDataPools.put(
							ReportCorrLbsWithShopActivity.class.getSimpleName(),
							mShopInfoBean);
					startActivity(new Intent(mContext,
							ReportCorrLbsWithShopActivity.class));
				}
			} else if (id == R.id.shop_detail_address_ly) {
				// The map screen expects a list, so the single shop is wrapped in a one-element
				// list under its own class-name key.
				List<ShopBean> data = new ArrayList<ShopBean>();
				data.add(mShopInfoBean);
				CacheDataPools.put(
						ShopLocationActivity.class.getSimpleName(), data);

				Intent intent = new Intent(mContext, ShopLocationActivity.class);
				startActivity(intent);
			} else if (id == R.id.tel_rly) {
				/**
				 * TODO 打电话跳转到拨号界面
				 */
				if (!StringUtil.isEmpty(mShopInfoBean.Tel))
					callTelJob();

			} else if (id == R.id.shop_near_rly) {// 附近商家
				Intent intent = new Intent(mContext, NearShopActivity.class);
				intent.putExtra("ALat", mShopInfoBean.ALat);
				intent.putExtra("ALng", mShopInfoBean.ALng);
				// Passes mShopID from the intent, which defaults to 1, rather than the bean's
				// ShopID.
				intent.putExtra("ShopID", mShopID);
				startActivity(intent);
			} else if (id == R.id.add_shop_ma_rly) {// 关联二维码
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext,
							IdentificationActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}

			}
		}
	};

	/**
	 * Set by the write-note and quick-photo tabs; onActivityResult reads it to choose between
	 * direct upload (true) and the publish screen (false).
	 */
	boolean isPaiPai = false;

	/**
	 * Posts to mFetcherHandler instead of showing the dialog here, so dialog creation goes through
	 * the main-looper handler.
	 */
	@Override
	public void afterlocation(AMapLocation location, LocationTempBean locationbean) {
		mFetcherHandler.sendEmptyMessage(ACTION_SHOW_QRGIFT_ALERT);
	}

	/**
	 * Same action as afterlocation: the QR gift alert is queued, whichever location callback
	 * fires.
	 */
	@Override
	public void dosomething() {
		mFetcherHandler.sendEmptyMessage(ACTION_SHOW_QRGIFT_ALERT);

	}

}
