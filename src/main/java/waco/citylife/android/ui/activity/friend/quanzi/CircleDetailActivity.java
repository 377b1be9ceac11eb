/*
 * Shows one circle topic with a header (author, text, voice clip, pictures, circle name, avatars
 * of people who liked it) above a paged list of replies, and lets the viewer like, reply, copy,
 * share, report, delete or moderate it. onCreate reads the topic from the intent or, when JumpFlag
 * is 3, fetches it by id first; initView then wires the list, header and input bar, and setData
 * fills the header. Each network call reports back through a Handler, and several of them post
 * codes to the shared mHandler. That handler finishes the activity after a delete, refreshes
 * replies or likes, opens the share menu and shows errors. Fields such as bean, mRole, WeixinUrl,
 * mReviewID, flag and weibo2YdsAccountUid carry state between these callbacks and the menus.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.DynamicReviewBean;
import waco.citylife.android.bean.GetLoveListFromDynamicBean;
import waco.citylife.android.bean.GetLoveListFromDynamicdetailBean;
import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.MsgConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CircleGetUserRoleFetch;
import waco.citylife.android.fetch.CircleTopDynamicFetch;
import waco.citylife.android.fetch.DeleteCircleOrReviewFetch;
import waco.citylife.android.fetch.GetCircleInfoFetch;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.fetch.GetLoveListFromDynamicFetch;
import waco.citylife.android.fetch.GetWeiboIDTrunUIDFetch;
import waco.citylife.android.fetch.ReportPicFetch;
import waco.citylife.android.fetch.SendUserCircleReviewFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboSendCommentUtil;
import waco.citylife.android.ui.activity.chat.voice.MediaPlayerUtil;
import waco.citylife.android.ui.activity.chat.voice.VoiceFileUtil;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.lookphoto.ImagePagerActivity;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.weibotrends.DynamicGetLovePeopleActivity;
import waco.citylife.android.ui.weibotrends.FacePagerFragment;
import waco.citylife.android.ui.weibotrends.GetUserDynamicFetch;
import waco.citylife.android.ui.weibotrends.WeiboUserDetailInfoActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.MMAlert.OnAlertSelectId;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

/**
 * 圈子里面 点击一条主题 的 详情界面
 */
public class CircleDetailActivity extends BaseActivity {
	private final String TAG = "CircleDetailActivity";
	/**
	 * 刷新页面里面的动态列表数据
	 */
	protected static final int FLUSH_DYNAMIC_LIST = 0;
	/**
	 * Header view inflated in initView and added to the ListView before the adapter is set;
	 * setData, initfriendimage and mHandler all look up header widgets through it, so it must
	 * exist before any of them run.
	 */
	View headView;
	ListView list;
	/**
	 * Topic source read from the "DynamicAction" extra; 1 switches the screen to Sina Weibo mode,
	 * where replies go to Weibo, the more button is hidden and tapping a reply does nothing.
	 */
	int mAction;

	View mfootView;

	int mBigBitmapWid = 480;
	int mBigBitmapHig = 800;

	/**
	 * The topic being shown; almost every method reads it, and for JumpFlag 3 it stays null until
	 * getDynamicDetail's callback assigns it.
	 */
	UserDynamicBean bean; // 话题的

	ImageView likeiv;
	View likeimageView;

	/**
	 * 评论列表
	 */
	CircleReviewAdapter mAdapter;

	/**
	 * 圈子角色
	 */
	int mRole;

	/**
	 * Author avatar in the header; assigned in setData and also cleared of its background once the
	 * big picture finishes loading.
	 */
	ImageView pic;
	/**
	 * Bitmap currently drawn in the single-picture view; setData recycles it before refilling, and
	 * reload only sizes the view from the big picture when this is still null.
	 */
	Bitmap bm;
	Button managerButton;
	/**
	 * Target review id for the next reply; initView sets it to the topic id and the reply menus
	 * overwrite it with a review id, but sendComments only passes it when isReview2Someone is
	 * true.
	 */
	int mReviewID = 0;
	int mToUid = 0;
	/**
	 * Set by a reply-menu choice and reset by sendComments before each request, so a reply to one
	 * person applies to exactly one send attempt.
	 */
	boolean isReview2Someone = false;

	/**
	 * Screen width in pixels from SharePrefs "key_display_width", defaulting to 300; it drives the
	 * single-picture width, the grid cell size and the like-avatar size.
	 */
	int diswidth = 0;

	/**
	 * 年
	 */
	public int year;
	/**
	 * 月
	 */
	public int month1;
	/**
	 * 天
	 */
	public int day;

	/**
	 * 圈子正文评论条数
	 */
	private int mReviewNum = 0;

	EditText msg_content;

	/**
	 * 跳转来源
	 */
	private int mJumpFlag;

	/**
	 * Like action to send: 1 to like, 0 to unlike; set from the like icon's selected state on each
	 * tap and flipped again after a successful request.
	 */
	private int flag = 0;
	/**
	 * One fetcher reused for every like-list refresh, so getlovelist can run again after each like
	 * or unlike.
	 */
	private GetLoveListFromDynamicFetch mloveimagefetch = new GetLoveListFromDynamicFetch();
	private GetLoveListFromDynamicBean lovebean = null;

	private int imagewidth = 0;

	ProgressBar progBar;
	int imageAnimRes = R.anim.dynamic_voice_image_anim;
	int voiceImageRes = R.drawable.bottle_receiver_voice_node; // 播放的图片
	/**
	 * 播放语音
	 */
	public final int PLAYING = 10;

	/**
	 * 语音图片动画效果
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * 多张图片
	 */
	private GridView noScrollgridview;
	private GridAdapter adapter;
	ImageView mvoiceImg;
	/**
	 * Small-picture URLs handed to the image pager together with urls; both lists are cleared and
	 * refilled on every picture tap.
	 */
	ArrayList<String> smallurls = new ArrayList<String>();
	private boolean isNeedGetLikeStatus = false;
	/**
	 * Set to true after a like or a sent reply.
	 */
	private Boolean isBackToRefresh = false;

	ImageView userpic1;
	ImageView userpic2;
	ImageView userpic3;
	ImageView userpic4;
	ImageView userpic5;
	ImageView userpic6;
	ImageView userpic7;
	ImageView moreUserPic;

	/**
	 * Receiver registered in onStart and unregistered in onDestroy; a "dynamic_detail_comment"
	 * broadcast hides the no-comment banner and restores the normal input hint.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("dynamic_detail_comment")) {
				LogUtil.i("CircleDetailActivity", "动态评论收到广播隐藏还没有人评论layout");
				// mNoComment is only assigned in setData, so a broadcast arriving before the
				// header is filled is ignored.
				if (mNoComment != null) {
					mNoComment.setVisibility(View.GONE);
					msg_content.setHint(" 发布违规信息将被封号");
				}
			}
		}
	};

	/**
	 * 填充图片的显示
	 */
	ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Emoji size for the author name; replaced in onCreate with the pixel size of a dimension
	 * resource.
	 */
	int emojiWi = 24;
	private DisplayImageOptions options;
	/**
	 * Codes posted to mHandler; they must stay distinct from each other and from 0, Comments and
	 * the MsgConst codes, because handleMessage tests them with separate if statements.
	 */
	private final int REFRESH_LIST = 65537;

	private final int REFRESH_WEIBO_REVIEW_LIST = 65538;// 刷新动态的评论数据

	private final int lIKESTAUS = 8 * 1024;// 更改喜欢的状态

	private final int GET_CIRCLE_ICON = 17;

	private final int DELETA_DYNAMIC = 7 * 4 * 1024;

	private final int SINA_DYNAMIC_REVIEW_ERROR = 8; // 微博点击进来 回复失败

	final int ACTION_ERRORINFO = 65539;

	private final int NO_COMMENT = 18;
	/**
	 * Header banner shown when the topic has no replies; setData, the broadcast receiver, the
	 * Weibo reply path and the NO_COMMENT code switch it.
	 */
	LinearLayout mNoComment;// 还没有人评论赶快抢，加底线；

	/**
	 * Central main-thread handler: every branch is an independent if, so each code sent here runs
	 * only its own block.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 re-runs setData for the current bean.
			if (msg.what == 0) {
				setData(bean);
			}
			// Posted by delrefresh after a successful delete: returns the deleted DynamicID to the
			// caller with result code DELETA_DYNAMIC and closes the screen.
			if (msg.what == 7 * 4 * 1024) {
				// When MyQuan is -1 the result intent names CircleMineActivity, otherwise
				// CircleThemeFragment; in both cases the caller gets the same DynamicID extra.
				if (myQuan == -1) {
					Intent deletent = new Intent(mContext,
							CircleMineActivity.class);
					deletent.putExtra("DynamicID", bean.ID);
					setResult(DELETA_DYNAMIC, deletent);
					finish();
				} else {

					Intent deletent = new Intent(mContext,
							CircleThemeFragment.class);
					deletent.putExtra("DynamicID", bean.ID);
					setResult(DELETA_DYNAMIC, deletent);
					finish();
				}
				// When the topic was opened by id (JumpFlag 3), a broadcast also tells the screen
				// that lists it to reload.
				if (mJumpFlag == 3) {
					Intent broadtent = new Intent(
							"key_mydetail_dynamic_reshresh");
					sendBroadcast(broadtent);
				}
				LogUtil.v("CircleDetailActivity", "mhandle-发送删除动态消息到动态列表 ");
			}
			// Hides the picture progress bar and clears the avatar background.
			if (msg.what == REFRESH_LIST) {
				LogUtil.v("CircleDetailActivity", "set progressbar gone");
				progBar.setVisibility(View.GONE);
				pic.setBackgroundDrawable(null);
			}
			// Posted after a Weibo reply succeeds: clears the input, reloads the reply list from
			// the start and hides the empty banner and both header dividers.
			if (msg.what == REFRESH_WEIBO_REVIEW_LIST) {
				msg_content.setText("");
				mAdapter.clearAndFlush();
				mAdapter.request();
				if (mNoComment != null) {
					mNoComment.setVisibility(View.GONE);
					headView.findViewById(R.id.trends_img_line).setVisibility(
							View.GONE);
					headView.findViewById(R.id.dynamic_head_divider2)
							.setVisibility(View.GONE);
					LogUtil.i("CircleDetailActivity",
							"-------微博回复成功-----------------------");
				}
				ToastUtil.show(mContext, "回复成功", Toast.LENGTH_SHORT);
			}
			// Returns the topic id and comentcount to the caller under result code Comments.
			if (msg.what == Comments) {
				Intent intent = new Intent(mContext, CircleThemeFragment.class);
				intent.putExtra("dynamicids", bean.ID);
				intent.putExtra("comemntcount", comentcount);
				setResult(Comments, intent);
			}
			// After a like or unlike succeeds: marks the screen for refresh and reloads the like
			// avatars so the count and faces match the server.
			if (msg.what == lIKESTAUS) {
				LogUtil.v("CircleDetailActivity", "发送喜欢handle消息" + bean.ID + "   "
						+ likeiv.isSelected() + " 类型");
				isBackToRefresh = true;
				getlovelist();

			}
			if (msg.what == SINA_DYNAMIC_REVIEW_ERROR) {
				String errorMsg = (String) msg.obj;

				ToastUtil.show(mContext, errorMsg, Toast.LENGTH_SHORT);
			}
			if (msg.what == MsgConst.PLAY_STOP_VOICE_FILE) {
				// Playback stop messages assume animationDrawable was started; it is
				// only assigned once a voice has been played.
				animationDrawable.stop();
				if (mvoiceImg != null) {
					mvoiceImg.setImageResource(R.drawable.icon_cirtheme_item_voice);
				}
			}
			// Playback errors reset the voice icon; unlike the stop branch this one checks
			// animationDrawable for null.
			if (msg.what == MsgConst.PLAY_ERROR_VOICE_FILE) {
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				if (mvoiceImg != null) {
					mvoiceImg.setImageResource(R.drawable.icon_cirtheme_item_voice);
				}
			}
			// Posted by getQuanIcon once WeixinUrl holds the circle icon, so the share menu opens
			// with a picture URL.
			if (msg.what == GET_CIRCLE_ICON) {
				LogUtil.v(TAG, "---------没头像的情况，主动获取  mquanIcon =" + mQuanIcon);
				if (helper != null) {
					shareProductDialogyeds(WeixinUrl);

				}
			}
			if (msg.what == ACTION_ERRORINFO) {
				String info = (String) msg.obj;
				ToastUtil.show(mContext, info, Toast.LENGTH_SHORT);
			}
			// Shows the empty banner after the last reply is deleted.
			if (msg.what == NO_COMMENT) {
				mNoComment.setVisibility(View.VISIBLE);
			}
		};
	};
	private String mQuanIcon;
	/**
	 * Value of the "MyQuan" extra; -1 picks the CircleMineActivity result intent after a delete.
	 */
	public int myQuan;

	/**
	 * Picture URL used for sharing: the first picture's small URL, else the circle icon from the
	 * intent, else fetched by getQuanIcon when a share is chosen.
	 */
	String WeixinUrl = "";

	WeiXinShareHelper helper;
	/**
	 * Action codes sent with delete and report requests: DeleteCircleOrReviewFetch gets 1 or 2,
	 * ReportPicFetch gets 4 or 5, and the dialogs pick their wording from them.
	 */
	final int ACTION_DELETE_DYNAMIC = 1;
	final int ACTION_DELETE_REVIEW = 2;
	final int ACTION_REPORT_DYNAMIC = 4; // 举报动态
	final int ACTION_REPORT_REVIEW = 5; // 举报动态评论

	/**
	 * Backing list for the like avatars, refilled from lovebean on each like-list refresh.
	 */
	List<GetLoveListFromDynamicdetailBean> likeList = new ArrayList<GetLoveListFromDynamicdetailBean>();
	Bitmap bitmap = null;
	int Dip25;
	int Dip30;
	MediaPlayerUtil mediaPlay;
	GetWeiboIDTrunUIDFetch weiboToUidFetch;
	int comentcount = 0;
	private int Comments = 5678;
	/**
	 * Local account uid linked to the Weibo author, found by weiboId2UID; 0 means none was found,
	 * and profile taps then open the Weibo user page instead.
	 */
	int weibo2YdsAccountUid = 0;

	/**
	 * Reads every extra first, because initView and the share helper depend on bean, mAction,
	 * mRole and mJumpFlag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_trends_detail_page);
		initTitle("话题详情");

		// Images load to exact size in RGB_565; the second displayer call replaces the fade-in
		// one, so the rounded displayer with radius 0 is used.
		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Config.RGB_565).displayer(new FadeInBitmapDisplayer(0))
				.displayer(new RoundedBitmapDisplayer(0)).build();
		emojiWi = getResources().getDimensionPixelSize(R.dimen.d_13sp);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so setData compares month1 + 1 with the parsed month of
		// the topic.
		month1 = c.get(Calendar.MONTH);
		LogUtil.v(TAG, "---oncreate--month = " + month1);
		day = c.get(Calendar.DAY_OF_MONTH);
		Dip25 = DisplayUtil.dip2px(mContext, 25);
		Dip30 = DisplayUtil.dip2px(mContext, 30);
		// Extras and defaults: DynamicAction 0, Role -1, JumpFlag 2, MyQuan 0, ReviewNum 0,
		// IsNeedGetLikeStatus true.
		mAction = getIntent().getIntExtra("DynamicAction", 0);
		mRole = getIntent().getIntExtra("Role", -1);
		mJumpFlag = getIntent().getIntExtra("JumpFlag", 2);
		myQuan = getIntent().getIntExtra("MyQuan", 0);
		String dynamicData = getIntent().getStringExtra("DynamicData");
		mQuanIcon = getIntent().getStringExtra("QuanIcon");
		mReviewNum = getIntent().getIntExtra("ReviewNum", 0);
		isNeedGetLikeStatus = getIntent().getBooleanExtra(
				"IsNeedGetLikeStatus", true);

		LogUtil.v(TAG, "DynamicDetailActivity onCreate:" + mAction
				+ dynamicData);
		diswidth = SharePrefs.get(mContext, "key_display_width", 300);
		mediaPlay = new MediaPlayerUtil();
		// JumpFlag 3 has only a topic id: the detail is fetched and initView runs in that
		// callback, so here only the back button is wired.
		if (mJumpFlag == 3) {
			String dynamicId = getIntent().getStringExtra("DynamicId");
			getDynamicDetail(dynamicId);
			Button backBtn = (Button) findViewById(R.id.back_btn);
			backBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isBackToRefresh) {
					}
					finish();

				}
			});

		} else if (mJumpFlag == 4) {
			// JumpFlag 4 parses the topic from the intent and also asks the server for the
			// viewer's role, which overwrites mRole when it returns.
			bean = UserDynamicBean.get_3(dynamicData);

			getRule();
		} else {
			bean = UserDynamicBean.get_3(dynamicData);
		}
		// initView reads bean, so it is deferred for JumpFlag 3 until getDynamicDetail has a
		// result.
		if (mJumpFlag != 3) {
			initView();
		}
		LogUtil.v(TAG, "-----CircleDetailActivity jumpFlag =" + mJumpFlag);
		initweixinhelper();
	}

	/**
	 * Builds the WeChat share helper; sendMegToWX turns the current bean into a web-page message
	 * with a thumbnail.
	 */
	private void initweixinhelper() {
		helper = new WeiXinShareHelper(mContext) {
			@Override
			public void sendMegToWX(boolean WXScene) {
				// mBitmap comes from WeiXinShareHelper and is scaled to a 100x80 thumbnail before
				// being compressed into thumbData.
				Bitmap thumbBmp = Bitmap
						.createScaledBitmap(mBitmap, 100, 80, true);
				WXWebpageObject webpage = new WXWebpageObject();
				String url = "http://i.share.example/Quanzi/Guang/DynamicDetial?DynamicID="
						+ bean.ID;
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				String str;
				// A topic with a voice attachment is described as the author's nickname followed
				// by a fixed phrase instead of its text.
				if (haveVoice(bean) != null) {
					str = new StringBuilder(String.valueOf(bean.Nickname))
							.append("分享了一条语音动态").toString();
				} else {
					str = bean.Msg;
				}
				// Timeline shares (WXScene true) use the topic text as title; chat shares use a
				// fixed title and carry the text only as description.
				if (WXScene) {
					msg.title = str;
				} else {
					msg.title = "动态详情";
				}
				LogUtil.v(TAG, "-----------------------str=" + str
						+ " msg.title=" + msg.title + "---圈动态id=" + bean.ID);
				msg.description = str;
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("image");
				req.message = msg;
				req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				// The share type (1 timeline, 0 chat) and text go to SharePrefs before sendReq.
				int type = WXScene ? 1 : 0;
				SharePrefs.set(SystemConst.appContext,
						"wxtittle", str);
				SharePrefs
						.set(SystemConst.appContext, "type", type);
				api.sendReq(req);

			};
		};
	}

	/**
	 * Runs once bean is known: sets up the back and more buttons, the share picture, the header,
	 * the reply list and the input bar, then starts the first reply request.
	 */
	private void initView() {
		msg_content = (EditText) findViewById(R.id.msg_content);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.v(TAG,
						"------isbacktorefresh="
								+ String.valueOf(isBackToRefresh));
				LogUtil.v(TAG, "----mjumpFlag=" + mJumpFlag);
				if (mJumpFlag == 3) {
					if (isBackToRefresh) {
					}
				}
				finish();
			}
		});

		// The delete button is reused as a "more" button that opens a role-dependent menu.
		managerButton = (Button) findViewById(R.id.delete_button);
		managerButton.setText("");
		managerButton.setBackgroundResource(R.drawable.x_more_button_bg);
		LogUtil.v(TAG, "------更多按钮：maction=" + mAction + "  bean.UID = "
				+ bean.UID + "  bean.ID=" + bean.ID + "---mReviewID="
				+ mReviewID);

		// Example: a topic with one picture whose SmallPicUrl is empty shares the circle icon
		// passed in as "QuanIcon".
		if (bean.PicList.size() > 0) {
			if (!StringUtil.isEmpty(bean.PicList.get(0).SmallPicUrl)) {
				WeixinUrl = bean.PicList.get(0).SmallPicUrl;
			} else {
				WeixinUrl = mQuanIcon;
			}

		} else {
			WeixinUrl = mQuanIcon;
		}

		// For circle topics the default reply target is the topic itself; Weibo topics get no more
		// menu.
		if (mAction != 1) {
			mReviewID = bean.ID;
			managerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.v(TAG, "-----mRole =" + mRole);
					// Menu choice: the author with role 1 or 2 gets the full moderator menu and
					// other authors get delete and share; for other viewers role 1 gets the full
					// menu, role 2 the menu without delete, and anyone else report and share.
					if (bean.UID == UserSessionManager.getUserID(mContext)) {
						if (mRole == 1
								|| mRole == 2) {
							manageDynQuaner();
						} else {
							manageDynMine();
						}
					} else {
						if (mRole == 1) {
							manageDynQuaner();
						} else if (mRole == 2) {
							manageDynManager();
						} else {
							manageDynMem();
						}
					}
				}
			});

		} else {
			// 微博
			managerButton.setVisibility(View.INVISIBLE);
		}
		// The header has to be attached before setAdapter, and setData needs headView, so these
		// calls keep this order.
		headView = initHeadView();
		mAdapter = new CircleReviewAdapter(mContext, String.valueOf(bean.ID),
				mAction, bean.sinaDynamicID);
		list = (ListView) findViewById(R.id.table);
		list.addHeaderView(headView);

		setData(bean);
		mfootView = initFootView();
		list.setAdapter(mAdapter);
		// Lets the reply adapter attach itself to the list.
		mAdapter.initListView(list);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Converts a list position to an adapter index: with one header, position 1 is
				// reply 0; taps on the header (pos < 0) or on the row just past the last reply are
				// ignored.
				int count = list.getHeaderViewsCount();
				int pos = position - count;
				LogUtil.v(TAG, "-----------圈角色 = " + mRole + "--pos=" + pos);

				if (pos >= 0 && pos != mAdapter.getCount()) {
					if (mAction == 1) {
						return;
					}
					// The topic's author and circle roles 1 and 2 get the menu with delete; other
					// viewers get the member menu.
					if (bean.UID == UserSessionManager.getUserID(mContext)
							|| mRole == 1
							|| mRole == 2) {
						ManagerMineReview(mAdapter.getItem(pos));
						return;
					} else {
						ManagerMemReview(mAdapter.getItem(pos));
						return;
					}
				}
			}
		});
		mAdapter.doRequest();
		// For Weibo topics the author's local uid is looked up, and viewers without a bound Weibo
		// account see a bind footer instead of the adapter's own footer.
		if (mAction == 1) {
			LogUtil.v(TAG, "获取微博UID" + bean.longID);
			weiboId2UID(String.valueOf(bean.longID));
			if (!UserSessionManager.hasBindSinaWeibo()) {
				mAdapter.setFootViewGone();
				list.addFooterView(mfootView);
			}
		}
		// Must run after msg_content is assigned, because its listeners use that field.
		addFragment();
	}

	/**
	 * Wires the send button and the keyboard/emoji switch, and puts the emoji pager fragment into
	 * actionbar_ly.
	 */
	private void addFragment() {
		final ImageView inFace = (ImageView) findViewById(R.id.inout_face);
		final ImageView keyBord = (ImageView) findViewById(R.id.key_bord);
		Button send = (Button) findViewById(R.id.send);
		final LinearLayout mActionBar = (LinearLayout) findViewById(R.id.actionbar_ly);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fast double tap sends nothing.
				if (ClickUtil.isFastDoubleClick()) {
					LogUtil.v(TAG, "点击太快！");
				} else {

					// Circle topics post to the app server; Weibo topics post the reply to Weibo.
					if (mAction != 1) {
						sendComments();
					} else {
						sendComment2Weibo();

					}
					msg_content.setHint(" 发布违规信息将被封号");
					// After sending, focus and the soft keyboard are dropped and the emoji panel
					// is closed so the list is visible again.
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					msg_content.clearFocus();
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					keyBord.setVisibility(View.INVISIBLE);
					inFace.setVisibility(View.VISIBLE);

					mActionBar.setVisibility(View.GONE);
				}

			}
		});
		// Keyboard icon: closes the emoji panel and focuses the input; toggleSoftInput with flag 2
		// (HIDE_NOT_ALWAYS) shows the keyboard.
		keyBord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyBord.setVisibility(View.INVISIBLE);
				inFace.setVisibility(View.VISIBLE);
				mActionBar.setVisibility(View.GONE);
				msg_content.setFocusableInTouchMode(true);
				msg_content.requestFocus();
				msg_content.findFocus();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, 2);
			}
		});
		// Emoji icon: a second tap closes an open panel; otherwise it hides the keyboard, swaps
		// the icons and opens the panel.
		inFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActionBar.getVisibility() == View.VISIBLE) {
					mActionBar.setVisibility(View.GONE);
				} else {
					keyBord.setVisibility(View.VISIBLE);
					inFace.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mActionBar.setVisibility(View.VISIBLE);
				}

			}
		});
		// Focusing the text box always closes the emoji panel so the panel and the keyboard are
		// not both shown.
		msg_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.e(TAG, "edit is OnFocusChangeListener: " + hasFocus);
				if (hasFocus) {
					mActionBar.setVisibility(View.GONE);
				}
			}
		});
		msg_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyBord.setVisibility(View.INVISIBLE);
				inFace.setVisibility(View.VISIBLE);
				mActionBar.setVisibility(View.GONE);
			}
		});
		// commitAllowingStateLoss lets the commit go through even if the activity state was
		// already saved.
		Fragment newFragment = FacePagerFragment.newInstance();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.actionbar_ly, newFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 第三种动态的动态
	 */
	protected void manageDynMem() {

		// Member menu: index 0 reports the topic, index 1 shares it.
		String[] items = new String[] { "举报", "分享" };

		MMAlert.showAlert(this, null, items, null,
				new OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:

								ReportDynamic(bean.ID, ACTION_REPORT_DYNAMIC);
								break;

							case 1:

								LogUtil.v(TAG, "------weixinurl ="
										+ WeixinUrl + "--mrule=" + mRole);
								// With no share picture yet, getQuanIcon fetches the circle icon
								// and mHandler opens the share menu later through GET_CIRCLE_ICON.
								if (bean != null) {
									if (StringUtil.isEmpty(WeixinUrl)) {

										getQuanIcon();

									} else {

										shareProductDialogyeds(WeixinUrl);

									}
								}
								break;
						}
					}
				}, 0, -1000);

	}

	/**
	 * Offers WeChat chat, WeChat timeline or an in-app friend; Url is the picture used for the
	 * share.
	 */
	public void shareProductDialogyeds(final String Url) {

		String[] items = new String[] { "分享到微信", "分享到朋友圈", "分享到夜都市好友" };

		MMAlert.showAlert(mContext, null, items, null,
				new OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:// 分享到朋友
								// Both WeChat choices store an action type and the topic id in
								// SharePrefs before handing off to the helper.
								SharePrefs
										.set(mContext,
												"WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE",
												"1");
								SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
										bean.ID + "");

								helper.ToWechat(false, Url);
								break;
							case 1:// 分享到朋友圈
								SharePrefs
										.set(mContext,
												"WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE",
												"1");
								SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
										bean.ID + "");
								helper.ToWechat(true, Url);
								break;
							case 2:// 分享到夜都市好友
								// In-app sharing passes the whole bean, the picture URL and
								// circletype 2 to the friend picker.
								Intent toAddBook = new Intent(
										CircleDetailActivity.this,
										FriActivity.class);
								toAddBook.putExtra(
										"UserDynamicBean", bean);
								toAddBook.putExtra(
										"Dynamicpicurl",
										Url);
								toAddBook.putExtra(
										"circletype",
										2);
								startActivity(toAddBook);

								break;
						}
					}
				}, 0, -1000);

	}

	/**
	 * 第一种动态 的 动态 有操作栏（删除，分享）
	 */
	protected void manageDynMine() {
		// Author menu: index 0 asks to delete the topic, index 1 shares it.
		String[] items = new String[] { "删除", "分享" };
		MMAlert.showAlert(this, null, items, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								LogUtil.v(TAG, "------shanchu--bean.ID="
										+ bean.ID);
								DeleteDynamic(bean.ID, ACTION_DELETE_DYNAMIC);
								break;
							case 1:
								LogUtil.v(TAG, "------weixinurl =" + WeixinUrl);
								if (bean != null) {
									if (StringUtil.isEmpty(WeixinUrl)) {
										getQuanIcon();
									} else {
										shareProductDialogyeds(WeixinUrl);
									}
								}
								break;
						}
					}
				}, 0, -1000);
	}

	/**
	 * 第二种动态 的 动态 表 有 ：置顶，精华，下沉，删除，分享，举报
	 */
	protected void manageDynQuaner() {
		// Menu labels depend on DynamicStatus bits: bit 0 is top and bit 1 is essence; example:
		// status 2 shows "置顶" with action 1 and "取消精华" with action 0.
		final int action, essenceAction;
		String topText, essenceText;
		if ((bean.DynamicStatus & 1) == 1) {
			topText = "取消置顶";
			action = 0;
		} else {
			topText = "置顶";
			action = 1;
		}
		if (((bean.DynamicStatus >> 1) & 1) == 1) {
			essenceText = "取消精华";
			essenceAction = 0;
		} else {
			essenceAction = 1;
			essenceText = "精华";
		}
		// The indexes in the switch below follow this array order, so adding or moving an item
		// means renumbering the cases.
		String[] items = new String[] { topText, essenceText, "下沉", "删除",
				"分享", "举报" };
		MMAlert.showAlert(this, null, items, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								TOPDynamic(bean.ID, 1, action);
								break;
							case 1:
								TOPDynamic(bean.ID, 2, essenceAction);
								break;
							case 2:
								// Sink always sends action 0.
								TOPDynamic(bean.ID, 3, 0);
								break;
							case 3:
								DeleteDynamic(bean.ID, ACTION_DELETE_DYNAMIC);
								break;
							case 4:
								LogUtil.v(TAG, "------weixinurl =" + WeixinUrl);
								if (bean != null) {
									if (StringUtil.isEmpty(WeixinUrl)) {
										getQuanIcon();
									} else {
										shareProductDialogyeds(WeixinUrl);
									}
								}
								break;
							case 5:
								ReportDynamic(bean.ID, ACTION_REPORT_DYNAMIC);
								break;
						}
					}
				}, 0, -1000);
	}

	/**
	 * 第二种动态 的 动态 表 有 ：置顶，精华，下沉，分享，举报
	 */
	protected void manageDynManager() {
		// Same bit tests as manageDynQuaner, with no delete item, so share and report move to
		// indexes 3 and 4.
		final int action, essenceAction;
		String topText, essenceText;
		if ((bean.DynamicStatus & 1) == 1) {
			topText = "取消置顶";
			action = 0;
		} else {
			topText = "置顶";
			action = 1;
		}
		if (((bean.DynamicStatus >> 1) & 1) == 1) {
			essenceText = "取消精华";
			essenceAction = 0;
		} else {
			essenceAction = 1;
			essenceText = "精华";
		}
		String[] items = new String[] { topText, essenceText, "下沉", "分享", "举报" };
		MMAlert.showAlert(this, null, items, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								TOPDynamic(bean.ID, 1, action);
								break;
							case 1:
								TOPDynamic(bean.ID, 2, essenceAction);
								break;
							case 2:
								TOPDynamic(bean.ID, 3, 0);
								break;
							case 3:
								LogUtil.v(TAG, "------weixinurl =" + WeixinUrl);
								if (bean != null) {
									if (StringUtil.isEmpty(WeixinUrl)) {

										getQuanIcon();

									} else {

										shareProductDialogyeds(WeixinUrl);

									}
								}
								break;
							case 4:
								ReportDynamic(bean.ID, ACTION_REPORT_DYNAMIC);
								break;
						}
					}
				}, 0, -1000);
	}

	/**
	 * 圈主  副圈主 置顶
	 * 
	 * @param iD
	 */
	private void TOPDynamic(final int iD, final int ActionType,
			final int aCTION) {
		// ActionType 1 is top, 2 essence, 3 sink; aCTION 1 sets and 0 clears, as chosen in the
		// moderator menus.
		final CircleTopDynamicFetch quanFetch = new CircleTopDynamicFetch();
		quanFetch.addParams(iD, ActionType, aCTION);
		// The waiting view stays up until the response arrives, success or not.
		WaitingView.show(mContext);
		quanFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();

				if (msg.what == 0) {
					// On success the local DynamicStatus is updated so the next menu shows the
					// right labels: top adds 1, essence adds 2, sink adds 3; clearing subtracts
					// only if the value is large enough, so it never goes below zero.
					if (aCTION == 1 && ActionType == 1) {// 置顶
						bean.DynamicStatus += 1;
						ToastUtil.show(mContext, "置顶成功", Toast.LENGTH_SHORT);
					} else if (aCTION == 0 && ActionType == 1) {// 取消置顶
						if (bean.DynamicStatus > 0) {
							bean.DynamicStatus -= 1;
						}
						ToastUtil.show(mContext, "取消置顶成功", Toast.LENGTH_SHORT);
					} else if (aCTION == 1 && ActionType == 2) {// 精华
						bean.DynamicStatus += 2;
						ToastUtil.show(mContext, "设置精华成功", Toast.LENGTH_SHORT);
					} else if (aCTION == 0 && ActionType == 2) {// 取消精华

						if (bean.DynamicStatus >= 2) {
							bean.DynamicStatus -= 2;
						}
						ToastUtil.show(mContext, "取消精华成功", Toast.LENGTH_SHORT);
					} else if (ActionType == 3) {// 下沉
						bean.DynamicStatus += 3;
						ToastUtil.show(mContext, "设置下沉成功", Toast.LENGTH_SHORT);
					}
					// Broadcast after any successful change so circle lists can reload.
					sendBroadcast(new Intent(
							"WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED"));

				} else {
					ToastUtil.show(mContext, quanFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
			}
		});
	};

	/**
	 * 删除动态话题or评论
	 * 
	 * @param ID
	 * @param action
	 *            1代表删除话题，2代表删除评论
	 */
	private void DeleteDynamic(final int ID, final int action) {
		// action picks the dialog text and is also sent to the server; 1 deletes the topic, any
		// other value is worded as a review delete.
		String titleText, msgText;
		if (action == ACTION_DELETE_DYNAMIC) {
			titleText = "删除话题";
			msgText = "是否删除该话题？";
		} else {
			titleText = "删除动态评论";
			msgText = "是否删除该评论？";
		}
		LogUtil.v(TAG, "---shanchu----id = " + ID);
		new AlertDialog.Builder(mContext)
				.setTitle(titleText)
				.setMessage(msgText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request only starts after the user confirms.
						final DeleteCircleOrReviewFetch deleteFetcher = new DeleteCircleOrReviewFetch();
						deleteFetcher.setParams(ID, action);
						deleteFetcher.request(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Deleting the topic ends the screen through delrefresh; deleting
								// a review reloads replies from page 0 and lowers the stored
								// count.
								if (msg.what == 0) {
									ToastUtil.show(mContext, "删除成功",
											Toast.LENGTH_SHORT);
									if (action == ACTION_DELETE_DYNAMIC) {
										// 删除动态
										delrefresh();
									} else {
										// 删除评论
										mAdapter.PageIndex = 0;
										mAdapter.clear();
										mAdapter.doRequest();
										// The count is lowered locally rather than reread: with 3
										// replies, one delete stores 2 under "key_coments", and
										// reaching 0 shows the empty banner.
										int reviewcount = mAdapter.mRevievCount - 1;
										SharePrefs.set(mContext,
												"key_coments",
												reviewcount);

										mAdapter.mRevievCount = reviewcount;

										LogUtil.v(TAG, "-------剩余条数="
												+ reviewcount);
										mAdapter.notifyDataSetChanged();
										if (mAdapter.mRevievCount == 0) {
											mHandler.sendEmptyMessage(NO_COMMENT);
											LogUtil.v(TAG, "-------清空了");
										}
									}
								} else {
									ToastUtil.show(mContext, ""
											+ deleteFetcher.getErrorDes(),
											Toast.LENGTH_SHORT);
								}
							}
						});
						dialog.dismiss();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

	}

	// 刷新

	private void delrefresh() {
		// Same value as DELETA_DYNAMIC, so mHandler sets the result and finishes.
		mHandler.sendEmptyMessage(7 * 4 * 1024);
	}

	/**
	 * Confirms, then reports a topic (action 4) or a review (action 5) and shows success or the
	 * server's error text.
	 */
	private void ReportDynamic(final int id, final int action) {
		String titleText, msgText;
		if (action == ACTION_REPORT_DYNAMIC) {
			titleText = "举报话题";
			msgText = "是否举报该话题？";
		} else {
			titleText = "举报话题评论";
			msgText = "是否举报该评论？";
		}
		new AlertDialog.Builder(mContext)
				.setTitle(titleText)
				.setMessage(msgText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						final ReportPicFetch reportFetcher = new ReportPicFetch();
						// The third argument is passed as true for both kinds of report.
						reportFetcher.setParams(id, action, true);
						reportFetcher.request(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 0) {
									ToastUtil.show(mContext, "举报成功",
											Toast.LENGTH_SHORT);
								} else {
									ToastUtil.show(mContext, ""
											+ reportFetcher.getErrorDes(),
											Toast.LENGTH_SHORT);
								}
							}
						});
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * 回复评论里面 点击某个评论
	 */
	private void ManagerMineReview(final DynamicReviewBean mBean) {
		// Menu for a review when the viewer is the topic's author or a circle manager: profile,
		// delete, report and reply.
		String items[] = new String[] { "查看资料", "删除评论", "举报", "回复此条评论" };

		// 如果自己看自己的
		if (mBean.UID == UserSessionManager.getUserID(mContext)) {

			// On one's own review only profile and delete are offered, so the report and reply
			// indexes never come up.
			items = new String[] { "查看资料", "删除评论" };

		}
		MMAlert.showAlert(mContext, null, items, null,
				new OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								// In Weibo mode a linked local uid opens the in-app profile of the
								// review's author; without one the Weibo user page opens with the
								// topic bean as data.
								if (mAction == 1) {
									if (weibo2YdsAccountUid != 0) {

										IsFriend(mBean.UID, mBean.IconPicUrl);

									} else {

										Intent intent = new Intent(mContext,
												WeiboUserDetailInfoActivity.class);
										intent.putExtra("info", bean.toString());
										startActivity(intent);
									}

								} else {

									IsFriend(mBean.UID, mBean.IconPicUrl);
								}
								break;
							case 1:
								DeleteDynamic(mBean.ID, ACTION_DELETE_REVIEW);
								break;
							case 2:
								// A user cannot report their own review.
								if (mBean.UID != UserSessionManager
										.getUserID(mContext)) {
									ReportDynamic(mBean.ID, ACTION_REPORT_REVIEW);
								}
								break;
							// Sets up a reply to this review: the hint names the person and
							// sendComments then sends mReviewID and mToUid.
							case 3:
								msg_content.setHint("回复 " + mBean.Nickname);
								msg_content.setFocusable(true);
								mReviewID = mBean.ID;
								mToUid = mBean.UID;
								isReview2Someone = true;
								break;
						}
					}
				}, 0, -1000);
	}

	/**
	 * 第三种动态 的 动态 的 动态 点击 某个 评论
	 * 
	 * @param mBean
	 */
	private void ManagerMemReview(final DynamicReviewBean mBean) {
		// Menu for ordinary viewers: profile, report, reply; on one's own review it shrinks to
		// profile and delete.
		String items[] = new String[] { "查看资料", "举报", "回复此条评论" };
		if (mBean.UID == UserSessionManager.getUserID(mContext)) {
			items = new String[] { "查看资料", "删除评论" };
		}
		MMAlert.showAlert(mContext, null, items, null,
				new OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								if (mAction == 1) {

									if (weibo2YdsAccountUid != 0) {

										IsFriend(mBean.UID, mBean.IconPicUrl);

									} else {
										Intent intent = new Intent(mContext,
												WeiboUserDetailInfoActivity.class);
										intent.putExtra("info", bean.toString());
										startActivity(intent);
									}

								} else {

									IsFriend(mBean.UID, mBean.IconPicUrl);
								}
								break;
							// Index 1 means delete for the viewer's own review and report
							// otherwise, matching the two item lists above.
							case 1:
								if (mBean.UID == UserSessionManager
										.getUserID(mContext)) {
									DeleteDynamic(mBean.ID, ACTION_DELETE_REVIEW);
								} else {
									ReportDynamic(mBean.ID, ACTION_REPORT_REVIEW);
								}
								break;
							case 2:
								if (mBean.UID != UserSessionManager
										.getUserID(mContext)) {
									msg_content.setHint("回复 " + mBean.Nickname);
									msg_content.setFocusable(true);
									mReviewID = mBean.ID;
									mToUid = mBean.UID;
									isReview2Someone = true;
								}
								break;

						}
					}
				}, 0, -1000);
	}

	private View initHeadView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.user_detail_head_view, null);
		return v;
	}

	/**
	 * Footer asking the viewer to bind Weibo; after binding succeeds the replies are requested
	 * again and the footer is removed.
	 */
	private View initFootView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.footview_bind_weibo, null);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext,
						mHandler) {
					@Override
					public void AfterBindSuccess() {
						super.AfterBindSuccess();
						mAdapter.doRequest();
						if (mfootView != null) {
							list.removeFooterView(mfootView);
						}

					}
				};
				mWeiboUtil.ShowBindWeiboDlg();
			}
		});
		return v;
	}

	/**
	 * Asks for the like list of this topic with the arguments 7, 0 and true, and draws the avatars
	 * on success.
	 */
	private void getlovelist() {
		mloveimagefetch.setParams(bean.ID, 7, 0, true);
		mloveimagefetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					// The new instance is replaced at once by the fetcher's bean.
					lovebean = new GetLoveListFromDynamicBean();
					lovebean = mloveimagefetch.get();
					initfriendimage();
				} else {
					ToastUtil.show(mContext, mloveimagefetch.getErrorDes()
							+ "，请重试。", Toast.LENGTH_SHORT);
				}
			};
		});
	}

	/**
	 * Fills every header widget from mBean and wires its listeners; it is called again through
	 * mHandler code 0, so each run replaces earlier listeners and reloads the like list.
	 */
	private void setData(final UserDynamicBean mBean) {
		// Recycles the previous picture so a refill does not keep two large bitmaps alive.
		if (bm != null) {
			bm.recycle();
		}
		LogUtil.v("setdata", "bean.id" + bean.ID + " action" + bean.Action);
		getlovelist();
		pic = (ImageView) headView.findViewById(R.id.pic);
		mNoComment = (LinearLayout) headView.findViewById(R.id.dy_detail_no_comment);
		TextView mName = (TextView) headView.findViewById(R.id.name);
		TextView mText = (TextView) headView.findViewById(R.id.text_context);
		final ImageView mImage = (ImageView) headView
				.findViewById(R.id.weibo_trends_image);

		// 新加入的多个图片
		noScrollgridview = (GridView) headView
				.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		TextView mTime = (TextView) headView.findViewById(R.id.dynamic_time);
		progBar = (ProgressBar) headView.findViewById(R.id.progressBar1);
		final RelativeLayout locationly = (RelativeLayout) headView
				.findViewById(R.id.shop_location_rl);
		TextView mlocation = (TextView) headView.findViewById(R.id.shop_location);
		TextView quanIcontv = (TextView) headView.findViewById(R.id.icon_loca);
		LogUtil.v(TAG, "----quan = " + myQuan);
		// Fixed 14x12 dp label in front of the circle name, placed 3 dp from the top left.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(mContext, 14),
				DisplayUtil.dip2px(mContext, 12));

		lp.setMargins(DisplayUtil.dip2px(mContext, 3),
				DisplayUtil.dip2px(mContext, 3), 0, 0);
		quanIcontv.setLayoutParams(lp);
		quanIcontv.setBackgroundResource(R.drawable.icon_quan_label);

		mlocation.setText(mBean.QuanName);
		// Tapping the circle name opens that circle's theme screen using QuanID.
		locationly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent toQuanZi = new Intent(mContext, CircleThemeActivity.class);
				toQuanZi.putExtra("CircleType", mBean.QuanID);
				mContext.startActivity(toQuanZi);
			}
		});
		// 圈子语音模块
		RelativeLayout mVoiceLy = (RelativeLayout) headView
				.findViewById(R.id.cirthem_item_dynamic_voice_ly);
		mvoiceImg = (ImageView) headView.findViewById(R.id.cirtheme_item_voice_iv);
		TextView mvoiceTimetv = (TextView) headView
				.findViewById(R.id.cirtheme_item_voicetime_tv);

		// A topic is treated as having a voice clip when haveVoice finds an entry in PicList; its
		// FileLen is shown followed by two quote marks.
		if (haveVoice(bean) != null) {
			mVoiceLy.setVisibility(View.VISIBLE);
			mvoiceImg.setImageResource(R.drawable.icon_cirtheme_item_voice);
			mvoiceTimetv.setText(new StringBuilder(String.valueOf(
					haveVoice(bean).FileLen)).append("''").toString());
		} else {
			mVoiceLy.setVisibility(View.GONE);
		}
		mVoiceLy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voice needs external storage; without it a toast is shown and nothing plays.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					ToastUtil.show(mContext, "无SD卡，语音不可用。", Toast.LENGTH_SHORT);
				} else {
					String voiceUrl = haveVoice(bean).BigPicUrl;
					try {
						// The clip is first saved under the voice folder; if a local path comes
						// back it is played instead of the remote URL, and any exception aborts
						// with a playback error code.
						String locVoiceFile = VoiceFileUtil
								.WriteVoiceFileFroomService(voiceUrl, bean.ID,
										SystemConst.getVoicePublishFolder());
						if (!StringUtil.isEmpty(locVoiceFile)) {
							voiceUrl = locVoiceFile;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MsgConst.PLAY_ERROR_VOICE_FILE);
						return;
					}

					LogUtil.v(
							TAG,
							"-----voicebean ="
									+ haveVoice(bean) + "voiceurl"
									+ voiceUrl);
					if (haveVoice(bean) != null) {
						mediaPlay.startPlaying(voiceUrl, mvoiceImg,
								imageAnimRes, voiceImageRes, mHandler);

						mvoiceImg.setImageResource(imageAnimRes);

						// The animation frames are started on the icon; MediaPlayerUtil gets
						// mHandler so stop and error codes come back to the branches that reset
						// the icon.
						animationDrawable = (AnimationDrawable) mvoiceImg
								.getDrawable();
						animationDrawable.start();
					}
				}

			}
		});

		RelativeLayout loveimagerl = (RelativeLayout) headView
				.findViewById(R.id.like_image_rv);
		likeiv = (ImageView) headView.findViewById(R.id.like_iv);
		// ReviewNum from the intent decides the empty banner: with replies the dividers and banner
		// are hidden; with none the banner shows and the input gets a different hint.
		if (mReviewNum != 0) {
			headView.findViewById(R.id.dynamic_head_divider2)
					.setVisibility(View.GONE);
			if (mAction == 1) {
				headView.findViewById(R.id.trends_img_line).setVisibility(
						View.GONE);
			}
			mNoComment.setVisibility(View.GONE);
		} else {
			mNoComment.setVisibility(View.VISIBLE);
			msg_content.setHint(" 抢沙发，赢30人气");
		}
		loveimagerl.setVisibility(View.VISIBLE);
		likeiv.setVisibility(View.VISIBLE);

		// The like icon follows IsLove only for a logged-in user; any other IsLove value leaves
		// the icon as it was, and logged-out users always see it unselected.
		if (UserSessionManager.isLogin()) {
			if ("Y".equals(bean.IsLove)) {
				likeiv.setSelected(true);
			} else if ("N".equals(bean.IsLove)) {
				likeiv.setSelected(false);
			}
		} else {
			likeiv.setSelected(false);
		}
		likeiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A selected icon means the topic is already liked, so the tap sends flag 0
				// (unlike); otherwise it sends flag 1.
				if (likeiv.isSelected()) {
					flag = 0;
				} else {
					flag = 1;
				}

				likedynamic();

			}

		});
		// The last argument of setRoleText is true when IsNianFei is 1 or LevelCode is not empty.
		if (mBean.IsNianFei == 1 || !StringUtil.isEmpty(mBean.LevelCode)) {
			ParseMsgUtil.setRoleText(
					mName,
					ParseMsgUtil.convetToHtml(mBean.Nickname, mContext,
							emojiWi, emojiWi), mBean.RoleType, mBean.RankType,
					true);

		} else {

			ParseMsgUtil
					.setRoleText(
							mName,
							ParseMsgUtil.convetToHtml(mBean.Nickname, mContext,
									emojiWi, emojiWi), mBean.RoleType,
							mBean.RankType, false);

		}

		if (!StringUtil.isEmpty(mBean.Msg)) {
			mText.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, mContext));
		} else {
			mText.setText(" ");
		}
		// Long pressing the text offers to copy it; returning false lets the event go on.
		mText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ManagerLongClick(bean);
				return false;
			}
		});

		// The creation date is split into year, month and day for the today/yesterday labels
		// below.
		int tempyear = Integer.valueOf(TimeUtil.getTimeStrYear(bean.CreateDate));
		int tempmonth = Integer.valueOf(TimeUtil
				.getTimeStrMonths(bean.CreateDate));
		int tempday = Integer.valueOf(TimeUtil.getTimeStrDay(bean.CreateDate));

		if (mBean.ShopID != 0) {
			LogUtil.v(TAG, "--tempyear=" + tempyear + "------tempmonth="
					+ tempmonth + "---tempday=" + tempday + "--year=" + year
					+ "  month=" + month1 + " day=" + day);
			// Rule for circle topics: an earlier year gets the full time without seconds; the same
			// month and day shows today plus hour and minute; the day before in the same month
			// shows yesterday; anything else uses the short format, so a post from the last day of
			// the previous month is not labelled yesterday.
			if (year - tempyear > 0) {
				mTime.setText("" + TimeUtil.getTimeNoSS(String.valueOf(bean.CreateDate)));
			} else if (year == tempyear && month1 + 1 == tempmonth && day == tempday) {
				mTime.setText("今天" + " "
						+ TimeUtil.getTimeHourseMinute(bean.CreateDate));
			} else if (year == tempyear && (month1 + 1 == tempmonth)
					&& day - 1 == tempday) {
				mTime.setText("昨天" + " "
						+ TimeUtil.getTimeHourseMinute(bean.CreateDate));
			} else {
				mTime.setText("" + TimeUtil.getTimeStrSimple(bean.CreateDate));
			}
		}

		else if (mAction == 1) {
			// Weibo topics take their time from SinaCreateTime rather than CreateDate.
			mTime.setText(TimeUtil.getWeiboTimeFormStrOnlyHours(mBean.SinaCreateTime));
		} else {
			if (year - tempyear > 0) {
				mTime.setText("" + TimeUtil.getTimeNoSS(String.valueOf(bean.CreateDate)));
			} else if (year == tempyear && month1 + 1 == tempmonth
					&& day == tempday) {
				mTime.setText("今天" + " "
						+ TimeUtil.getTimeHourseMinute(bean.CreateDate));
			} else if (year == tempyear && (month1 + 1 == tempmonth)
					&& day - 1 == tempday) {
				mTime.setText("昨天" + " "
						+ TimeUtil.getTimeHourseMinute(bean.CreateDate));
			} else {
				mTime.setText("" + TimeUtil.getTimeStrSimple(bean.CreateDate));

			}
		}

		imageLoader.displayImage(mBean.IconPicUrl, pic, options);

		// With two or more pictures and no voice clip they go into the grid; otherwise the first
		// entry fills the single large picture.
		final int count = mBean.PicList.size();
		if (count > 0) {
			if (count > 1 && haveVoice(mBean) == null) {
				adapter = new GridAdapter(mContext, mBean.PicList);
				noScrollgridview.setAdapter(adapter);
				noScrollgridview
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Both URL lists are rebuilt on each tap so the pager opens at the
								// tapped position over all pictures.
								urls.clear();
								smallurls.clear();
								for (int i = 0; i < count; i++) {
									urls.add(mBean.PicList.get(i).BigPicUrl);
									smallurls.add(mBean.PicList.get(i).SmallPicUrl);
								}
								ImagePagerActivity.imageBrower(position, urls,
										smallurls, mContext);
							}
						});
				progBar.setVisibility(View.GONE);
			} else {
				final PicBean tBean = mBean.PicList.get(0);
				if (StringUtil.isEmpty(tBean.BigPicUrl)) {
					progBar.setVisibility(View.GONE);
					mImage.setVisibility(View.GONE);
				} else {
					mImage.setVisibility(View.VISIBLE);
					// A cached small picture is shown at once as a placeholder while reload
					// fetches the big one.
					bm = ImageLoaderHelper.getFromcache(tBean.SmallPicUrl,
							imageLoader);
					mImage.setScaleType(ScaleType.FIT_XY);
					if (bm != null) {
						SetBitmap(bm, mImage);
					}
					reload(tBean.BigPicUrl, mImage, tBean.SmallPicUrl);
				}
			}
		} else {
			progBar.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
			noScrollgridview.setVisibility(View.GONE);
		}
		/**
		 * 头像点击进入个人详情
		 */
		pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Avatar tap: in Weibo mode a linked local uid goes through SinaUserCheck,
				// otherwise the Weibo user page opens; circle topics open the author's profile
				// through IsFriend.
				if (mJumpFlag != 3) {
					if (mAction == 1) {
						if (weibo2YdsAccountUid != 0) {

							SinaUserCheck(weibo2YdsAccountUid, mContext);

						} else {

							Intent intent = new Intent(mContext,
									WeiboUserDetailInfoActivity.class);
							intent.putExtra("info", bean.toString());
							startActivity(intent);
						}

					} else {

						IsFriend(mBean.UID, mBean.IconPicUrl);
					}

				} else {

					if (mBean != null) {
						IsFriend(mBean.UID, mBean.IconPicUrl);
					}

				}
			}
		});

	}

	/**
	 * Fits the picture to the screen width minus 20 px and keeps its aspect ratio with integer
	 * math: width 480 and a 300x200 bitmap give 460x306.
	 */
	private void SetBitmap(Bitmap bm, ImageView mImage) {
		mImage.getLayoutParams().width = diswidth - 20;
		mImage.getLayoutParams().height = (diswidth - 20) * bm.getHeight()
				/ bm.getWidth();
		mImage.setImageBitmap(bm);
	}

	/**
	 * Copies the topic text to the clipboard through the old text ClipboardManager.
	 */
	private void ManagerLongClick(final UserDynamicBean bean) {
		String items[] = new String[] { "复制文本" };

		MMAlert.showAlert(mContext, null, items, null,
				new OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								ClipboardManager cmb = (ClipboardManager) mContext
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(bean.Msg);
								break;
						}
					}
				}, 0, -1000);
	}

	/**
	 * Draws up to seven liker avatars from lovebean and the count text; slots with no liker are
	 * hidden.
	 */
	private void initfriendimage() {
		moreUserPic = (ImageView) headView.findViewById(R.id.like_image_more);
		// When the fetch gives no list, only the "more" button is hidden and the avatars keep
		// their previous state.
		if (lovebean.get() != null) {
			likeList.clear();
			likeList.addAll(lovebean.get());

			int mLikeSize = likeList.size();
			LogUtil.e(TAG, "mLikeSize: " + mLikeSize);
			TextView likenum = (TextView) headView.findViewById(R.id.like_num);

			userpic1 = (ImageView) headView.findViewById(R.id.like_image1);
			userpic2 = (ImageView) headView.findViewById(R.id.like_image2);
			userpic3 = (ImageView) headView.findViewById(R.id.like_image3);
			userpic4 = (ImageView) headView.findViewById(R.id.like_image4);
			userpic5 = (ImageView) headView.findViewById(R.id.like_image5);
			userpic6 = (ImageView) headView.findViewById(R.id.like_image6);
			userpic7 = (ImageView) headView.findViewById(R.id.like_image7);

			final ImageView[] userimage = { userpic1, userpic2, userpic3,
					userpic4, userpic5, userpic6, userpic7 };
			// The count text uses LoverNum from the fetch, not the number of avatars returned.
			if (lovebean.LoverNum == 0) {
				likenum.setText("还没有人喜欢");
			} else {
				likenum.setText("喜欢:  " + String.valueOf(lovebean.LoverNum));
			}

			// Avatar side is (diswidth - 150) / 8, e.g. 480 gives 41 px, capped at the thumbnail
			// dimension; all avatars share one LayoutParams with a 10 px right margin.
			imagewidth = ((diswidth - 150) / 8);
			int maxwidth = mContext.getResources().getDimensionPixelSize(
					R.dimen.image_thumbnail_size);
			if (imagewidth > maxwidth) {
				imagewidth = maxwidth;
			}

			android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					imagewidth, imagewidth);
			param.rightMargin = 10;

			// Avatar i shows likeList entry i when there is one; a tap opens that user's profile.
			for (int i = 0; i < userimage.length; i++) {
				ImageView view = userimage[i];
				if (i < mLikeSize) {
					LogUtil.e(TAG, "index : " + i);
					final GetLoveListFromDynamicdetailBean bean = likeList.get(i);
					view.setVisibility(View.VISIBLE);
					view.setLayoutParams(param);
					view.setOnClickListener(LikePersonOnClick(bean));
					imageLoader.displayImage(bean.IconPicUrl, view,
							options_head);
				} else {
					view.setVisibility(View.GONE);
				}
			}

			// 查看更多
			if (bean.LikeNum > 7) {
				// The "more" button shows when the topic's own LikeNum field, not the fetched
				// list, is above 7, the number of avatar slots.
				moreUserPic.setVisibility(View.VISIBLE);
				moreUserPic.setLayoutParams(param);

			} else {
				moreUserPic.setVisibility(View.GONE);
			}
			moreUserPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// With a LoverNum of 0 a toast is shown instead of opening the full liker
					// list.
					if (lovebean.LoverNum == 0) {
						ToastUtil.show(mContext, "还没有人喜欢", Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent(mContext,
								DynamicGetLovePeopleActivity.class);
						intent.putExtra("dynamicid", bean.ID);
						intent.putExtra(
								"MisQuan", true);
						startActivity(intent);

					}
				}

			});

		} else {

			moreUserPic.setVisibility(View.GONE);
		}

	}

	/**
	 * Each avatar gets its own listener holding its liker, opening that profile with an empty
	 * picture URL.
	 */
	private OnClickListener LikePersonOnClick(
			final GetLoveListFromDynamicdetailBean bean) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				IsFriend(bean.UID, "");

			}
		};
	}

	/**
	 * Shows the progress bar and loads the big picture into mImage; when loading completes the bar
	 * hides and, if no small bitmap was drawn, the big one is taken from cache and sized.
	 */
	private void reload(final String url, final ImageView mImage,
			final String smallPicUrl) {
		progBar.setVisibility(View.VISIBLE);
		imageLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap loadedImage) {

				progBar.setVisibility(View.GONE);
				LogUtil.e("progBar", "gome");
				pic.setBackgroundDrawable(null);
				if (bm == null) {
					bm = ImageLoaderHelper.getFromcache(url, imageLoader);
					if (bm != null) {
						SetBitmap(bm, mImage);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});

		// Tapping the single picture opens the pager with just this picture at index 0.
		mImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				urls.clear();
				smallurls.clear();
				urls.add(url);
				smallurls.add(smallPicUrl);
				ImagePagerActivity.imageBrower(0, urls, smallurls, mContext);

			}
		});

	}

	/**
	 * Sends a reply to a circle topic: to the topic author by default, or to one review when a
	 * reply menu set isReview2Someone; empty or blank text only shows a toast.
	 */
	private void sendComments() {
		String mMsg;
		final SendUserCircleReviewFetch mSendFetch = new SendUserCircleReviewFetch();
		String msgText = msg_content.getText().toString().trim();
		if (StringUtil.isEmpty(msgText)) {
			ToastUtil.show(mContext, "回复不能为空", Toast.LENGTH_SHORT);
		} else {
			if (isReview2Someone) {
				mMsg = msg_content.getText().toString().trim();
				mSendFetch.setParams(String.valueOf(mReviewID),
						String.valueOf(bean.ID), String.valueOf(mToUid), mMsg);
			} else {
				mMsg = msg_content.getText().toString().trim();
				mSendFetch.setParams(null, String.valueOf(bean.ID),
						String.valueOf(bean.UID), mMsg);
			}
			// Cleared before the request goes out, so a failed send also falls back to replying to
			// the topic.
			isReview2Someone = false;
			WaitingView.show(mContext);
			mSendFetch.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					WaitingView.hide();
					// On success the input is cleared, replies reload from the start, and the new
					// count (known count + 1) and topic id go to SharePrefs with result code 8909
					// for the caller.
					if (msg.what == 0) {
						msg_content.setText("");
						mAdapter.clearAndFlush();
						mAdapter.request();
						comentcount = mAdapter.mRevievCount + 1;
						CircleDetailActivity.this.setResult(8909);
						SharePrefs.set(mContext, "key_coments",
								comentcount);
						SharePrefs.set(mContext, "key_coments_id",
								bean.ID);
						LogUtil.i(TAG, "---------评论条数-reviewNum =" + bean.ReviewNUm
								+ "--bean.id = " + bean.ID);
						// Even on success the server may return a message, which is shown when
						// present.
						if (!StringUtil.isEmpty(mSendFetch.getErrorDes())) {
							ToastUtil.show(mContext, mSendFetch.getErrorDes(),
									Toast.LENGTH_SHORT);
						}
						isBackToRefresh = true;

					} else if (msg.what == -1) {
						// Code -1 adds a retry prompt to the error; other failure codes show the
						// error text alone.
						ToastUtil.show(mContext, mSendFetch.getErrorDes() + ",请重试。",
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.show(mContext, "" + mSendFetch.getErrorDes(),
								Toast.LENGTH_SHORT);
					}

				}
			});
		}
	}

	/**
	 * 回复微博信息
	 */
	private void sendComment2Weibo() {

		// Weibo replies need a bound Weibo account with a valid token; without a binding the bind
		// flow starts and on success replies reload and the footer goes away.
		if (UserSessionManager.hasBindSinaWeibo()) {
			if (SinaWeiboCheckTool.CheckAccessToken(mContext)) {
				String msgText = msg_content.getText().toString().trim();
				if (StringUtil.isEmpty(msgText)) {
					ToastUtil.show(mContext, "回复不能为空", Toast.LENGTH_SHORT);
				} else {
					// Success and failure callbacks post to mHandler, so the list refresh and the
					// toast run on the main thread.
					SinaWeiboSendCommentUtil mUtil = new SinaWeiboSendCommentUtil() {
						@Override
						public void AfterSuccess(String stream) {
							Message msg2Handler = new Message();
							msg2Handler.what = REFRESH_WEIBO_REVIEW_LIST;

							mHandler.sendMessage(msg2Handler);
							comentcount = mAdapter.mRevievCount + 1;
							CircleDetailActivity.this.setResult(8909);
							SharePrefs.set(mContext, "key_coments",
									comentcount);
							SharePrefs.set(mContext, "key_coments_id",
									bean.ID);
							LogUtil.i(TAG, "-----微博----评论条数-reviewNum ="
									+ bean.ReviewNUm);
						};

						@Override
						public void AfterFailed() {
							super.AfterFailed();
							Message msg2Handler = mHandler.obtainMessage(
									SINA_DYNAMIC_REVIEW_ERROR, "回复失败");
							mHandler.sendMessage(msg2Handler);

						}
					};
					mUtil.sendComment(msg_content.getText().toString().trim(),
							bean.sinaDynamicID);
				}
			}
		} else {
			ToastUtil.show(mContext, "该信息来源于新浪微博，需要登录微博才能回复。",
					Toast.LENGTH_SHORT);
			SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext,
					mHandler) {
				@Override
				public void AfterBindSuccess() {
					super.AfterBindSuccess();
					mAdapter.doRequest();
					if (mfootView != null) {
						list.removeFooterView(mfootView);
					}

				}
			};
			mWeiboUtil.BindWeibo();
		}

	}

	/**
	 * Delegates to FriendUtil.isInFriendMap with the uid, the context and the avatar URL.
	 */
	protected void IsFriend(int uid, String url) {

		FriendUtil.isInFriendMap(uid, mContext, url);

	}

	/**
	 * Routes a linked Weibo author: login first if needed, one's own profile for one's own uid,
	 * the friend profile if UserTable lists a friend, else the Weibo user page with the topic
	 * bean.
	 */
	private void SinaUserCheck(final int UID, final Context context) {
		if (!UserSessionManager.isLogin()) {
			context.startActivity(new Intent(context, LoginActivity.class));
		} else {

			if (UID == UserSessionManager.UserInfo.UID) {
				context.startActivity(new Intent(context,
						DetailInfoActivity.class));
			} else {

				boolean result = UserTable.isFriends(SystemConst.appContext,
						String.valueOf(UID));
				if (result) {
					Intent intent = new Intent(context,
							FriDetailInfoActivity.class);
					intent.putExtra("UID", UID);
					intent.putExtra("isFriend", result);
					context.startActivity(intent);
				} else {

					Intent intent = new Intent(mContext,
							WeiboUserDetailInfoActivity.class);
					intent.putExtra("info", bean.toString());
					startActivity(intent);

				}

			}

		}

	}

	/**
	 * Asks the server which local account matches the Weibo id; the first match is stored in
	 * weibo2YdsAccountUid and an empty result leaves it 0.
	 */
	protected void weiboId2UID(String weiboUID) {
		weiboToUidFetch = new GetWeiboIDTrunUIDFetch();
		weiboToUidFetch.setParams(weiboUID, 1);
		weiboToUidFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					int count = weiboToUidFetch.getBeanList().size();

					if (count > 0) {
						weibo2YdsAccountUid = weiboToUidFetch.getBeanList()
								.get(0);

						LogUtil.v(TAG, "获取到的微博UID" + weibo2YdsAccountUid);
					}
				}
			};
		});
	}

	/**
	 * One like fetcher for the screen; the parameters are set again before each request.
	 */
	GetLoveDynamicForID likefetch = new GetLoveDynamicForID();

	UserDynamicBean mDyBean = new UserDynamicBean();

	/**
	 * Sends flag for this topic; on success the icon's selected state is flipped, flag is flipped
	 * to the opposite action, and lIKESTAUS reloads the liker avatars.
	 */
	private void likedynamic() {
		likefetch.setParams(flag, String.valueOf(bean.ID), true);
		likefetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					initlike(likeiv.isSelected());
					if (flag == 1) {
						flag = 0;
					} else {
						flag = 1;
					}
					mAdapter.notifyDataSetChanged();

					Message likemessage = new Message();
					likemessage.what = lIKESTAUS;
					mHandler.sendMessage(likemessage);
				}
			}
		});
	}

	/**
	 * Called from onPause: compares the icon with the IsLove value the screen opened with and
	 * stores the topic id and new state in SharePrefs only when they differ, so the list screen
	 * can update that row.
	 */
	public void setLikeSatus() {

		if (likeiv != null) {
			boolean likeStatus = likeiv.isSelected();
			if ("Y".equals(bean.IsLove)) {// 已经被喜欢过了
				if (!likeStatus) {// 第一次从喜欢的状态变成了不喜欢的状态
					SharePrefs.set(mContext, "key_islike_someone_id",
							bean.ID);
					SharePrefs.set(mContext, "key_islike_someone", 0);
				}
			} else if ("N".equals(bean.IsLove)) {// 没有被喜欢过
				if (likeStatus) {// 第一次从不喜欢的状态变成了喜欢的状态
					SharePrefs.set(mContext, "key_islike_someone", 1);
					SharePrefs.set(mContext, "key_islike_someone_id",
							bean.ID);
				}
			}
		}

	}

	/**
	 * Flips the icon: a liked icon becomes unliked and the other way round.
	 */
	private void initlike(boolean islike) {
		if (islike) {
			likeiv.setSelected(false);
		} else {
			likeiv.setSelected(true);
		}

	}

	/**
	 * Returns the first PicList entry with FileType 7, which the screen plays as the voice clip
	 * from its BigPicUrl, or null when there is none or the list is empty.
	 */
	public PicBean haveVoice(UserDynamicBean mBean) {
		PicBean bean1 = null;
		int size = mBean.PicList.size();
		LogUtil.v(TAG, "----bean.PicList.get(i)=" + mBean.PicList.size());
		for (int i = 0; i < size; i++) {
			if (mBean.PicList.get(i).FileType == 7) {
				LogUtil.v(TAG, "---1-bean.PicList.get(i).FileType="
						+ mBean.PicList.get(i).FileType);
				bean1 = mBean.PicList.get(i);
				break;
			}
		}
		return bean1;

	}

	/**
	 * Parses data as a JSON array and returns VoiceUrl of the first object whose DynamicID equals
	 * the topic id; empty input, no match or a parse error returns an empty string.
	 */
	public String haveLocUrl(String data) {
		String s = "";
		if (StringUtil.isEmpty(data)) {
			return s;
		} else {

			try {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					if(obj.optInt("DynamicID") == bean.ID){
						return obj.optString("VoiceUrl");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return s;
	}

	/**
	 * Loads the topic by id for JumpFlag 3. The value returned is whatever mDyBean holds at call
	 * time; the fetched bean reaches bean, getRule and initView only later in the handler.
	 */
	private UserDynamicBean getDynamicDetail(String DynamicID) {
		WaitingView.show(this);
		final GetUserDynamicFetch fetcher = new GetUserDynamicFetch();
		fetcher.setParams(DynamicID, true);
		fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					WaitingView.hide();
					// An empty result hides the waiting view but leaves the screen without a
					// topic, since initView is not called.
					if (fetcher.GetFetchList().size() > 0) {
						mDyBean = fetcher.GetFetchList().get(0);
						bean = mDyBean;
						LogUtil.i(TAG, "-----------mDyBean.toString() ="
								+ mDyBean.toString() + "---msg.what = "
								+ msg.what);

						getRule();
						initView();
					}

				} else if (msg.what == -2) {
					// Code -2 shows the server message in a dialog whose button closes the screen.
					WaitingView.hide();
					MMAlert.showAlert(mContext, fetcher.getErrorDes(), "提示",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
				} else if (msg.what == MsgConst.PLAY_STOP_VOICE_FILE) {

				} else {
					WaitingView.hide();
					ToastUtil.show(mContext, fetcher.getErrorDes(),
							Toast.LENGTH_SHORT);
				}

			}
		});
		return mDyBean;
	}

	/**
	 * Fetches the circle's info, stores its PicUrl as the share picture and posts GET_CIRCLE_ICON;
	 * on failure the error text goes to mHandler as ACTION_ERRORINFO.
	 */
	@SuppressWarnings("deprecation")
	public void getQuanIcon() {

		final GetCircleInfoFetch mCircleInfoFetch = new GetCircleInfoFetch();
		mCircleInfoFetch.setParams(bean.QuanID);
		mCircleInfoFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					WeixinUrl = mCircleInfoFetch.getBean().PicUrl;
					mHandler.sendEmptyMessage(GET_CIRCLE_ICON);

				} else {
					msg = mHandler.obtainMessage(ACTION_ERRORINFO);
					msg.obj = mCircleInfoFetch.getErrorDesc();
					mHandler.sendMessage(msg);

				}
			}
		});
	}

	/**
	 * 获取圈子里面的角色
	 */
	private void getRule() {
		// Asks for the viewer's role in this circle; on success mRole is replaced, which changes
		// the menus the more button and reply taps open from then on.
		final CircleGetUserRoleFetch fetch = new CircleGetUserRoleFetch();
		fetch.addParams(bean.QuanID);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hides the waiting view that getDynamicDetail may have shown.
				WaitingView.hide();
				if (msg.what == 0) {
					LogUtil.v(TAG, "----------获取动态详情的圈角色-------"
							+ fetch.RoleType);
					mRole = fetch.RoleType;

				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("dynamic_detail_comment");
		// Registered on each start and removed only in onDestroy.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Pausing stops playback and resets the voice icon, and records a like change for logged-in
	 * users.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlay != null) {
			mediaPlay.SetOnPause();
			if (animationDrawable != null) {
				animationDrawable.stop();
				mvoiceImg.setImageResource(R.drawable.icon_cirtheme_item_voice);
			}
		}

		if (UserSessionManager.isLogin()) {
			setLikeSatus();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 多个图片点击
	public class GridAdapter extends BaseAdapter {
		/**
		 * Adapter for the picture grid; each cell shows a square small picture loaded through the
		 * activity's imageLoader.
		 */
		ArrayList<PicBean> picLists;
		private LayoutInflater inflater;
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;
		private int imagewidth;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context, ArrayList<PicBean> picList) {
			inflater = LayoutInflater.from(context);
			this.picLists = picList;
			// Cells are a quarter of the screen width minus 40 px, e.g. 480 gives 110 px squares.
			this.imagewidth = (diswidth - 40) / 4;
			// Assigns the activity's shared options field, so after a grid is built later loads
			// that use options, such as the avatar in a later setData, also use EXACTLY_STRETCHED.
			options = new DisplayImageOptions.Builder()
					.cacheOnDisc()
					.imageScaleType(
							ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(0))
					.displayer(new RoundedBitmapDisplayer(0)).build();
		}

		public int getCount() {
			return picLists.size();
		}

		/**
		 * Returns null and id 0 for every cell; grid taps are handled through the position alone.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Cells show SmallPicUrl; the big URLs are only used when the pager opens.
			final String item = picLists.get(position).SmallPicUrl;
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so inflation and lookup run only for
			// new cells.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Size is set on every bind because a recycled view keeps whatever LayoutParams it had
			// before.
			holder.image.getLayoutParams().width = imagewidth;
			holder.image.getLayoutParams().height = imagewidth;
			imageLoader.displayImage(item, holder.image, options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
