/*
 * Shows a read-only preview of a shop that the user has just entered and lets them upload it. The
 * shop comes from the ShopBean passed in the intent under "PreViewData". onCreate builds the
 * opening-hours text, then initdata fills every view from the bean and turns the title's attention
 * button into a submit button that calls sendInfo. Every other tab only shows a toast saying that
 * nothing can be done in preview. Fetch requests report back through Handler messages, and
 * mFetcherHandler turns its three message codes into a redraw, an error toast or the QR gift
 * dialog. Check-in state is kept in the "SignDate" shared preferences file, which sharedPreferSign
 * writes and isSign reads.
 */
package waco.citylife.android.ui.shops;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import waco.citylife.android.fetch.AddShopInfoFetch;
import waco.citylife.android.fetch.CheckInShopFetch;
import waco.citylife.android.fetch.GetShopDataByIDFetch;
import waco.citylife.android.fetch.IsFavoritesShop;
import waco.citylife.android.fetch.SubmitQRCodeGiftsFetch;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationActivity;
import waco.citylife.android.ui.weibotrends.DynamicPublishActivity;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

/**
 * 添加商家后的详情页面
 * 
 */
public class PreviewShopDetailActivity extends BaseLocationActivity {
	/**
	 * Used as the tag by the log call in refelshDynamicFragment; the other log calls pass literal
	 * tags.
	 */
	private final String TAG ="PreviewShopDetailActivity";
	int disHeight;
	int index = 0;
	String qcCodeInfo = "";
	// 从别的界面传进来的 shopBean
	private ShopBean mShopInfoBean;
	private TextView mshopname;
	private ImageView shopIcon;
	private Button mback;
	private Button mAttentionBtn; // 提交
	private Button mShareBtn; // 不需要
	private RelativeLayout mWriteNoteRly;
	private RelativeLayout mPaiPaiRly;
	private RelativeLayout mEvaRly;
	private RelativeLayout mUpErrorRly;
	/**
	 * Re-read from the "key_user_uid" preference (default 0) by sharedPreferSign and isSign just
	 * before each use, so it is never relied on between calls.
	 */
	private int mUserID;
	/** 获取此商家得二维码 */
	ShopQRCodeGiftsBean mQrBean;
	// 根据id初始化信息
	GetShopDataByIDFetch mShopInfoFetch = new GetShopDataByIDFetch();
	/**
	 * Message codes that mFetcherHandler dispatches on; they only need to differ from one another.
	 */
	final int ACTION_INIT_DATA_BY_ID = 10001;
	final int ACTION_SHOW_QRGIFT_ALERT = 10002;
	final int ACTION_BY_ID_GET_INFO_ERROR = 10003;
	/**
	 * Created during field initialisation on the activity's thread, so the redraw, toast and
	 * dialog work it does runs on the UI thread even when posted from callbacks.
	 */
	private Handler mFetcherHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ACTION_SHOW_QRGIFT_ALERT) {
				showQRGifts();
			}
			if (msg.what == ACTION_INIT_DATA_BY_ID) {
				// Redraws all views from mShopInfoBean after getShopListByID reports success.
				initdata(false);
			}
			if (msg.what == ACTION_BY_ID_GET_INFO_ERROR) {
				ToastUtil.show(mContext, mShopInfoFetch.getErrorDesc(), 0);
			}
		};
	};
	/**
	 * Set to false once a check-in succeeds in CheckInRequest.
	 */
	boolean isCanClick = true;
	/**
	 * initdata attaches this listener to the back button only; the attention button gets its own
	 * listener that calls sendInfo.
	 */
	public View.OnClickListener mTitleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_btn) {
				finish();
			} else if (id == R.id.attention_btn) {
				// A user who is not logged in is sent to LoginActivity and no request is made.
				if (UserSessionManager.isLogin()) {
					WaitingView.show(mContext);
					// The flag is flipped before the request, so the background, the parameter (1
					// adds, 0 removes) and the success toast all reflect the new state.
					isFavorites = !isFavorites;
					if (isFavorites) {
						mAttentionBtn.setBackgroundResource(R.drawable.btn_cel_normal);
						addAttFetch.addParams(mShopInfoBean.ShopID, 1);
					} else {
						mAttentionBtn.setBackgroundResource(R.drawable.btn_att_normal);
						addAttFetch.addParams(mShopInfoBean.ShopID, 0);
					}
					addAttFetch.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							WaitingView.hide();
							// A what value of 0 means the request succeeded; any other value shows
							// the fetch's error text.
							if (msg.what == 0) {
								if (isFavorites) {
									ToastUtil.show(mContext, "关注成功", 0);
								} else {
									ToastUtil.show(mContext, "取消关注", 0);
								}
							} else {
								ToastUtil.show(mContext, addAttFetch.getErrorDes(), 0);
							}
						}
					});
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			} else if (id == R.id.share_btn) {
				// A new helper is built on each tap, so its sendMegToWX override uses the current
				// bean.
				initsharehelper();
				weixinsharehelper.shareProductDialog(mShopInfoBean.SmallPicUrl);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_main);

		// The caller must supply this extra, because the next statement dereferences the bean
		// without checking it.
		mShopInfoBean = (ShopBean) getIntent().getSerializableExtra("PreViewData");

		// Start "09:00" with end "22:00" gives "09:00-22:00". If either time is empty the hours
		// become "", and sendInfo uploads that blank value.
		if (StringUtil.isEmpty(mShopInfoBean.startTime) || StringUtil.isEmpty(mShopInfoBean.endTime)) {
			mShopInfoBean.ShopHours = "";
		} else {
			mShopInfoBean.ShopHours = mShopInfoBean.startTime + "-" + mShopInfoBean.endTime;
		}

		// Draws the preview straight from the passed bean, without a network request.
		initdata(true);
	}

	/** 根据商家id获取相关信息 */
	private void getShopListByID(int shopId) {
		// The result is routed through mFetcherHandler codes rather than handled here.
		WaitingView.show(mContext);
		String shopIdList = String.valueOf(shopId);
		mShopInfoFetch.setParams(shopIdList);
		mShopInfoFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mFetcherHandler.sendEmptyMessage(ACTION_INIT_DATA_BY_ID);
				} else {
					mFetcherHandler.sendEmptyMessage(ACTION_BY_ID_GET_INFO_ERROR);
				}
			}
		});
	}

	/**
	 * Can run more than once (onCreate, and again after a fetch by ID); each run looks up the
	 * views again and resets their listeners and text. Nothing is drawn if the bean is null.
	 */
	private void initdata(boolean isCacheData) {
		if (mShopInfoBean != null) {
			RelativeLayout loadView = (RelativeLayout) findViewById(R.id.load_rly);
			loadView.setVisibility(View.GONE);
			shopIcon = (ImageView) findViewById(R.id.icon);
			mback = (Button) findViewById(R.id.back_btn);
			mAttentionBtn = (Button) findViewById(R.id.attention_btn);
			mShareBtn = (Button) findViewById(R.id.share_btn);
			mback.setOnClickListener(mTitleClick);
			// Sharing is hidden in preview, and the attention button is restyled as a white submit
			// button whose width is the trends_image_size dimension.
			mShareBtn.setVisibility(View.GONE);
			int btnWi = getResources().getDimensionPixelSize(R.dimen.trends_image_size);
			mAttentionBtn.setText("提交");
			mAttentionBtn.getLayoutParams().width = btnWi;
			mAttentionBtn.setTextColor(Color.WHITE);
			mAttentionBtn.setBackgroundResource(R.drawable.set_table_a);
			mAttentionBtn.setGravity(Gravity.CENTER);
			// Replaces the favorite toggle with the upload.
			mAttentionBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendInfo();
				}
			});

			mWriteNoteRly = (RelativeLayout) findViewById(R.id.write_note_rly);
			mPaiPaiRly = (RelativeLayout) findViewById(R.id.paipai_rly);
			mEvaRly = (RelativeLayout) findViewById(R.id.eva_rly);
			mUpErrorRly = (RelativeLayout) findViewById(R.id.up_error_rly);
			// All of these rows lead to the same preview-only toast.
			mWriteNoteRly.setOnClickListener(mTabClick);
			mPaiPaiRly.setOnClickListener(mTabClick);
			mEvaRly.setOnClickListener(mTabClick);
			mUpErrorRly.setOnClickListener(mTabClick);

			RelativeLayout mAddressRly = (RelativeLayout) findViewById(R.id.shop_detail_address_ly);
			RelativeLayout mTagRly = (RelativeLayout) findViewById(R.id.shop_tag_rly);
			RelativeLayout mShopNearly = (RelativeLayout) findViewById(R.id.shop_near_rly);
			RelativeLayout mTelRly = (RelativeLayout) findViewById(R.id.tel_rly);
			mAddressRly.setOnClickListener(mTabClick);
			mTagRly.setOnClickListener(mTabClick);
			mShopNearly.setOnClickListener(mTabClick);
			mTelRly.setOnClickListener(mTabClick);

			// 星级
			RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
			ratingBar.setRating((float) mShopInfoBean.StarNumber);// 等级

			// 商家图片
			if (!StringUtil.isEmpty(mShopInfoBean.SmallPicUrl)) {
				// 从缓存读取图片
				logo = CacheDataPools.get(mShopInfoBean.SmallPicUrl, Bitmap.class);
				if (logo != null) {
					shopIcon.setImageBitmap(logo);
				}
			}

			// 商家名字
			mshopname = (TextView) findViewById(R.id.name);
			TextView avg = (TextView) findViewById(R.id.comsumer_avg);
			TextView grade = (TextView) findViewById(R.id.grade);
			TextView address = (TextView) findViewById(R.id.shop_detail_address);
			TextView tel = (TextView) findViewById(R.id.tel_num);
			TextView time = (TextView) findViewById(R.id.shop_time);
			TextView recom = (TextView) findViewById(R.id.shop_net_recom);
			TextView shopTag = (TextView) findViewById(R.id.shop_tag);
			TextView shopPic = (TextView) findViewById(R.id.pic_count);
			shopPic.setText(String.valueOf(mShopInfoBean.PicNums));
			avg.setText("人均:  " + mShopInfoBean.AvgPrice + "元");
			grade.setText("服务:  " + mShopInfoBean.ServiceNum + "  氛围:  " + mShopInfoBean.MoodNum + "  环境:  "
					+ mShopInfoBean.EnvironmentNum);
			address.setText(mShopInfoBean.Address);
			tel.setText(mShopInfoBean.Tel);
			// Empty fields get a single space rather than an empty string.
			if (StringUtil.isEmpty(mShopInfoBean.ShopHours)) {
				time.setText(" ");
			} else {
				time.setText(mShopInfoBean.ShopHours);
			}
			if (StringUtil.isEmpty(mShopInfoBean.RecDishes)) {
				recom.setText(" ");
			} else {
				recom.setText(mShopInfoBean.RecDishes);
			}
			if (StringUtil.isEmpty(mShopInfoBean.Keyword)) {
				shopTag.setText(" ");
			} else {
				shopTag.setText(mShopInfoBean.Keyword);
			}
			mshopname.setText(mShopInfoBean.ShopName);

		}
	}

	// 获取是否收藏
	boolean isFavorites = false;

	/** 获取是否收藏此商户 */
	protected void myFavorRequest() {
		final IsFavoritesShop favorite = new IsFavoritesShop();
		favorite.setParams(mShopInfoBean.ShopID);
		favorite.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (favorite.getErrorCode() == 0) { // 已收藏
						isFavorites = true;
						mAttentionBtn.setBackgroundResource(R.drawable.btn_cel_normal);
					} else { // 未收藏
						isFavorites = false;
						mAttentionBtn.setBackgroundResource(R.drawable.btn_att_normal);
					}
				}

			}

		});

	}

	private boolean isCanSignUp() {
		return false;
	}

	/** 转换米 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/**
	 * Earth's equatorial radius in metres, so gps2m returns metres.
	 */
	private final double EARTH_RADIUS = 6378137.000;

	private WeiXinShareHelper weixinsharehelper;
	Bitmap logo = null;

	private void initsharehelper() {
		// Builds a WeChat webpage share for this shop, with the shop name as the title and
		// ShopDesc as the description.
		weixinsharehelper = new WeiXinShareHelper(mContext) {
			@Override
			public void sendMegToWX(boolean WXScene) {
				// The helper's bitmap is scaled to a 100×80 thumbnail and set both as the thumb
				// image and as its byte data.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 100, 80, true);

				WXWebpageObject webpage = new WXWebpageObject();
				// The page address is formed from the ShopID.
				webpage.webpageUrl = "http://share.example/Shop/" + mShopInfoBean.ShopID + ".html";
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				msg.title = mShopInfoBean.ShopName + "";
				msg.description = mShopInfoBean.ShopDesc;

				msg.setThumbImage(thumbBmp);
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage"); // transaction字段用与唯一标示一个请求
				req.message = msg;
				// true sends to the timeline and false to a single chat. The matching type (1 or
				// 0) and the title are saved in SharePrefs before the request is sent.
				req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				int type = WXScene ? 1 : 0;

				SharePrefs.set(SystemConst.appContext, "wxtittle", mShopInfoBean.ShopName + "");
				SharePrefs.set(SystemConst.appContext, "type", type);
				api.sendReq(req);
			}
		};
	}

	/** 签到请求 */
	protected void CheckInRequest(int action) {
		LogUtil.e("PreviewShopDetailActivity","Lat: "+mShopInfoBean.ALat+"  mshopBean.Lng: "+mShopInfoBean.ALng);
		final CheckInShopFetch checkInFetch = new CheckInShopFetch();
		checkInFetch.setParams(mShopInfoBean.ShopID, action);// 向网络接口传对象
		checkInFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtil.i("ShopDetailActivity", "签到返回msg.what" + msg.what);
				if (msg.what == 2) {
					LogUtil.i("ShopDetailActivity", "签到成功");
					sharedPreferSign(currentDate());
					isCanClick = false;
					ToastUtil.show(mContext, checkInFetch.getErrorDes(), 0);
				} else {
					LogUtil.i("ShopDetailActivity", "签到不成功");
					ToastUtil.show(mContext, checkInFetch.getErrorDes(), 0);
				}
				// Checked separately from msg.what: a fetch code of 2 calls
				// refelshDynamicFragment.
				if (checkInFetch.getCode() == 2) { // 手动签到，更新动态
					refelshDynamicFragment();
				}

			}
		});
	}

	/** 当前日期 */
	public String currentDate() {
		// Uses the same pattern as isSign so that the stored date and today's date compare as
		// equal strings.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/** 记录签到日期、用户和已签到的商户 */
	public void sharedPreferSign(String date) {
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		SharedPreferences sharedPreferences = getSharedPreferences("SignDate", Context.MODE_PRIVATE);
		String shopIds = sharedPreferences.getString("shopIds", "");
		int signUserId = sharedPreferences.getInt("UserID", 0);
		if (signUserId != mUserID) {
			shopIds = String.valueOf(mShopInfoBean.ShopID);
		} else {
			shopIds = shopIds + mShopInfoBean.ShopID;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("signDate", date);
		editor.putInt("UserID", mUserID);
		editor.putString("shopIds", shopIds);
		editor.commit();
		LogUtil.i("sss", "mUserID = " + mUserID + " signDate = " + date + " shopIds =" + shopIds);
	}

	/**
	 * Attached to every row in the preview, so any tap only shows a toast saying actions are
	 * unavailable.
	 */
	public View.OnClickListener mTabClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToastUtil.show(mContext, "预览视图下，无法操作！", 0);
		}
	};

	String CheckInErrorInfo = "定位失败，请重新定位";

	/**
	 * Kept as a field so the attention callback can read getErrorDes from the same request.
	 */
	private AddFavoriteFetch addAttFetch = new AddFavoriteFetch();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Requests garbage collection before the activity is torn down.
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; repeats from holding the key go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	Dialog mQRDialog;

	/** 展示二维码礼物dialog */
	private void showQRGifts() {
		if (mQrBean != null) {
			if (mQRDialog == null) {
				mQRDialog = MMAlert.showQRCodeGiftAlert(mContext, mShopInfoBean.ShopName, mQrBean.GiftName, "人气+"
						+ mQrBean.PopularityNum, imageLoader, mQrBean.GiftUrl, mQrBean.IfYouCanGet, giftClick);
			} else {
				if (!mQRDialog.isShowing()) {
					mQRDialog = MMAlert.showQRCodeGiftAlert(mContext, mShopInfoBean.ShopName, mQrBean.GiftName, "人气+"
							+ mQrBean.PopularityNum, imageLoader, mQrBean.GiftUrl, mQrBean.IfYouCanGet, giftClick);

				}
			}
		}
	}

	/**
	 * Action 0 claims the gift directly and action 1 claims it through check-in; both pass the
	 * current gift's ID.
	 */
	protected View.OnClickListener giftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.get_btn) { // 直接领取
				getQRcodeGift(0, mQrBean.ID);
			} else if (id == R.id.get_check_btn) { // 签到后领取
				getQRcodeGift(1, mQrBean.ID);
			}
		}
	};

	/**
	 * Sends the gift ID, the device ID, the action and the last saved location (as strings) to
	 * SubmitQRCodeGiftsFetch. A what value of 1 is success. In every outcome, including an
	 * exception while building the request, the toast (if any) shows and the dialog is dismissed.
	 */
	private void getQRcodeGift(int Action, int ID) {
		try {
			final SubmitQRCodeGiftsFetch mgetFetch = new SubmitQRCodeGiftsFetch();
			LocationTempBean mLocal = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
			mgetFetch.setParams(ID, SystemConst.getAndroidDeviceID(mContext), Action, String.valueOf(mLocal.lat),
					String.valueOf(mLocal.lng));
			mgetFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) { // 成功
						ToastUtil.show(mContext, mgetFetch.getErrorDes(), 0);
						if (mQRDialog != null) {
							mQRDialog.dismiss();
						}
					} else { // 失败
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


	/** 手动签到，更新动态 */
	private void refelshDynamicFragment() {
		LogUtil.v(TAG,"签到成功-------更新适配器");
	}

	/**
	 * 用于判断是否签到了
	 * 
	 * @return
	 */
	public boolean isSign() {
		boolean result = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentDate = formatter.format(curDate);
		SharedPreferences sharedPreferences = getSharedPreferences("SignDate", Context.MODE_PRIVATE);
		String signDate = sharedPreferences.getString("signDate", "");
		int userId = sharedPreferences.getInt("UserID", 0);
		String shopIds = sharedPreferences.getString("shopIds", "");
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		LogUtil.i("PreviewShopDetailActivity", "currentDate = " + currentDate + " signDate= " + signDate + "  单前用户= "
				+ mUserID + " 签到用户=" + userId + " shopIds =" + shopIds+"shopid"+mShopInfoBean.ShopID);
		if (userId != mUserID) {
			shopIds = "";
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("shopIds", "");
			editor.commit();
		}
		if (currentDate.equals(signDate) && userId == mUserID && shopIds.contains(String.valueOf(mShopInfoBean.ShopID))) {
			result = true;
		}
		return result;
	}

	@Override
	public void afterlocation(AMapLocation location, LocationTempBean locationbean) {
		mFetcherHandler.sendEmptyMessage(ACTION_SHOW_QRGIFT_ALERT);
	}

	@Override
	public void dosomething() {
		mFetcherHandler.sendEmptyMessage(ACTION_SHOW_QRGIFT_ALERT);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.v("TrendFragment", "商户详情获取到的resultcode " + resultCode);
        boolean hasBitmapData = false;
        if (resultCode != 12288 && resultCode != 16384 && resultCode != 8192
                && resultCode != 512 && resultCode != 1281) {
            try {
                if (takepic.capituredImage(requestCode, resultCode, data)) {
                    String patha = takepic.getImageCapturePaths();
                    Intent intent = new Intent(mContext, DynamicPublishActivity.class);
                    intent.putExtra("path", patha);
                    intent.putExtra("hasBitmapData", hasBitmapData);
                    intent.putExtra("ShopID", String.valueOf(mShopInfoBean.ShopID));
                    intent.putExtra("ShopName", mShopInfoBean.ShopName);
                    // 由商户详情进入的参数
                    intent.putExtra("isComeFromShop", true);
                    intent.putExtra("SaveShopPic", 0);
                    intent.putExtra("LAT", mShopInfoBean.ALat);
                    intent.putExtra("LNG", mShopInfoBean.ALng);
                    startActivityForResult(intent, 200);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Image-capture helper whose capituredImage result decides whether onActivityResult opens the
     * publish screen.
     */
    private ImageCropHelper takepic;

    /**
     * Uploads the previewed shop. Only BigPicUrl goes into the picture list, and only when it is
     * non-empty. Hours are taken from the text built in onCreate, so missing times are sent blank.
     * On success, result 9802 is returned to the caller and the screen closes.
     */
    private void sendInfo() {
        String shopName = mShopInfoBean.ShopName;
        String address = mShopInfoBean.Address;
        String tel = mShopInfoBean.Tel;
        String price = String.valueOf(mShopInfoBean.AvgPrice);
        double lat = mShopInfoBean.ALat;
        double lng = mShopInfoBean.ALng;
        String zoneID = String.valueOf(mShopInfoBean.ZoneID);
        List<String> bitlists = new ArrayList<String>();
        if(!StringUtil.isEmpty(mShopInfoBean.BigPicUrl)){
            bitlists.add(mShopInfoBean.BigPicUrl);
        }
        int shopTypeID = mShopInfoBean.ShopType;
        String shophours = mShopInfoBean.ShopHours;

        // The waiting view is hidden in the callback on both success and failure.
        WaitingView.show(mContext);
        final AddShopInfoFetch maddShopFetcher = new AddShopInfoFetch();
        maddShopFetcher.addParams(mShopInfoBean.SmallPicUrl, shopName, zoneID, shopTypeID, address, tel, price, shophours, bitlists, lat, lng,mShopInfoBean.ShopDesc);
        maddShopFetcher.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                if (msg.what == 0) {
                    ToastUtil.show(mContext, "上传成功。", 0);
                    setResult(9802);
                    finish();
                } else {
                    ToastUtil.show(mContext, maddShopFetcher.getErrorDes(), 0);
                }
            }
        });


    }
}
