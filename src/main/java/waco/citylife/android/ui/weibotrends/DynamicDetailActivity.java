/*
 * Shows one user post ("dynamic") with its picture, likers and review list, and lets the viewer
 * like it, comment, reply to a review, delete or report it. The post comes either from a
 * serialized "DynamicData" extra or, when JumpFlag is 3, from a network fetch by ID that delays
 * initView until the reply arrives. initView builds the list header through setData, attaches a
 * UserDynamicReviewAdapter, and wires the comment bar through addFragment. Posts with
 * DynamicAction 1 are Weibo-sourced: their comments go through the Sina Weibo API and need a bound
 * account, and the like and location areas are hidden. Network callbacks and mHandler share state
 * such as bean, flag and comentcount, and report like or delete changes to the caller through
 * setResult codes chosen by the "flag" extra.
 */
package waco.citylife.android.ui.weibotrends;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.DynamicReviewBean;
import waco.citylife.android.bean.GetLoveListFromDynamicBean;
import waco.citylife.android.bean.GetLoveListFromDynamicdetailBean;
import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.fetch.GetLoveListFromDynamicFetch;
import waco.citylife.android.fetch.GetWeiboIDTrunUIDFetch;
import waco.citylife.android.fetch.ReportPicFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboSendCommentUtil;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.friend.PersonalDynamicFragment;
import waco.citylife.android.ui.activity.friend.TrendFragment;
import waco.citylife.android.ui.activity.lookphoto.ImagePagerActivity;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * Most fields are filled during initView and setData, so handlers that touch views assume those
 * have run; for JumpFlag 3 that happens only after getDynamicDetail succeeds.
 */
public class DynamicDetailActivity extends BaseActivity {
	
	/**
	 * Post on display; it stays null for JumpFlag 3 until the fetch returns, and every click path
	 * reads it.
	 */
	UserDynamicBean bean;
	UserDynamicReviewAdapter mAdapter;
	/**
	 * Message code 0 on mHandler makes setData rebuild the header from bean.
	 */
	protected static final int FLUSH_DYNAMIC_LIST = 0;
	View headView, mfootView, likeimageView;
	ImageView pic, moreUserPic;
	ListView list;
	Button send, managerButton;
	EditText msg_content;
	/**
	 * mAction 1 marks a Weibo-sourced post; mReviewID is the review a reply targets and is sent as
	 * the parent ID only when isReview2Someone is true.
	 */
	int mAction, mReviewID = 0, mJumpFlag;
	/**
	 * Set by the "reply to this review" menu item and cleared by the send button once sendComments
	 * has built its message.
	 */
	boolean isReview2Someone = false;
	String expires_in, weibo_uid, token;
	Long mWeiboUid;
	/**
	 * Screen width in pixels read from preferences, the base for picture and liker-avatar sizing.
	 */
	int diswidth = 0;
	private DisplayImageOptions options;
	ProgressBar progBar;
	Bitmap bm;
	Bitmap bigBitmap;
	int JumpShopId = 0;
	private int mReviewNum = 0;
	private int mLogUid = 0;
	private int flag = 0;
	private GetLoveListFromDynamicFetch mloveimagefetch = new GetLoveListFromDynamicFetch();
	private GetLoveListFromDynamicBean lovebean = null;
	ImageView userpic1, userpic2, userpic3, userpic4, userpic5, userpic6, userpic7;
	ImageView likeiv;
	private int imagewidth = 0;
	private int requestcode = 0;
	private final String TAG = "DynamicDetailActivity";
	private boolean isNeedGetLikeStatus = false; //是否需要通过网络获取该动态的喜欢状态，true：通过网络获取喜欢状态，false：使用动态列表中的喜欢状态
	/**
	 * Registered in onStart and unregistered in onDestroy; it only hides the empty-comments
	 * layout, so it depends on setData having assigned mNoComment.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() { 

        @Override  
        public void onReceive(Context context, Intent intent) { 
            // 收到评论广播后隐藏“还没有人评论”的布局
            if (intent.getAction().equals("dynamic_detail_comment")) {
            	LogUtil.i(TAG, "动态评论收到广播隐藏还没有人评论layout");
            	mNoComment.setVisibility(View.GONE);
            }  
        }  
    };  
    int emojiWi = 24;
	/**
	 * Private message codes for mHandler; 65537 and 65538 lie above the small codes used
	 * elsewhere, such as 0 and 8.
	 */
	private final int REFRESH_LIST = 65537;
	private final int REFRESH_WEIBO_REVIEW_LIST = 65538;
	/**
	 * 8 << 10 is 8192, 12 << 10 is 12288, 16 << 10 is 16384 and 28 << 10 is 28672; each is both an
	 * mHandler message code and the result code handed back to the caller.
	 */
	private final int lIKESTAUS = 8 << 10;
	private final int LIKESTATUS_SHOP = 12 << 10;
	private final int LIKESTATUS_USERALL = 16 << 10;
	private final int DELETA_DYNAMIC = 28 << 10;
	/**
	 * Code 8 carries a String in msg.obj, shown as a toast when a Weibo comment fails.
	 */
	private final int SINA_DYNAMIC_REVIEW_ERROR= 8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_trends_detail_page);
		initTitle("动态详情");
		
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0))
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Defaults: action 0 (a local post), JumpFlag 2 (use DynamicData), review count 0, request
		// code 0.
		mAction = getIntent().getIntExtra("DynamicAction", 0);
		mJumpFlag = getIntent().getIntExtra("JumpFlag", 2);
		String str = getIntent().getStringExtra("DynamicData");
		mReviewNum = getIntent().getIntExtra("ReviewNum", 0);
		// The "flag" extra picks which result code and intent mHandler sets after a like or a
		// delete; 0 through 4 are handled.
		requestcode = getIntent().getIntExtra("flag", 0);
		//获取详情页点赞状态标识
		isNeedGetLikeStatus = getIntent().getBooleanExtra("IsNeedGetLikeStatus", true);
		LogUtil.v("DynamicDetailActivity", "DynamicDetailActivity onCreate:" + mAction + str);
		// Falls back to 300 px when the width was never stored, so a small picture would be 200 px
		// wide (300 - 100).
		diswidth = SharePrefs.get(mContext, "key_display_width", 300);
		// 3：根据动态ID从网络获取动态详情
		if (mJumpFlag == 3) {
			String dynamicId = getIntent().getStringExtra("DynamicId");
			// Asynchronous; initView runs from the fetch callback, and the back button is wired
			// here because initView is skipped below.
			getDynamicDetail(dynamicId);
			Button backBtn = (Button) findViewById(R.id.back_btn);
			backBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// Local posts come fully serialized in the intent extra, so no network call is needed
			// before building the views.
			bean = UserDynamicBean.get_3(str);
		}
		emojiWi = getResources().getDimensionPixelSize(R.dimen.d_13sp);
		mLogUid = SharePrefs.get(mContext, "key_user_uid", 0);
		// For JumpFlag 3 the view build waits for the fetch, since bean is still null here.
		if (mJumpFlag != 3) {
			initView();
		}
	}

	/**
	 * 从网络获取喜欢状态
	 */
	private void getLikeStatus() {
		// The guard covers the first onResume of a post opened by ID, when bean is still null, and
		// posts without an ID.
		if (bean != null && bean.ID != 0) {
			final GetLikeListFetch likelistFetch = new GetLikeListFetch();
			likelistFetch.setParams(3, String.valueOf(bean.ID));
			likelistFetch.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only the first entry of the returned list is used; 1 means liked and any
					// other value means not liked, and an empty list leaves the current state.
					if (msg.what == 0) {
						int size = likelistFetch.getList().size();
						if (size > 0) {
							bean.LikeStatus = likelistFetch.getList().get(0);
							if (bean.LikeStatus == 1) {
								likeiv.setSelected(true);
							} else {
								likeiv.setSelected(false);
							}

						}
					}
				}
			});
		}
	}

	/**
	 * Requires bean to be set; it builds the header, the review list and the comment bar, then
	 * starts the review request.
	 */
	private void initView() {
		msg_content = (EditText) findViewById(R.id.msg_content);

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		managerButton = (Button) findViewById(R.id.delete_button);
		// Weibo posts get no manage button; for local posts the label is Report for others' posts
		// and Delete for the viewer's own, matching the branch in ManagerDynamic.
		if (mAction == 1) {
			managerButton.setVisibility(View.INVISIBLE);
		} else {
			// Starts as the post ID; replying to a review overwrites it with that review's ID.
			mReviewID = bean.ID;
			managerButton.setVisibility(View.VISIBLE);
			if (bean.UID != mLogUid) {
				managerButton.setText("举报");
			} else {
				managerButton.setText("删除");
			}

			managerButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ManagerDynamic();
				}
			});
		}

		headView = initHeadView();
		// 新浪微博评论
		mAdapter = new UserDynamicReviewAdapter(mContext, String.valueOf(bean.ID), mAction, bean.sinaDynamicID);

		list = (ListView) findViewById(R.id.table);

		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		list.addHeaderView(headView);
		setData(bean);
		mfootView = initFootView();
		
		
		list.setAdapter(mAdapter);
		mAdapter.initListView(list);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include header rows, so they are shifted into adapter indexes; with
				// one header and three reviews, taps at positions 1 to 3 map to items 0 to 2, a
				// tap at 4 gives 3, which equals getCount and is ignored, and the header gives -1.
				int count = list.getHeaderViewsCount();
				int pos = position - count;
				if ((pos >= 0) && (pos != mAdapter.getCount())) {
					if (mAction != 1) {// 新浪微博的回复不可点击
						ManagerReview(mAdapter.getItem(pos));
					}
				}
			}

		});
		// Loads the first page of reviews; the adapter received the post ID, action and Weibo ID
		// when it was created.
		mAdapter.doRequest();
		if (mAction == 1) {
			LogUtil.v(TAG, "获取微博UID" + bean.longID);
			// Maps the Weibo author to a local account in the background; until that returns,
			// weibo2YdsAccountUid stays 0 and avatar taps open the Weibo profile page.
			weiboId2UID(String.valueOf(bean.longID));// 获取微博ID就请求本公司服务器
			// 没有绑定，加上footview
			if (!UserSessionManager.hasBindSinaWeibo()) {
				mAdapter.setFootViewGone();
				list.addFooterView(mfootView);
			}
		}
		// Normal transcript mode scrolls to the bottom when new rows arrive while the last row is
		// already visible.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		addFragment();
	}

	/**
	 * 在底部添加fragment
	 */
	private void addFragment() {
		// The emoji and keyboard icons swap visibility so that only one of them shows, and the
		// emoji panel (actionbar_ly) is never open together with the soft keyboard.
		final ImageView inFace = (ImageView) findViewById(R.id.inout_face);
		final ImageView keyBord = (ImageView) findViewById(R.id.key_bord);
		send = (Button) findViewById(R.id.send);
		final LinearLayout mActionBar = (LinearLayout) findViewById(R.id.actionbar_ly);
		// 发送动态评论
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fast repeat taps are dropped so one comment is not sent twice.
				if (!ClickUtil.isFastDoubleClick()) {// 防止多次连续点击
					if (mAction != 1) {
						// sendComments reads the hint and isReview2Someone synchronously, so they
						// must be reset only after this call or a reply would lose its target.
						sendComments();
					} else {
						// 判断有没有绑定新浪微博
						sendComment2Weibo();
					}
					msg_content.setHint("");
					isReview2Someone = false;
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);// 关闭键盘
					msg_content.clearFocus();
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					keyBord.setVisibility(View.INVISIBLE);
					inFace.setVisibility(View.VISIBLE);
					mActionBar.setVisibility(View.GONE);
				}
			}
		});

		// 点击键盘图标，输入框获取焦点并隐藏表情
		keyBord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyBord.setVisibility(View.INVISIBLE);
				inFace.setVisibility(View.VISIBLE);
				mActionBar.setVisibility(View.GONE);
				// Focusable-in-touch-mode is re-enabled before requestFocus, then the keyboard is
				// forced open.
				msg_content.setFocusableInTouchMode(true);
				msg_content.requestFocus();
				msg_content.findFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		});
		// 点击表情图标，展开表情并隐藏键盘
		inFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on the emoji icon while the panel is open only closes the panel and
				// leaves the icons as they are.
				if (mActionBar.getVisibility() == View.VISIBLE) {
					mActionBar.setVisibility(View.GONE);
				} else {
					keyBord.setVisibility(View.VISIBLE);
					inFace.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mActionBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// 输入框获取焦点时隐藏表情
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
		// The emoji pager is placed inside the panel container; commitAllowingStateLoss avoids an
		// exception if state was already saved.
		Fragment newFragment = FacePagerFragment.newInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.actionbar_ly, newFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The same ownership test as the label in initView: the author deletes and everyone else
	 * reports.
	 */
	private void ManagerDynamic() {
		if (bean.UID == mLogUid) {
			DeleteDynamic(bean.ID, ACTION_DELETE_DYNAMIC);
		} else {
			ReportDynamic(bean.ID, ACTION_REPORT_DYNAMIC);
		}
	}

	/**
	 * Shared by post and review deletion; action 1 removes the post and closes the screen through
	 * mHandler, and any other action reloads the review list.
	 */
	private void DeleteDynamic(final int ID, final int action) {
		String titleText, msgText;
		if (action == ACTION_DELETE_DYNAMIC) {
			titleText = "删除动态";
			msgText = "是否删除该动态？";
		} else {
			titleText = "删除动态评论";
			msgText = "是否删除该评论？";
		}
		new AlertDialog.Builder(mContext).setTitle(titleText).setMessage(msgText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The action code goes to the server as-is, so ACTION_DELETE_DYNAMIC and
				// ACTION_DELETE_REVIEW must match what the delete endpoint expects.
				final DeleteUserDynamicFetch deleteFetcher = new DeleteUserDynamicFetch();
				deleteFetcher.setParams(ID, action);
				deleteFetcher.request(new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							ToastUtil.show(mContext, "删除成功", Toast.LENGTH_SHORT);
							// A deleted review only needs the adapter cleared and requested again;
							// a deleted post needs the caller told, which delrefresh does.
							if (action == ACTION_DELETE_DYNAMIC) {
								delrefresh();
							} else {
								mAdapter.clearAndFlush();
								mAdapter.request();
							}
							LogUtil.v(TAG, "-----------评论id = " + ID);
						} else {
							ToastUtil.show(mContext, "" + deleteFetcher.getErrorDes(), Toast.LENGTH_SHORT);
						}
					}
				});
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Routes the delete result through mHandler so the result selection by requestcode lives in
	 * one place.
	 */
	private void delrefresh() {
		LogUtil.v(TAG, "删除动态发送刷新messgae, requestcode: " + requestcode);
		Message deletemsg = mHandler.obtainMessage();
		deletemsg.what = DELETA_DYNAMIC;
		mHandler.sendMessage(deletemsg);
	}

	/**
	 * Codes sent as the server action parameter: 1 and 2 delete, 4 and 5 report.
	 */
	private final int ACTION_DELETE_DYNAMIC = 1, ACTION_DELETE_REVIEW = 2, ACTION_REPORT_DYNAMIC = 4, ACTION_REPORT_REVIEW = 5;

	/**
	 * Shared by post and review reporting; the action code selects the dialog wording and is sent
	 * with the ID.
	 */
	private void ReportDynamic(final int id, final int action) {
		String titleText, msgText;
		if (action == ACTION_REPORT_DYNAMIC) {
			titleText = "举报动态";
			msgText = "是否举报该动态？";
		} else {
			titleText = "举报动态评论";
			msgText = "是否举报该评论？";
		}
		new AlertDialog.Builder(mContext).setTitle(titleText).setMessage(msgText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final ReportPicFetch reportFetcher = new ReportPicFetch();
				reportFetcher.setParams(id, action);
				reportFetcher.request(new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							ToastUtil.show(mContext, "举报成功", Toast.LENGTH_SHORT);
						} else {
							ToastUtil.show(mContext, "" + reportFetcher.getErrorDes(), Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Menu labels for a tapped review; ManagerReview rebuilds this array on every call.
	 */
	String[] str = new String[] { "回复此条评论", "查看资料", "举报", "删除评论" };
	private void ManagerReview(final DynamicReviewBean mBean) {
		str = new String[] { "回复此条评论", "查看资料", "举报", "删除评论" };
		// The delete item is offered only when the viewer wrote both the post and the review;
		// otherwise the three-item menu makes index 3 unreachable.
		if (bean.UID != UserSessionManager.getUserID(mContext)) {
			String items[] = { "回复此条评论", "查看资料", "举报" };
			str = items;
		} else if (mBean.UID != UserSessionManager.getUserID(mContext)) {
			String items[] = { "回复此条评论", "查看资料", "举报" };
			str = items;
		}
		// Items map to whichButton 0 to 3 in the order of str.
		MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				// Replying only prepares state here: the hint names the target and mReviewID plus
				// isReview2Someone make sendComments send it as a reply.
				case 0:
					msg_content.setHint("回复 " + mBean.Nickname);
					msg_content.setFocusable(true);
					mReviewID = mBean.ID;
					isReview2Someone = true;
					break;
				case 1:

					// For Weibo posts the profile path depends on whether weiboId2UID found a
					// linked local account; if not, the Weibo profile page receives the whole post
					// bean as a string.
					if (mAction == 1) {
						if (weibo2YdsAccountUid != 0) {
							IsFriend(mBean.UID, mBean.IconPicUrl);
						} else {
							Intent intent = new Intent(mContext, WeiboUserDetailInfoActivity.class);
							intent.putExtra("info", bean.toString());
							startActivity(intent);
						}
					} else {
						IsFriend(mBean.UID, mBean.IconPicUrl);
					}
					break;
				case 2:
					ReportDynamic(mBean.ID, ACTION_REPORT_REVIEW);
					break;
				// Ownership is checked again here, so a delete needs the viewer to own both the
				// post and the review even if the menu had four items.
				case 3:
					if (bean.UID == UserSessionManager.getUserID(mContext) && mBean.UID == UserSessionManager.getUserID(mContext)) {
						DeleteDynamic(mBean.ID, ACTION_DELETE_REVIEW);
						LogUtil.v(TAG, "--------------toreviewId=" + mBean.ID);
					}
					break;
				default:
					break;
				}
			}
		}, 0, -1000);
	}

	/**
	 * Inflated without a parent, so the layout params of its root are resolved once it is added as
	 * a list header.
	 */
	private View initHeadView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.user_detail_head_view, null);
		return v;
	}

	/**
	 * The bind-Weibo footer; a tap asks for confirmation before starting the bind flow.
	 */
	private View initFootView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.footview_bind_weibo, null);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BindWindowAlert();
			}
		});
		return v;
	}

	private void BindWindowAlert() {
		new AlertDialog.Builder(mContext).setTitle("绑定微博").setMessage("您还未绑定微博，是否绑定？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				BindWeibo();
			}
		}).show();
	}

	/**
	 * On a successful bind the bound account is stored in SinaBean, the reviews are requested
	 * again (now through the account), and the bind footer is removed.
	 */
	public void BindWeibo() {
		SinaWeiboAuthUtil mUtil = new SinaWeiboAuthUtil(mContext, mHandler) {
			public void AfterBindSuccess() {
				SinaBean = getBean();
				mAdapter.doRequest();
				if (mfootView != null) {
					list.removeFooterView(mfootView);
				}
			};
		};
		mUtil.BindWeibo();
	}

	
	

	/**
	 * Loads the likers of the post into lovebean, then initLikeImageList fills the avatar row; a
	 * failure shows the server error with a retry hint.
	 */
	private void getlovelist() {
		// The 7 sent here equals the number of avatar slots filled in initLikeImageList.
		mloveimagefetch.setParams(bean.ID, 7, 0);
		mloveimagefetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					lovebean = new GetLoveListFromDynamicBean();
					lovebean = mloveimagefetch.get();
					initLikeImageList();
				} else {
					ToastUtil.show(mContext, mloveimagefetch.getErrorDes() + "，请重试。", 0);
				}
			}
		});

	}

	int mBigBitmapWid = 480, mBigBitmapHig = 800;
	ArrayList<String> smallurls = new ArrayList<String>();
	ArrayList<String> urls = new ArrayList<String>();

	/**
	 * 显示数据
	 * 
	 * @param mBean
	 */
	private void setData(final UserDynamicBean mBean) {
		// The previous small bitmap is recycled before setData reassigns bm, so a re-run through
		// FLUSH_DYNAMIC_LIST does not keep two copies.
		if (bm != null) {
			bm.recycle();
		}
		LogUtil.v("setdata", "bean.id" + bean.ID + " action" + bean.Action);
		// Runs on every setData call, so liker data is refreshed whenever the header is rebuilt.
		getlovelist();// 获取喜欢的人列表
		pic = (ImageView) headView.findViewById(R.id.pic);
		mNoComment = (LinearLayout) headView.findViewById(R.id.dy_detail_no_comment);
		TextView mName = (TextView) headView.findViewById(R.id.name);
		TextView mText = (TextView) headView.findViewById(R.id.text_context);
		ImageView mImage = (ImageView) headView.findViewById(R.id.weibo_trends_image);
		TextView mTime = (TextView) headView.findViewById(R.id.dynamic_time);
		progBar = (ProgressBar) headView.findViewById(R.id.progressBar1);
		// 定位部分
		RelativeLayout locationly = (RelativeLayout) headView.findViewById(R.id.shop_location_rl);
		TextView mlocation = (TextView) headView.findViewById(R.id.shop_location);
		// 喜欢人列表
		RelativeLayout loveimagerl = (RelativeLayout) headView.findViewById(R.id.like_image_rv);
		likeiv = (ImageView) headView.findViewById(R.id.like_iv);

		// A non-zero review count passed by the caller hides the "no comments yet" layout and a
		// divider; the broadcast receiver and the Weibo refresh hide it later too.
		if (mReviewNum != 0) {
			headView.findViewById(R.id.dynamic_head_divider2).setVisibility(View.GONE);
			if (mAction == 1) {
				headView.findViewById(R.id.trends_img_line).setVisibility(View.GONE);
			}
			mNoComment.setVisibility(View.GONE);
		} else {
			mNoComment.setVisibility(View.VISIBLE);
		}

		// Weibo posts hide liking, location and the liker row; local posts show the location only
		// when ShopID is non-zero.
		if (mAction == 1) {
			likeiv.setVisibility(View.INVISIBLE);
			locationly.setVisibility(View.GONE);
			// 喜欢列表
			loveimagerl.setVisibility(View.GONE);
			headView.findViewById(R.id.dynamic_head_divider2).setVisibility(View.GONE);
		} else {
			if (mBean.ShopID != 0) {
				locationly.setVisibility(View.VISIBLE);
				mlocation.setText("" + mBean.ShopName);
				locationly.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ShopDetailActivity.class);
						intent.putExtra("SHOP_ID", mBean.ShopID);
						startActivity(intent);

					}
				});
			} else {
				locationly.setVisibility(View.GONE);
			}
			// 喜欢列表
			loveimagerl.setVisibility(View.VISIBLE);
			likeiv.setVisibility(View.VISIBLE);
			// The like state comes from the server when IsNeedGetLikeStatus is true (the default),
			// otherwise from bean; a LikeStatus other than 0 or 1 leaves the icon as it is.
			if (isNeedGetLikeStatus) {
				getLikeStatus();
			} else {
				if (bean.LikeStatus == 1) {
					likeiv.setSelected(true);
				} else if (bean.LikeStatus == 0) {
					likeiv.setSelected(false);
				}
			}
			likeiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// flag holds the action to send: 0 un-likes a liked post and 1 likes an
					// unliked one; likedynamic flips the icon only after the server accepts.
					if (likeiv.isSelected()) {
						flag = 0;
					} else {
						flag = 1;
					}
					likedynamic();
				}
			});
		}

		// Nicknames and message text are converted to HTML so emoji codes render inline; the
		// nickname emoji size comes from the d_13sp dimension.
		mName.setText(ParseMsgUtil.convetToHtml(mBean.Nickname, mContext, emojiWi, emojiWi));
		if (StringUtil.isEmpty(mBean.Msg)) {
			mText.setText(" ");
		} else {
			mText.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, mContext));
		}
		// Shop-tagged posts and local posts format CreateDate with getTimeStrSimple, while Weibo
		// posts without a shop format SinaCreateTime instead.
		if (mBean.ShopID != 0) {
			String tStr = TimeUtil.getTimeStrSimple(mBean.CreateDate);
			mTime.setText(tStr);
		} else {
			if (mAction == 1) {
				mTime.setText(TimeUtil.getWeiboTimeFormStrOnlyHours(mBean.SinaCreateTime));
			} else {
				mTime.setText(TimeUtil.getTimeStrSimple(mBean.CreateDate.longValue()));
			}
		}
		imageLoader.displayImage(mBean.IconPicUrl, pic, options_head);

		// Only the first picture is shown; a missing big URL or an empty list hides both the image
		// and the progress bar.
		if (mBean.PicList.size() > 0) {
			PicBean tBean = mBean.PicList.get(0);
			if (StringUtil.isEmpty(tBean.BigPicUrl)) {
				progBar.setVisibility(View.GONE);
				mImage.setVisibility(View.GONE);
			} else {
				mImage.setVisibility(View.VISIBLE);
				final String url = tBean.BigPicUrl;
				final String smallPicUrl = tBean.SmallPicUrl;
				bm = ImageLoaderHelper.getFromcache(smallPicUrl, imageLoader);
				if (bm != null) {
					mImage.setScaleType(ScaleType.FIT_XY);
					LogUtil.i("DynamicDetailActivty", "--------------set smallBitmap,hight: " + bm.getHeight() + "  width:" + bm.getWidth());
					// Height keeps the aspect ratio at a width of diswidth - 100; with diswidth
					// 720 and a cached 200 x 100 bitmap the view is 620 x 310, and multiplying
					// before dividing keeps integer precision.
					mImage.getLayoutParams().width = diswidth - 100;
					mImage.getLayoutParams().height = (diswidth - 100) * bm.getHeight() / bm.getWidth();
					mImage.setImageBitmap(bm);
				} else {
					mImage.setScaleType(ScaleType.FIT_XY);
				}
				LogUtil.i(TAG, "handler 是否为空。。。1" + mHandler);
				// The full-size picture loads even when a small cached one is shown; reload also
				// wires the full-screen viewer.
				reload(url, mImage, smallPicUrl);
			}
		} else {
			progBar.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
		}

		pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Weibo posts use the linked local account when one is known, or else the Weibo
				// profile; posts opened by ID always take the friend check.
				if (mJumpFlag != 3) {
					if (mAction == 1) {
						if (weibo2YdsAccountUid != 0) {
							SinaUserCheck(weibo2YdsAccountUid, mContext);
						} else {
							Intent intent = new Intent(mContext, WeiboUserDetailInfoActivity.class);
							intent.putExtra("info", bean.toString());
							startActivity(intent);
						}
					} else {
						IsFriend(mBean.UID, mBean.IconPicUrl);
					}
				} else {
					IsFriend(mBean.UID, mBean.IconPicUrl);
				}
			}
		});

	}

	/**
	 * Fills up to seven avatar slots from lovebean and shows a "more" icon when the post has more
	 * than seven likes; it runs after every liker fetch.
	 */
	private void initLikeImageList() {
		moreUserPic = (ImageView) headView.findViewById(R.id.like_image_more);
		// A null liker list hides only the "more" icon; the avatars and the count keep their
		// previous state.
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
			ImageView[] userimage = { userpic1, userpic2, userpic3, userpic4, userpic5, userpic6, userpic7 };
			// The count label uses LoverNum from the liker response, not bean.LikeNum.
			if (lovebean.LoverNum == 0) {
				likenum.setText("还没有人喜欢");
			} else {
				likenum.setText("喜欢:  " + String.valueOf(lovebean.LoverNum));

			}

			// Avatars share the width minus 150 px across eight slots (seven avatars plus "more");
			// with diswidth 720 that is 570 / 8 = 71 px, capped by image_thumbnail_size.
			imagewidth = (diswidth - 150) / 8;
			int maxwidth = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
			if (imagewidth > maxwidth) {
				imagewidth = maxwidth;
			}

			// One LayoutParams instance is set on every visible avatar and on the "more" icon, so
			// all of them get the same size and a 10 px right margin.
			LayoutParams param = new LayoutParams(imagewidth, imagewidth);
			param.rightMargin = 10;
			for (int i = 0; i < userimage.length; i++) {
				final ImageView view = userimage[i];
				if (i < mLikeSize) {
					LogUtil.e(TAG, "index : " + i);
					// This local bean shadows the field bean, which is why the "more" check below
					// writes this.bean.
					final GetLoveListFromDynamicdetailBean bean = likeList.get(i);
					view.setVisibility(View.VISIBLE);
					view.setLayoutParams(param);
					view.setOnClickListener(LikePersonOnClick(bean));
					imageLoader.displayImage(bean.IconPicUrl, view, options_head);
				} else {
					view.setVisibility(View.GONE);
				}
			}

			// Uses the post's LikeNum, so the "more" icon depends on the count carried by the post
			// rather than on how many likers came back.
			if (this.bean.LikeNum > 7) {
				moreUserPic.setVisibility(View.VISIBLE);
				moreUserPic.setLayoutParams(param);
			} else {
				moreUserPic.setVisibility(View.GONE);
			}

			moreUserPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lovebean.LoverNum == 0) {
						ToastUtil.show(mContext, "还没有人喜欢", 0);
					} else {
						Intent intent = new Intent(mContext, DynamicGetLovePeopleActivity.class);
						// The loop's local bean is out of scope here, so bean.ID is the post ID.
						intent.putExtra("dynamicid", bean.ID);
						intent.putExtra("MisQuan", true);
						startActivity(intent);

					}

				}

			});

		} else {
			moreUserPic.setVisibility(View.GONE);
		}
	}

	/**
	 * Each avatar gets its own listener bound to that liker, opened through the friend check with
	 * no avatar URL.
	 */
	private OnClickListener LikePersonOnClick(final GetLoveListFromDynamicdetailBean bean) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsFriend(bean.UID, "");
			}
		};
	}

	/**
	 * The full-size picture is sized at diswidth - 20, wider than the diswidth - 100 used for the
	 * small cached bitmap, keeping the aspect ratio the same way.
	 */
	private void SetBitmap(Bitmap bm, ImageView mImage) {
		if (bm != null) {
			mImage.getLayoutParams().width = diswidth - 20;
			mImage.getLayoutParams().height = (diswidth - 20) * bm.getHeight() / bm.getWidth();
			mImage.setImageBitmap(bm);
		}
	}

	/**
	 * Loads the big picture into mImage and sets the tap that opens the full-screen viewer.
	 */
	private void reload(final String url, final ImageView mImage, final String smallPicUrl) {
		if (bigBitmap != null) {
			bigBitmap.recycle();
		}
		progBar.setVisibility(View.VISIBLE);
		// Only a completed load hides the progress bar; on failure or cancel it stays visible.
		imageLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progBar.setVisibility(View.GONE);
				pic.setBackgroundDrawable(null);
				// When setData already sized the view from a small cached bitmap, that size is
				// kept; otherwise the loaded big bitmap is read from cache and sizes the view.
				if (bm == null) {
					bm = ImageLoaderHelper.getFromcache(url, imageLoader);
					SetBitmap(bm, mImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

		});

		mImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are cleared so the viewer always receives exactly one picture, opened
				// at index 0.
				urls.clear();
				smallurls.clear();
				urls.add(url);
				smallurls.add(smallPicUrl);
				ImagePagerActivity.imageBrower(0, urls, smallurls, mContext);
			}
		});
	}

	/**
	 * Sends a local comment, or a reply when isReview2Someone is set; blank or whitespace-only
	 * input is rejected before any request.
	 */
	private void sendComments() {
		
		final SendUserDynamicReviewFetch mSendFetch = new SendUserDynamicReviewFetch();
		String msgText = msg_content.getText().toString().trim();
		if (StringUtil.isEmpty(msgText)) {
			ToastUtil.show(mContext, "回复不能为空", Toast.LENGTH_SHORT);
		} else {
			String mMsg;
			if (isReview2Someone) {
				// A reply is sent as hint, a colon, then the typed text; a hint of "回复 Amy" and
				// the text "hi" give "回复 Amy:hi", with mReviewID as the parent ID.
				StringBuffer mBuffer = new StringBuffer();
				mBuffer.append(msg_content.getHint());
				mBuffer.append(":");
				mBuffer.append(msg_content.getText().toString().trim());
				mMsg = mBuffer.toString();
				mSendFetch.setParams(String.valueOf(mReviewID), String.valueOf(bean.ID), mMsg);
			} else {
				mMsg = msg_content.getText().toString().trim();
				// A top-level comment is sent with a null parent ID.
				mSendFetch.setParams(null, String.valueOf(bean.ID), mMsg);
			}
			WaitingView.show(mContext);
			mSendFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					WaitingView.hide();
					// On success the input is cleared and the review list reloads; result 8909 and
					// the preference values key_coments and key_coments_id give the caller the new
					// count and post ID.
					if (msg.what == 0) {
						msg_content.setText("");
						mAdapter.clearAndFlush();
						mAdapter.request();
						comentcount = mAdapter.mReviewCount;
						comentcount += 1;
						setResult(8909);
						SharePrefs.set(mContext, "key_coments", comentcount);
						SharePrefs.set(mContext, "key_coments_id", bean.ID);
						LogUtil.i("DynamicDetailActivity", "---------评论条数-reviewNum =" + bean.ReviewNUm + "--bean.id = " + bean.ID);
						ToastUtil.show(mContext, "回复成功", Toast.LENGTH_SHORT);
					} else if (msg.what == -1) {
						ToastUtil.show(mContext, mSendFetch.getErrorDes() + ",请重试。", 0);
					} else {
						ToastUtil.show(mContext, "" + mSendFetch.getErrorDes(), Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}

	/**
	 * Weibo comments need a bound account and a valid access token; if the token check fails,
	 * nothing further happens here.
	 */
	private void sendComment2Weibo() {
		// 已绑定，检查授权：
		if (UserSessionManager.hasBindSinaWeibo()) {
			if (SinaWeiboCheckTool.CheckAccessToken(mContext)) {
				// 检查成功，调用微博评论接口
				String msgText = msg_content.getText().toString().trim();
				if (StringUtil.isEmpty(msgText)) {
					ToastUtil.show(mContext, "回复不能为空", Toast.LENGTH_SHORT);
				} else {

					// Both callbacks post to mHandler, so the list, input and toasts are changed
					// inside handleMessage rather than in the callback itself.
					SinaWeiboSendCommentUtil commentsApi = new SinaWeiboSendCommentUtil() {
						@Override
						public void AfterSuccess(String stream) {
							Message msg2Handler = mHandler.obtainMessage();
							msg2Handler.what = REFRESH_WEIBO_REVIEW_LIST;
							mHandler.sendMessage(msg2Handler);
							comentcount = mAdapter.mReviewCount;
							comentcount += 1;
							setResult(8909);
							SharePrefs.set(mContext, "key_coments", comentcount);
							SharePrefs.set(mContext, "key_coments_id", bean.ID);
							LogUtil.i("DynamicDetailActivity", "-----微博----评论条数-reviewNum =" + bean.ReviewNUm);
						}
						@Override
						public void AfterFailed() {
							super.AfterFailed();
							// The failure text goes in msg.obj and is shown by the code-8 branch
							// of mHandler.
							Message msg2Handler = mHandler.obtainMessage(SINA_DYNAMIC_REVIEW_ERROR, "失败");
							// 在handler中提示用户，微博评论【回复】失败
							mHandler.sendMessage(msg2Handler);

						}
					};
					commentsApi.sendComment(msg_content.getText().toString().trim(), bean.sinaDynamicID);
				}
			}// end of授权检查
		} else {// 没有绑定
			// An unbound user is told and sent straight into the bind flow; the typed text stays
			// in the input.
			ToastUtil.show(mContext, "该信息来源于新浪微博，需要登录微博才能回复。", Toast.LENGTH_SHORT);
			BindWeibo();
		}// end of if
	}

	/**
	 * 判断是否是好友，
	 * 
	 * @param uid
	 *            目标人uid
	 * @param url
	 */
	protected void IsFriend(int uid, String url) {
		// FriendUtil decides which profile screen to open for this user ID.
		FriendUtil.isInFriendMap(uid, mContext, url);
	}

	/**
	 * Runs all post-result work on the main thread; codes are tested in separate if blocks, and
	 * every code used is distinct.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FLUSH_DYNAMIC_LIST) {
				setData(bean);
			}
			// Each caller type gets its own result: requestcode 1, 2 and 0 receive 28672 and
			// requestcode 3 receives 112, always with the post ID except for 0, which gets
			// isDelete; for other request codes the activity is not closed.
			if (msg.what == DELETA_DYNAMIC) {
				if (requestcode == 1) {
					Intent deleteintent = new Intent();
					deleteintent.putExtra("dynamicid", bean.ID);

					setResult(DELETA_DYNAMIC, deleteintent);
					LogUtil.v(TAG, "mhandle-发送删除动态消息到商户动态列表" + bean.ID + " result" + DELETA_DYNAMIC);
					DynamicDetailActivity.this.finish();
				}
				if (requestcode == 2) {
					Intent deleteintent = new Intent(mContext, UserDynamicListActivity.class);
					deleteintent.putExtra("dynamicid", bean.ID);
					setResult(DELETA_DYNAMIC, deleteintent);
					LogUtil.v(TAG, "mhandle-发送删除动态消息到全部动态列表" + bean.ID);
					DynamicDetailActivity.this.finish();
				}
				if (requestcode == 3) {
					// These intents only carry extras back through setResult; the class named in
					// them is not started.
					Intent deleteintent = new Intent(mContext, DetailInfoActivity.class);
					deleteintent.putExtra("dynamicid", bean.ID);
					setResult(112, deleteintent);
					LogUtil.v(TAG, "mhandle-发送删除动态消息到个人详情动态列表" + " 112 " + bean.ID);
					DynamicDetailActivity.this.finish();
				}
				if (requestcode == 0) {
					Intent intent = new Intent(mContext, TrendFragment.class);
					intent.putExtra("isDelete", true);
					setResult(DELETA_DYNAMIC, intent);
					DynamicDetailActivity.this.finish();
					LogUtil.v(TAG, "mhandle-发送删除动态消息到动态列表 ");
				}
				// A post opened by ID also broadcasts key_mydetail_dynamic_reshresh; finish has
				// already been called above, but the broadcast is still sent.
				if (mJumpFlag == 3) {
					Intent broadtent = new Intent("key_mydetail_dynamic_reshresh");
					sendBroadcast(broadtent);
				}

			}
			// Hides the picture progress bar and clears the avatar background, as the image-load
			// callback does.
			if (msg.what == REFRESH_LIST) {
				LogUtil.v(TAG, "set progressbar gone");
				progBar.setVisibility(View.GONE);
				pic.setBackgroundDrawable(null);
			}
			// Weibo comment success: clear the input, reload the reviews, and hide the
			// empty-comments layout and dividers if the header exists.
			if (msg.what == REFRESH_WEIBO_REVIEW_LIST) {
				msg_content.setText("");
				mAdapter.clearAndFlush();
				mAdapter.request();
				if (mNoComment != null) {
					mNoComment.setVisibility(View.GONE);
					headView.findViewById(R.id.trends_img_line).setVisibility(View.GONE);
					headView.findViewById(R.id.dynamic_head_divider2).setVisibility(View.GONE);
					LogUtil.i(TAG, "-------微博回复成功-----------------------");
				}

				ToastUtil.show(mContext, "回复成功", Toast.LENGTH_SHORT);
			}
			if (msg.what == Comments) {
				Intent intent = new Intent(mContext, TrendFragment.class);
				intent.putExtra("dynamicids", bean.ID);
				intent.putExtra("comemntcount", comentcount);
				setResult(Comments, intent);
			}
			// The icon was already flipped by initlike, so isSelected is the new like state;
			// requestcode 0 returns 8192, 1 returns 12288, and 2 to 4 return 16384.
			if (msg.what == lIKESTAUS) {
				LogUtil.v(TAG, "发送喜欢handle消息" + bean.ID + "   " + likeiv.isSelected() + " 类型" + requestcode);
				if (requestcode == 0) {
					Intent intent = new Intent(mContext, TrendFragment.class);
					intent.putExtra("dynamicid", bean.ID);
					intent.putExtra("islike", likeiv.isSelected());
					setResult(lIKESTAUS, intent);
				} else if (requestcode == 1) {
					Intent toshopintent = new Intent();
					toshopintent.putExtra("dynamicid", bean.ID);
					toshopintent.putExtra("islike", likeiv.isSelected());
					setResult(LIKESTATUS_SHOP, toshopintent);
				} else if (requestcode == 2) {
					Intent toalldynamicintent = new Intent(mContext, UserDynamicListActivity.class);
					toalldynamicintent.putExtra("dynamicid", bean.ID);
					toalldynamicintent.putExtra("islike", likeiv.isSelected());
					setResult(LIKESTATUS_USERALL, toalldynamicintent);
				} else if (requestcode == 3) {
					Intent toalldynamicintent = new Intent(mContext, PersonDynamicListActivity.class);
					toalldynamicintent.putExtra("dynamicid", bean.ID);
					toalldynamicintent.putExtra("islike", likeiv.isSelected());
					setResult(LIKESTATUS_USERALL, toalldynamicintent);
				} else if (requestcode == 4) {
					Intent toalldynamicintent = new Intent(mContext, PersonalDynamicFragment.class);
					toalldynamicintent.putExtra("dynamicid", bean.ID);
					toalldynamicintent.putExtra("islike", likeiv.isSelected());
					setResult(LIKESTATUS_USERALL, toalldynamicintent);
					LogUtil.i(TAG, "----------likeuser=" + LIKESTATUS_USERALL);
				}
				// Reloads the likers so the avatar row and count include the change.
				getlovelist();
			}
			if(msg.what == SINA_DYNAMIC_REVIEW_ERROR){
				String errorMsg = (String) msg.obj;
				ToastUtil.show(mContext, errorMsg, Toast.LENGTH_SHORT);
			}

		}
	};
	/**
	 * Assigned in setData and read by the broadcast receiver and the Weibo refresh branch.
	 */
	LinearLayout mNoComment;
	// 新浪微博的微博用户Bean，绑定后更新
	SinaWeiboBean SinaBean = new SinaWeiboBean();
	/**
	 * Reused across liker fetches: it is cleared and refilled instead of replaced.
	 */
	List<GetLoveListFromDynamicdetailBean> likeList = new ArrayList<GetLoveListFromDynamicdetailBean>();
	Bitmap bitmap = null;

	/**
	 * Avatar tap for a Weibo post whose author has a linked local account: a logged-out viewer
	 * goes to login, the viewer's own ID opens their own profile, a friend in the local user table
	 * opens the friend page, and anyone else gets the Weibo profile.
	 */
	private void SinaUserCheck(final int UID, final Context context) {
		if (UserSessionManager.isLogin()) {
			if (UID == UserSessionManager.getUserID(SystemConst.appContext)) {
				context.startActivity(new Intent(context, DetailInfoActivity.class));
			} else {
				boolean result = UserTable.isFriends(SystemConst.appContext, String.valueOf(UID));
				if (result) {
					Intent intent = new Intent(context, FriDetailInfoActivity.class);
					intent.putExtra("UID", UID);
					intent.putExtra("isFriend", true);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WeiboUserDetailInfoActivity.class);
					intent.putExtra("info", bean.toString());
					startActivity(intent);
				}

			}
		} else {
			context.startActivity(new Intent(context, LoginActivity.class));
		}

	}

	GetWeiboIDTrunUIDFetch weiboToUidFetch;
	/**
	 * The local account ID linked to the Weibo author; 0 means not yet known or not linked.
	 */
	int weibo2YdsAccountUid = 0;

	protected void weiboId2UID(String weiboUID) {
		weiboToUidFetch = new GetWeiboIDTrunUIDFetch();
		weiboToUidFetch.setParams(weiboUID, 1);
		weiboToUidFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the first ID in the response is used; an empty list or a failure leaves the
				// value at 0.
				if (msg.what == 0) {
					int count = weiboToUidFetch.getBeanList().size();
					if (count > 0) {
						weibo2YdsAccountUid = weiboToUidFetch.getBeanList().get(0);
						LogUtil.v(TAG, "获取到的微博UID" + weibo2YdsAccountUid);
					}
				}
			}
		});
	}

	/**
	 * New comment count: the adapter's review count read right after a send, plus one.
	 */
	int comentcount = 0;
	private int Comments = 5678;
	GetLoveDynamicForID likefetch = new GetLoveDynamicForID();

	/**
	 * Sends flag (1 like, 0 un-like) for this post; on success the icon flips, flag flips to the
	 * next action, and mHandler reports the change and reloads the likers.
	 */
	private void likedynamic() {
		likefetch.setParams(flag, String.valueOf(bean.ID));

		likefetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					initlike(likeiv.isSelected());
					// flag is flipped here too, although the click listener sets it again from the
					// icon before every request.
					if (flag == 1) {
						flag = 0;
					} else {
						flag = 1;
					}
					mAdapter.notifyDataSetChanged();
					Message likemessage = mHandler.obtainMessage();
					likemessage.what = lIKESTAUS;
					mHandler.sendMessage(likemessage);
				}
			}
		});
	}

	/**
	 * Takes the old state and selects the opposite, storing the new state (1 liked, 0 not) and the
	 * post ID in preferences for other screens.
	 */
	private void initlike(boolean islike) {
		if (islike) {
			likeiv.setSelected(false);
			SharePrefs.set(mContext, "key_islike_someone_id", bean.ID);
			SharePrefs.set(mContext, "key_islike_someone", 0);
		} else {
			likeiv.setSelected(true);
			SharePrefs.set(mContext, "key_islike_someone", 1);
			SharePrefs.set(mContext, "key_islike_someone_id", bean.ID);
		}
	}

	UserDynamicBean mDyBean = new UserDynamicBean();

	/**
	 * The return value is the field as it is when the call is made, not the fetched post; the
	 * result arrives later through bean and initView.
	 */
	private UserDynamicBean getDynamicDetail(String DynamicID) {
		WaitingView.show(this);
		final GetUserDynamicFetch fetcher = new GetUserDynamicFetch();
		fetcher.setParams(DynamicID);
		fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					// An empty result leaves the screen without a built view; only a non-zero code
					// shows the failure toast.
					if (fetcher.GetFetchList().size() > 0) {
						mDyBean = fetcher.GetFetchList().get(0);
						bean = mDyBean;
						LogUtil.i(TAG, "-----------mDyBean.toString() =" + mDyBean.toString() + "---msg.what = " + msg.what);
						initView();
					}
				} else {
					ToastUtil.show(mContext, "获取动态详情失败，请重试。", Toast.LENGTH_SHORT);
				}
			}
		});

		return mDyBean;
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("dynamic_detail_comment");
		// Listens for comment broadcasts while the activity is started so the empty-comments
		// layout can be hidden.
		registerReceiver(mReceiver, filter); 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the like state on every resume, so a change made on another screen shows here;
		// on first display this is a second request besides the one in setData.
		getLikeStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Matches the registration in onStart.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
