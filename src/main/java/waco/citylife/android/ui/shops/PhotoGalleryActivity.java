/*
 * Shows a swipeable full-screen picture gallery in one of three modes picked from the launching
 * intent: a user's album fetched from the server, a shop's pictures fetched from the server, or a
 * product's picture URLs passed in directly. onCreate reads the extras and calls initGallery,
 * which fills the shared PhotoListAdapter and wires the save, like, share and report icons. Every
 * action works on mPosition, the index the gallery currently shows. Network calls reply through
 * Handlers, and like/unlike replies write LikeStatus back into the adapter through notifydata.
 */
package waco.citylife.android.ui.shops;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.fetch.PhotoFetch;
import waco.citylife.android.fetch.PopularityLikeYouPicFetch;
import waco.citylife.android.fetch.PopularityUnLikeYouPicFetch;
import waco.citylife.android.fetch.ReportPicFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.adapter.PhotoListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.StoreBmpHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

public class PhotoGalleryActivity extends BaseActivity {
	private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Index of the picture on screen; set by the initial selection and by onItemSelected, and read
	 * by every action handler and by notifydata.
	 */
	protected int mPosition = 0;
	int userPos;// 用户相赞新传递的坐标
	int UserTotal = 0;
	protected ImageView likePic;
	protected ImageView sharePic;
	protected ImageView reportPic;
	GalleryExt mGallery;
	PhotoListAdapter galleryAdapter;
	int c;// 打开时选中的图片坐标
	int linearHeight;// 父布局的
	int linearWidth;// 父布局的
	private int shopId;// 商店的id
	private int userId;// 用户的id
	private boolean islike = false;
	private Button keep;
	private int mallproductid;//商城商品id，非商城商品此值为0
	protected String userName;// 传递到相赞的用户名
	private WeiXinShareHelper weixinsharehelper;
	private List<String> mallproductlist = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		
		shopId = getIntent().getIntExtra("SHOP_ID", 0);
		c = getIntent().getIntExtra("PositionId", 0);
		userId = getIntent().getIntExtra("User_ID", 0);
		// Defaults to -1 so that, when the extra is absent, no user-album picture is preselected
		// (see the range check in the fetch callback).
		userPos = getIntent().getIntExtra("UPositionId", -1);
		UserTotal = getIntent().getIntExtra("UserTotalPage", 0);
		WaitingView.show(this);
		userName = getIntent().getStringExtra("NickName");
		mallproductid = getIntent().getIntExtra("productid", 0);
		mallproductlist = getIntent().getStringArrayListExtra("piclist");
		initTitle("相册");
		// The back button is wired before initGallery, so it still works if gallery setup throws
		// below.
		Button backButton = (Button) this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// If setup throws, the waiting view is hidden so the spinner does not stay up; the screen
		// stays open with only the back button working.
		try {
			initGallery();
		} catch (Exception e) {
			WaitingView.hide();
			e.printStackTrace();
		}
	}
	PhotoFetch fetcher = new PhotoFetch();
	GetUserPicFetch ufetcher = new GetUserPicFetch();
	private void initGallery() {
		likePic = (ImageView) findViewById(R.id.like_pic);
		sharePic = (ImageView) findViewById(R.id.share_pic);
		reportPic = (ImageView) findViewById(R.id.report_pic);
		keep = (Button) findViewById(R.id.keep);
		keep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that ClickUtil reports as a fast double click are ignored, so one tap does
				// not save the image twice.
				if (!ClickUtil.isFastDoubleClick()) {
					String path = null;
					// Product mode reads the URL straight from the intent's list at mPosition; the
					// other modes take BigPicUrl from the adapter item.
					if (mallproductid !=0) {
						path = mallproductlist.get(mPosition);
					}else {
						path = galleryAdapter.getItem(mPosition).BigPicUrl;
					}
					
					StoreBmpHelper saveBmpHelper = new StoreBmpHelper(mContext);
					saveBmpHelper.storeBmp(path, imageLoader);
				}
				
			}
		});
		galleryAdapter = new PhotoListAdapter(mContext);
		mGallery = (GalleryExt) findViewById(R.id.photo_gallery);
		WaitingView.show(mContext);
		//用户相册加载图片
		if (shopId == 0 && mallproductid == 0) {
			likePic.setVisibility(View.VISIBLE);
			sharePic.setVisibility(View.VISIBLE);
			ufetcher.setParams(userId, 0, UserTotal);
			ufetcher.request(new Handler() {
				public void handleMessage(Message msg) {
					WaitingView.hide();
					// For this fetcher, what == 0 means success; the like/unlike fetchers below
					// use what > 0 instead.
					if (msg.what == 0) {
						galleryAdapter.c = 2;// 用户相赞中的gallery
						List<UserPicBean> listuser = ufetcher.getList();
						galleryAdapter.uList.addAll(listuser);
						mGallery.setAdapter(galleryAdapter);
						WaitingView.hide();
						// Preselects only an in-range index: with 5 pictures, userPos 5 or the
						// default -1 is skipped and mPosition stays 0.
						if (userPos > -1 && userPos < listuser.size()) {
							mGallery.setSelection(userPos);
							mPosition = userPos;
						}
						//判断是否被赞
						if (!listuser.isEmpty() && galleryAdapter.getUserPicItem(mPosition).LikeStatus == 1) {
							likePic.setSelected(true);
						}
					}
				}
			});
		}else if (mallproductid>0) {
			WaitingView.hide();
			likePic.setVisibility(View.GONE);
			sharePic.setVisibility(View.GONE);
			reportPic.setVisibility(View.GONE);
			// An empty product list leaves the gallery without an adapter.
			if (mallproductlist.size()>0) {
				galleryAdapter.productpiclist.addAll(mallproductlist);
				mGallery.setAdapter(galleryAdapter);
				mGallery.setSelection(c);
			}
		}else {//商店加载大PicList
			likePic.setVisibility(View.GONE);
			// 获取图片列表
			fetcher.addParams(shopId, 0);
			fetcher.request(new Handler() {
				public void handleMessage(Message msg) {
					WaitingView.hide();
					if (msg.what == 0) {
						galleryAdapter.mList.addAll(fetcher.getShopPicList());
						mGallery.setAdapter(galleryAdapter);
						mGallery.setSelection(c);
						mPosition = c;
					}
				}
			});
		}
		// 设置每个项之间的间距	
		mGallery.setSpacing(20);
		// onItemSelectedListener，在选择某个项时激发，这里更新标题和喜欢状态
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The title shows a 1-based index over the adapter count, e.g. position 2 of 10
				// items gives "3/10".
				initTitle((position + 1) + "/" + galleryAdapter.getCount());
				mPosition = position;
				// Like state exists only for user-album pictures, so the icon is synced only in
				// that mode.
				if (mallproductid == 0 && shopId == 0) {//用户相册判断赞
					if (galleryAdapter.getUserPicItem(position).LikeStatus == 1) {
						likePic.setSelected(true);
					}else {
						likePic.setSelected(false);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		likePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判定选中图片的用户不是自己
				if (userId != UserSessionManager.getUserInfo().UID) {
					// The icon flips right away whatever the server replies; the adapter's
					// LikeStatus changes only on a successful reply, so reselecting the picture
					// shows the server-confirmed state.
					if (likePic.isSelected()) {
						likePic.setSelected(false);
						unLikePic(galleryAdapter.getUserPicItem(mPosition).ID);
					}else {
						LikePic(galleryAdapter.getUserPicItem(mPosition).ID);
						likePic.setSelected(true);
					}
				}else {
					ToastUtil.show(mContext, "不能评价自己的照片。", Toast.LENGTH_SHORT);
				}
				
			}

		});
		// 分享图片信息
		sharePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new share helper is built on each tap before its dialog is shown for the
				// current picture's small URL.
				initweixinsharehelper();
				weixinsharehelper.shareProductDialog(galleryAdapter.getItem(mPosition).SmallPicUrl);
			}

		});
		// 举报图片信息
		reportPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserSessionManager.isLogin()) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					new AlertDialog.Builder(mContext)
					.setTitle("举报照片")
					.setMessage("您确定要举报该照片？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (shopId == 0) {
								ReportPic(galleryAdapter.getItem(mPosition).PicID, 1);
							} else {
								ReportPic(galleryAdapter.getShopPicItem(mPosition).BigPicID, 2);
							}
						}
					}).show();
				}
			}
		});
	}
	protected void initweixinsharehelper() {
		
		// Overrides the helper's send step; mBitmap, api and buildTransaction come from
		// WeiXinShareHelper.
		weixinsharehelper = new WeiXinShareHelper(mContext){
			@Override
			public void sendMegToWX(boolean WXScene) {
				int type = 0;
				// Scales the helper's bitmap to a 100x80 thumbnail, with filtering, for the
				// message preview.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap,
						100, 80, true);
				LogUtil.v("", "Bitmap "+galleryAdapter.getItem(mPosition).SmallPicUrl);
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = galleryAdapter.getItem(mPosition).BigPicUrl;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				msg.title = "照片";              //显示的标题
				// type becomes 1 for a timeline share and stays 0 for a chat share; it is saved
				// below along with the title.
				if (WXScene) {//朋友圈
					type = 1;
				}
				msg.description = "我向你推荐一张照片.";   //显示的内容简述
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("image");
				req.message = msg;
				// The same flag picks the SDK scene: timeline when true, session when false.
				req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				// Both prefs are written before sendReq, so they are already stored when the
				// request goes out.
				SharePrefs.set(SystemConst.appContext, "wxtittle", "照片");
				SharePrefs.set(SystemConst.appContext, "type", type);
				api.sendReq(req);
			}
		};
	}
	/**
	 * 取消喜欢
	 */
	protected void unLikePic(int id) {
			final PopularityUnLikeYouPicFetch mFetchs = new PopularityUnLikeYouPicFetch();
			mFetchs.setParamters(id);
			mFetchs.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// A positive what means the unlike succeeded; the local status is then reset
					// to 0.
					if (msg.what > 0) {
						notifydata(0);
						ToastUtil.show(mContext, "取消喜欢", Toast.LENGTH_SHORT);
					}else {
						ToastUtil.show(mContext, ""+mFetchs.getErrorDes(), Toast.LENGTH_SHORT);
					}
				}
			});
		
	}
	/**
	 * Message code by which the like reply is forwarded to mHandler.
	 */
	final int SEND_LIKE_PIC = 1002;
	/**
	 * Handles a successful like by marking the current picture's LikeStatus as 1.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v(TAG, "handle接受到的消息号"+msg);
			switch (msg.what) {
			case SEND_LIKE_PIC:
				notifydata(1);
				break;
			}
		}
	};
	/**
	 * Kept as a field so the reply callback can read getErrorDes from the same fetch.
	 */
	PopularityLikeYouPicFetch mFetch;
	/**
	 * 喜欢
	 */
	private void LikePic(int PicID) {
		mFetch = new PopularityLikeYouPicFetch();
		mFetch.setParamters(PicID);
		mFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// On success the status update goes through mHandler instead of being set
				// directly, then a toast confirms.
				if (msg.what > 0) {
					mHandler.sendEmptyMessage(SEND_LIKE_PIC);
					ToastUtil.show(mContext, "喜欢成功", Toast.LENGTH_SHORT);
				}else {
					ToastUtil.show(mContext, ""+mFetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	/**
	 * 点击喜欢后修改adapter里面的状态
	 */
	private void notifydata(int LikeStatus) {
		// Writes to the item at mPosition as it stands when the reply arrives, then makes the
		// adapter redraw.
		galleryAdapter.getUserPicItem(mPosition).LikeStatus = LikeStatus;
		LogUtil.v(TAG, "点击喜欢后修改状态"+galleryAdapter.getUserPicItem(mPosition).LikeStatus);
		galleryAdapter.notifyDataSetChanged();
		 
	}
	// reportType ==1 代表用户图片，==2代表商店图片
	private void ReportPic(int PicID, final int reportType) {
		final ReportPicFetch reportFetch = new ReportPicFetch();
		reportFetch.setParams(PicID, reportType);
		reportFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Both outcomes show the fetcher's description text as a short toast.
				if (0 == msg.what) {
					ToastUtil.show(mContext, reportFetch.getErrorDes(), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(mContext, reportFetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
