/*
 * Shows one video post: the post id comes from saved state or from the last segment of the
 * launching intent's "MsgUrl", the comment list and its header view are built, and then the
 * details are fetched from the server. Only when that fetch succeeds are the header filled, its
 * buttons wired and playback started. A background thread posts to mHandler once a second while
 * isPlaying is true to move the seek bar, and the same handler toggles the playback overlay and
 * swaps the comment hint. Likes, gifts, guard ranking, comments and deletion each run a fetch
 * whose Handler callback hides the waiting view and updates the UI on code 0. The lifecycle
 * methods save the playback position on pause, seek back on resume, and on destroy unregister the
 * like receiver and release the player.
 */
package waco.citylife.hi.video;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.fetch.PopularityLikeYouFetch;
import waco.citylife.android.fetch.PopulartyDisLikeYouFetch;
import waco.citylife.android.fetch.SendGiftsFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.RecycleBitmap;
import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.weibotrends.FacePagerFragment;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ShareHelper;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoDetailsCommentAdapter;
import waco.citylife.hi.bean.VideoCommentBean;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoGuardBean;
import waco.citylife.hi.fetch.details.DelectVideoDetailsDataFetch;
import waco.citylife.hi.fetch.details.GetVideoDeatailsFetch;
import waco.citylife.hi.fetch.details.GetVideoDetailsGuardFetch;
import waco.citylife.hi.fetch.details.SendVideoDetailsCommentFetch;
import waco.citylife.hi.impl.GiftPopViewInterface;
import waco.citylife.hi.video.checkvideo.ReportVideoActivity;
import waco.citylife.hi.widget.AutoHeightImage;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

/**
 * Implements GiftPopViewInterface so it can pass itself to MMAlert.showGiftAlert; a chosen gift is
 * then handled by getGiftType(GiftBean), which sends it to the uploader.
 */
public class VideoDetailActivity extends BaseActivity implements GiftPopViewInterface {
    private final String TAG = VideoDetailActivity.class.getSimpleName();

    private VideoDetalis mVideoDetails;
    private VideoDetailsCommentAdapter mAdapter;
    /**
     * Static, so the flag is shared by every instance of this activity; showVideoOper uses it as a
     * 500 ms window to tell a single tap from a double tap.
     */
    private static Boolean isExit = false;
    private ProgressBar loadingVideoV;
    private Button playBtn;
    private VideoView mVideoView;
    private SeekBar seekBar;
    private RelativeLayout opLy;
    private ImageView mReSetPlay;
    private EditText msg_content;
    private ListView mCommentList;
    private View mHeadView;
    AutoHeightImage mIsAttenttion;
    AutoHeightImage mNoAttenttion;
    AutoHeightImage mVideoImage;
    TextView mGiftNum;
    private boolean display;
    private int diswidth = 0;
    /**
     * Uid of the logged-in user read from preferences in initView, 0 when none is stored; compared
     * with the post owner's UID to set isSelf and to block gifts to oneself.
     */
    private int mLogUid;
    /**
     * Set to true in showHeadView when the post belongs to the current user and never cleared; it
     * turns the more menu from report into delete and skips the follow-state lookup.
     */
    private boolean isSelf = false;
    /**
     * Set by the reply choice in ManagerMineReview; sendComments reads it to attach mToUID and
     * mToReviewID and clears it before the request, so one reply target applies to one send only.
     */
    boolean isReview2Someone = false;
    private ToLikeRefreshReceiver mLikeReceiver;
    /**
     * True when the comment menu shows the reply option, false when it shows delete; set before
     * the alert opens so its click callback knows which single option was offered.
     */
    boolean flag2 = true;
    /**
     * Gates both the polling loop started in play and the seek bar update in mHandler; once it is
     * false the loop ends within about one second.
     */
    private boolean isPlaying = true;
    /**
     * Passed by initVideoView to play as the starting offset in ms; the handler and the seek
     * listener declare locals with the same name, so they never change this field.
     */
    private int progress = 0;
    private String mVideoURL;
    /**
     * Parsed from the text after the last '/' of MsgUrl or read back from saved state; used for
     * the details, guard, comment and report requests.
     */
    private long mVideoId;
    TextView mPrompt;
    /**
     * The polling thread from the latest play call; every call to play replaces it with a new
     * thread.
     */
    Thread mThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore branch: the id and the details come from the keys that onSaveInstanceState
        // wrote, with the details nested inside a "details" bundle.
        if (savedInstanceState != null) {
            mVideoId = savedInstanceState.getLong("id", 0);
            mVideoDetails = (VideoDetalis) savedInstanceState.getBundle("details").get("get_video_details");
        } else {
            // Whatever details arrive in the intent are replaced by the server copy once
            // requestDetails succeeds.
            mVideoDetails = (VideoDetalis) getIntent().getSerializableExtra("get_video_details");
            // MsgUrl must be present and end in a numeric segment; for "x/y/42", lastIndexOf("/")
            // + 1 skips the slash and yields 42, and a URL with no slash is parsed whole.
            String url = getIntent().getStringExtra("MsgUrl");
            mVideoId = Long.parseLong(url.substring(url.lastIndexOf("/") + 1));
        }

        setContentView(R.layout.activity_video_detail_page);
        initTitle("视频详情");
        // initView has to run first because it creates mHeadView, which getGuard fills, and the
        // adapter, which captures mVideoId.
        initView();
        getGuard(mHeadView);
        // Runs last; its success callback calls showHeadView, which needs both the header view and
        // fresh details.
        requestDetails();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d("HELLO", "HELLO：当Activity被销毁的时候，不是用户主动按back销毁，例如按了home键");
        super.onSaveInstanceState(savedInstanceState);
        // Stores the id and details so onCreate's restore branch can rebuild the page without
        // reading MsgUrl again.
        savedInstanceState.putLong("id", mVideoId);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("get_video_details", mVideoDetails);
        savedInstanceState.putBundle("details", mBundle);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Puts the same keys back into the bundle it receives; the actual restore already happened
        // in onCreate from that bundle.
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("HELLO", "HELLO:如果应用进程被系统咔嚓，则再次打开应用的时候会进入");
        savedInstanceState.putLong("id", mVideoId);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("get_video_details", mVideoDetails);
        savedInstanceState.putBundle("details", mBundle);
    }

    private void initView() {
        mLogUid = SharePrefs.get(mContext, "key_user_uid", 0);
        // The builder keeps the last value given to a setter, so the effective scale type is
        // IN_SAMPLE_INT and the displayer is RoundedBitmapDisplayer(0).
        options = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0))
                .displayer(new RoundedBitmapDisplayer(0)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        diswidth = SharePrefs.get(mContext, "key_display_width", 300);
        msg_content = (EditText) findViewById(R.id.msg_content);
        msg_content.setHint(" 发布违规信息将被封号");
        mCommentList = (ListView) findViewById(R.id.table);
        mCommentList.setScrollingCacheEnabled(false);
        mHeadView = initHeadView();
        // The header is added before setAdapter because older Android versions refuse
        // addHeaderView once an adapter is set.
        mCommentList.addHeaderView(mHeadView);
        // The adapter is built with mVideoId, which onCreate has already set, so its first
        // doRequest loads comments for this post.
        mAdapter = new VideoDetailsCommentAdapter(mContext, mVideoId);
        mCommentList.setAdapter(mAdapter);
        mAdapter.initListView(mCommentList);
        // Gives the adapter the handler whose SET_EDITVIEW_HINTTEXT case swaps the hint of the
        // comment input.
        mAdapter.setHandler(mHandler);
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setClickFootView();
        mAdapter.doRequest();
        addFragment();
        MMAlert.ShowGuideImage(this, R.drawable.guide_video_details);
    }

    /**
     * Inflated with a null parent so the view is not attached here; the ListView takes it over
     * through addHeaderView.
     */
    private View initHeadView() {// 初始化头部 视频简介
        View v = LayoutInflater.from(mContext).inflate(R.layout.video_detail_head_view, null);
        return v;
    }

    /**
     * Called only from the success branch of requestDetails, so mVideoDetails holds server data
     * throughout; it binds the header texts and images, attaches every click listener, then starts
     * the video and the like receiver.
     */
    private void showHeadView() {

        // Equal UIDs mark the post as the viewer's own; isSelf is never reset, so it holds for the
        // life of the activity.
        if (mVideoDetails.getUID() == mLogUid) {
            isSelf = true;
        }
        LinearLayout mGiftLayout = (LinearLayout) mHeadView.findViewById(R.id.gift_layout);
        mIsAttenttion = (AutoHeightImage) mHeadView.findViewById(R.id.is_attention);
        mNoAttenttion = (AutoHeightImage) mHeadView.findViewById(R.id.no_attention);
        AutoHeightImage mPortrait = (AutoHeightImage) mHeadView.findViewById(R.id.portrait);
        imageLoader.displayImage(mVideoDetails.getHeadICON(), mPortrait, options_head);
        TextView mUserName = (TextView) mHeadView.findViewById(R.id.user_name);
        mUserName.setText(mVideoDetails.getNickName());
        TextView mCreateTime = (TextView) mHeadView.findViewById(R.id.create_time);
        mCreateTime.setText(TimeUtil.getTimeHHSS(mVideoDetails.getCreateDate()));
        TextView mDesc = (TextView) mHeadView.findViewById(R.id.desc);
        mDesc.setText(mVideoDetails.getMsg());

        mVideoImage = (AutoHeightImage) mHeadView.findViewById(R.id.image);
        imageLoader.displayImage(mVideoDetails.getVideoCoverUrl(), mVideoImage, options_nopic);
        mGiftNum = (TextView) mHeadView.findViewById(R.id.gift_num);
        // UiUtils.toChangeNum formats the raw gift count before it is shown.
        mGiftNum.setText(UiUtils.toChangeNum(mVideoDetails.getGiftNum()));

        mPortrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoDetails != null) {
                    IsFriend(mVideoDetails.getUID(), mVideoDetails.getHeadICON());
                }
            }
        });

        isShowAttention();

        // Rows for which the adapter returns no comment details do nothing; any other row opens
        // the reply or delete menu for that comment.
        mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need
             * to access the data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                if (mAdapter.getItemCommentDetails(position) != null) {
                    ManagerMineReview(mAdapter.getItemCommentDetails(position));

                }
            }
        });

        mGiftLayout.setVisibility(View.VISIBLE);
        mGiftLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                sendGift();

            }

        });

        // These two buttons are found on the activity layout rather than on the header; they are
        // wired here because both need mVideoDetails.
        findViewById(R.id.bt_share).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper mHelper = new ShareHelper(mContext, mVideoDetails, 0);
                mHelper.showSharePopupWindow();
            }
        });

        findViewById(R.id.bt_more).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                manageDynMem();

            }
        });

        // The two follow buttons are exclusive views: tapping the liked one runs DislikeU and
        // tapping the other runs likeU, and isAttention switches between them.
        mIsAttenttion.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                DislikeU();

            }
        });

        mNoAttenttion.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                likeU();
            }
        });

        // Video setup waits until here because it needs the video URL from the fetched details.
        initVideoView();
        // Registered only after the details load because the receiver calls isShowAttention, which
        // reads mVideoDetails; onDestroy checks mLikeReceiver for null for the case where this
        // never ran.
        regReceiver();
    }

    private void regReceiver() {
        mLikeReceiver = new ToLikeRefreshReceiver();
        // Listens for the "videodetail_islike_receiver" broadcast action; each broadcast reruns
        // isShowAttention.
        IntentFilter intentFilter = new IntentFilter("videodetail_islike_receiver");
        registerReceiver(mLikeReceiver, intentFilter);
    }

    /**
     * Guests and owners return early, so the follow buttons keep whatever visibility the layout
     * gives them.
     */
    private void isShowAttention() {
        if (!UserSessionManager.isLogin() || isSelf) {
            return;
        }
        final GetLikeListFetch likelistFetch = new GetLikeListFetch();
        // Asks for the like state towards the uploader; the first list entry being 1 means liked.
        likelistFetch.setParams(1, String.valueOf(mVideoDetails.getUID()));
        likelistFetch.request(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int mLikeListSize = likelistFetch.getList().size();
                    // An empty list leaves both follow buttons as they are; a non-empty one shows
                    // the liked button first, then isAttention picks the final state.
                    if (mLikeListSize > 0) {
                        mIsAttenttion.setVisibility(View.VISIBLE);
                        if (likelistFetch.getList().get(0) == 1) {
                            isAttention(false);
                        } else {
                            isAttention(true);
                        }
                    }
                }
            }
        });

    }

    /**
     * flag true means not yet liked: it shows mNoAttenttion, which calls likeU, and hides
     * mIsAttenttion; false shows the opposite pair.
     */
    private void isAttention(boolean flag) {
        if (flag) {
            mNoAttenttion.setVisibility(View.VISIBLE);
            mIsAttenttion.setVisibility(View.GONE);
        } else {
            mNoAttenttion.setVisibility(View.GONE);
            mIsAttenttion.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Any non-zero code is treated as a deleted video: the user sees a toast and the activity
     * finishes, so the header is never built.
     */
    private void requestDetails() {
        WaitingView.show(mContext);
        final GetVideoDeatailsFetch mFetch = new GetVideoDeatailsFetch();
        mFetch.setParams(UserSessionManager.getSessionID(), mVideoId);

        mFetch.request(new Handler() {
            public void handleMessage(Message msg) {
                WaitingView.hide();
                if (msg.what == 0) {
                    mVideoDetails = mFetch.getVideoDetalis();
                    showHeadView();
                } else {
                    ToastUtil.show(mContext, "视频已被删除", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the uploader's UID as the one to like; the waiting view blocks input until the
     * callback hides it.
     */
    private void likeU() {
        final PopularityLikeYouFetch mFetch = new PopularityLikeYouFetch();
        WaitingView.show(mContext);
        mFetch.setParamters(mVideoDetails.getUID());
        mFetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                // Success shows the server text and switches the buttons to the liked state. Any
                // failure keeps the not-liked state, and only code -1 also tells the user to retry.
                if (msg.what == 0) {
                    ToastUtil.show(mContext,mFetch.getErrorDes() + "", Toast.LENGTH_SHORT);
                    isAttention(false);
                } else {
                    if (msg.what == -1) {
                        ToastUtil.show(mContext, mFetch.getErrorDes() + ",请重试。", Toast.LENGTH_SHORT);
                    }
                    isAttention(true);

                }
            }
        });

    }

    /**
     * Unlike request for the uploader's UID; on code -1 the server's error text is shown with a
     * retry suffix.
     */
    private void DislikeU() {
        final PopulartyDisLikeYouFetch mdisFetch = new PopulartyDisLikeYouFetch();
        WaitingView.show(mContext);
        mdisFetch.setParamters(mVideoDetails.getUID());
        mdisFetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                // Success switches the buttons to the not-liked state. Failure, meaning any
                // non-zero code, keeps the liked state.
                if (msg.what != 0) {
                    if (msg.what == -1) {
                        ToastUtil.show(mContext, mdisFetch.getErrorDes() + ",请重试。", Toast.LENGTH_SHORT);
                    }
                    isAttention(false);

                } else {
                    isAttention(true);
                }

            }
        });
    }

    /**
     * A gift to oneself is refused with a toast; otherwise the gift popup opens with this activity
     * as its GiftPopViewInterface.
     */
    private void sendGift() {
        if (mLogUid == mVideoDetails.getUID()) {
            ToastUtil.show(mContext, "不能送自己礼物。", Toast.LENGTH_SHORT);
        } else {
            MMAlert.showGiftAlert(mContext, this, this, 0, -1000);
        }

    }

    /**
     * 获取守护者排行
     *
     * @param view
     */
    private void getGuard(final View view) {
        // Called from onCreate and again after each successful gift; the callback ignores
        // msg.what, so a failed fetch reaches showGuardList with whatever list the fetch holds,
        // and its null check covers that case.
        final GetVideoDetailsGuardFetch guardListFetch = new GetVideoDetailsGuardFetch();
        guardListFetch.setParams(mVideoId, 6, 0);
        guardListFetch.request(new Handler() {
            public void handleMessage(Message msg) {
                showGuardList(view, guardListFetch.getVideoGuardList());
            }
        });

    }

    /**
     * 处理守护者排行
     *
     * @param view
     * @param videoGuardList
     */
    private void showGuardList(View view, VideoGuardBean videoGuardList) {
        // With a non-zero total the slots are filled from the list; otherwise slot 1 becomes a
        // placeholder whose tap opens the gift popup.
        if (videoGuardList != null && videoGuardList.getLoverNum() > 0) {
            view.findViewById(R.id.like_image_rv).setVisibility(View.VISIBLE);
            List<VideoGuardBean.VideoGuardDetails> mList = videoGuardList.getLoverList();
            // Caps the loop at six slots; with eight guards, indexes 0 to 5 are shown and index 5
            // becomes the "more" entry.
            for (int i = 0; i < mList.size() && i < 6; i++) {
                showGuard(view, i, videoGuardList.getLoverList().get(i));
            }

            TextView mGuardTotal = (TextView) view.findViewById(R.id.like_num);
            // Shows the server's total, not the list size, so 8 guards still reads 8 though only
            // six slots exist.
            mGuardTotal.setText(videoGuardList.getLoverNum() + "");
        } else {
            final AutoHeightImage mImage = (AutoHeightImage) view.findViewById(R.id.like_image1);
            view.findViewById(R.id.iv_guard_no1).setVisibility(View.GONE);
            view.findViewById(R.id.like_layout1).setVisibility(View.VISIBLE);
            mImage.setBackgroundResource(R.drawable.ill_guard_icon);
            mImage.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    sendGift();
                }
            });
        }

    }

    /**
     * Maps index i to its avatar and layout ids; index 0 also shows the number-one badge, and an
     * index outside 0 to 5 leaves mImage null so nothing happens.
     */
    private void showGuard(View view, final int i, final VideoGuardBean.VideoGuardDetails mGuard) {
        AutoHeightImage mImage = null;
        RelativeLayout mLayout = null;
        switch (i) {
            case 0:
                mImage = (AutoHeightImage) view.findViewById(R.id.like_image1);
                mLayout = (RelativeLayout) view.findViewById(R.id.like_layout1);
                view.findViewById(R.id.iv_guard_no1).setVisibility(View.VISIBLE);
                break;
            case 1:
                mImage = (AutoHeightImage) view.findViewById(R.id.like_image2);
                mLayout = (RelativeLayout) view.findViewById(R.id.like_layout2);
                break;
            case 2:
                mImage = (AutoHeightImage) view.findViewById(R.id.like_image3);
                mLayout = (RelativeLayout) view.findViewById(R.id.like_layout3);
                break;
            case 3:
                mImage = (AutoHeightImage) view.findViewById(R.id.like_image4);
                mLayout = (RelativeLayout) view.findViewById(R.id.like_layout4);
                break;
            case 4:
                mImage = (AutoHeightImage) view.findViewById(R.id.like_image5);
                mLayout = (RelativeLayout) view.findViewById(R.id.like_layout5);
                break;
            case 5:
                mImage = (AutoHeightImage) view.findViewById(R.id.like_image_more);
                mLayout = (RelativeLayout) view.findViewById(R.id.like_layout6);
                break;
        }
        if (mImage != null) {
            // Slot 5 is the "more" entry: no avatar is loaded, and its tap opens
            // VideoGuardListActivity with the video id as "DynamicID" instead of the friend check.
            if (i < 5) {
                imageLoader.displayImage(mGuard.getIconPicUrl(), mImage, options_head);
            }
            mLayout.setVisibility(View.VISIBLE);
            mImage.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    if (i < 5) {
                        IsFriend(mGuard.getUID(), mGuard.getIconPicUrl());
                    } else {
                        Intent intent = new Intent(mContext, VideoGuardListActivity.class);
                        intent.putExtra("DynamicID", mVideoId);
                        startActivity(intent);
                    }

                }
            });
        }

    }

    /**
     * Wires the input bar: keyBord and inFace are toggled so one is INVISIBLE while the other is
     * VISIBLE, and mActionBar hosts the emoji pager fragment added at the end.
     */
    private void addFragment() {
        final ImageView inFace = (ImageView) this.findViewById(R.id.inout_face);
        final ImageView keyBord = (ImageView) this.findViewById(R.id.key_bord);
        Button send = (Button) this.findViewById(R.id.send);
        final LinearLayout mActionBar = (LinearLayout) this.findViewById(R.id.actionbar_ly);

        send.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // isFastDoubleClick drops a second tap that comes too soon after the first, so a
                // comment is not sent twice.
                if (ClickUtil.isFastDoubleClick()) {
                    LogUtil.v(TAG, "点击太快！");
                } else {
                    // The UI reset below runs even if sendComments rejected empty text, so the
                    // keyboard and panel close either way.
                    sendComments();
                    msg_content.setHint(" 发布违规信息将被封号");
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    msg_content.clearFocus();
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    keyBord.setVisibility(View.INVISIBLE);
                    inFace.setVisibility(View.VISIBLE);
                    mActionBar.setVisibility(View.GONE);
                }

            }
        });

        keyBord.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closes the emoji panel and asks for the keyboard; toggleSoftInput flips the
                // keyboard state rather than forcing it open.
                keyBord.setVisibility(View.INVISIBLE);
                inFace.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.GONE);
                msg_content.setFocusableInTouchMode(true);
                msg_content.requestFocus();
                msg_content.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        inFace.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // An open panel is simply closed; otherwise the keyboard is hidden, the icons swap
                // and the panel opens, so keyboard and panel are not shown together.
                if (mActionBar.getVisibility() == View.VISIBLE) {
                    mActionBar.setVisibility(View.GONE);
                } else {
                    keyBord.setVisibility(View.VISIBLE);
                    inFace.setVisibility(View.INVISIBLE);
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    mActionBar.setVisibility(View.VISIBLE);
                }
            }
        });

        msg_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.e(TAG, "edit is OnFocusChangeListener: "+hasFocus);
                // Focus on the input always closes the emoji panel, since the keyboard will cover
                // that area.
                if (hasFocus) {
                    mActionBar.setVisibility(View.GONE);
                }
            }
        });

        msg_content.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                keyBord.setVisibility(View.INVISIBLE);
                inFace.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.GONE);
            }
        });

        Fragment newFragment = FacePagerFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.actionbar_ly, newFragment);
        // commitAllowingStateLoss lets the commit go through even if the state was already saved,
        // at the cost that this transaction may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds a comment or a reply from the trimmed input; whitespace-only text counts as empty and
     * stops with a toast before any request.
     */
    private void sendComments() {
        final SendVideoDetailsCommentFetch mSendFetch = new SendVideoDetailsCommentFetch();
        String msgText = msg_content.getText().toString().trim();
        if (StringUtil.isEmpty(msgText)) {
            ToastUtil.show(mContext, "回复不能为空", Toast.LENGTH_SHORT);
            return;
        }

        String mMsg = msg_content.getText().toString().trim();
        String SessionID = UserSessionManager.getSessionID();

        // A reply carries the target user and comment id; a top-level comment sends 0 and 0L in
        // their place.
        if (isReview2Someone) {
            mSendFetch.setParams(SessionID, mVideoId, mToUID, mToReviewID, mMsg);// 设置回复某人以及被某人的评论
        } else {
            mSendFetch.setParams(SessionID, mVideoId, 0, 0L, mMsg);// 设置评论
        }
        // Cleared before the request, so if the send fails the next attempt goes out as a
        // top-level comment unless the user picks reply again.
        isReview2Someone = false;
        WaitingView.show(mContext);
        mSendFetch.request(new Handler() {
            public void handleMessage(Message msg) {
                WaitingView.hide();
                // Success clears the input and reloads the list; the server text is shown only
                // when non-empty, while failures always toast, adding a retry suffix for code -1.
                if (msg.what == 0) {
                    msg_content.setText("");
                    mAdapter.clearAndFlush();
                    if (!StringUtil.isEmpty(mSendFetch.getErrorDes())) {
                        ToastUtil.show(mContext, mSendFetch.getErrorDes(), Toast.LENGTH_SHORT);
                    }
                    msg_content.setText(null);
                } else {
                    if (msg.what == -1) {
                        ToastUtil.show(mContext, mSendFetch.getErrorDes() + ",请重试。", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.show(mContext, mSendFetch.getErrorDes() + "", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Set together with mToUID when the user picks reply; both are read only while
     * isReview2Someone is true.
     */
    long mToReviewID;// 被回复评论ID
    int mToUID;

    /**
     * Offers exactly one option: delete when the comment's UID is the current user's, otherwise
     * reply; delete goes to DeleteDetailData with action 2.
     */
    private void ManagerMineReview(final VideoCommentBean.VideoCommentDetails mBean) {
        String[] str = {"回复此条评论"};
        flag2 = true;
        if (mBean != null && mBean.getUID() == UserSessionManager.getUserID(mContext)) {
            str = new String[]{"删除评论"};
            flag2 = false;
        }
        MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        if (!flag2) {
                            DeleteDetailData(mBean.getID(), 2);
                        } else {
                            isReview2Someone = true;
                            // Choosing reply only prepares the target and hint; the reply is sent
                            // when the user taps send.
                            msg_content.setHint("回复 " + mBean.getNickname());
                            msg_content.setFocusable(true);
                            mToReviewID = mBean.getID();
                            mToUID = mBean.getUID();
                        }
                        break;
                }
            }
        }, 0, -1000);

    }

    /**
     * Action 1 deletes the video and action 2 a comment, as the two callers pass them; only the
     * dialog title and message differ before the request.
     */
    private void DeleteDetailData(final long id, final int Action) {
        String titleText = "删除动态评论";
        String msgText = "是否删除该评论？";
        if (Action == 1) {
            titleText = "删除视频";
            msgText = "是否删除该视频？";
        }

        new AlertDialog.Builder(mContext).setTitle(titleText).setMessage(msgText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WaitingView.show(mContext);
                        final DelectVideoDetailsDataFetch deleteFetcher = new DelectVideoDetailsDataFetch();
                        deleteFetcher.setParams(UserSessionManager.getSessionID(), id, Action);
                        deleteFetcher.request(new Handler() {
                            public void handleMessage(Message msg) {
                                WaitingView.hide();
                                if (msg.what == 0) {
                                    ToastUtil.show(mContext, "删除成功", Toast.LENGTH_SHORT);
                                    // A deleted video sets result 1001 and finishes so the caller
                                    // can react; a deleted comment reloads the comment list.
                                    if (Action == 1) {
                                        setResult(1001);
                                        finish();
                                    } else {
                                        mAdapter.clearAndFlush();
                                    }
                                } else {
                                    ToastUtil.show(mContext, deleteFetcher.getErrorDes() + "", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        // The dialog closes as soon as the request starts; the result arrives
                        // later in the handler.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Delegates to FriendUtil with the user's id and avatar URL; used by the uploader's portrait
     * and by the guard avatars.
     */
    private void IsFriend(int uid, String url) {

        FriendUtil.isInFriendMap(uid, mContext, url);
    }

    /**
     * Created once, on the first call of showSharePopupWindow, and reused by
     * shareProductDialogyeds.
     */
    private WeiXinShareHelper mWeiXinHelper;

    private void showSharePopupWindow() {
        if (mVideoDetails != null) {
            if (mWeiXinHelper == null) {
                // Overrides sendMegToWX to build a WeChat webpage message for this post from the
                // helper's mBitmap.
                mWeiXinHelper = new WeiXinShareHelper(mContext) {
                    @Override
                    public void sendMegToWX(boolean WXScene) {
                        // The thumbnail is the helper's mBitmap scaled to 100 by 80 pixels.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 100, 80, true);// 设置缩略图

                        WXWebpageObject webpage = new WXWebpageObject();
                        final String url = "http://app.example/video/VideoDetial?DynamicID=" + mVideoDetails.getID();
                        webpage.webpageUrl = url;

                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = webpage;
                        String Str = mVideoDetails.getMsg();
                        // Timeline shares use the post text as the title and chat shares use the
                        // uploader's nickname; the description is the post text in both cases.
                        if (WXScene) {
                            msg.title = Str;
                        } else {
                            msg.title = mVideoDetails.getNickName();
                        }
                        LogUtil.v(TAG, "视频分享微信 url  视频id= " + mVideoDetails.getID() + " msg.title = " + msg.title);
                        msg.description = Str;
                        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("image");
                        req.message = msg;
                        req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        int type = WXScene ? 1 : 0;
                        // The title and the scene type, 1 for timeline and 0 for chat, are written
                        // to preferences before the request is sent.
                        SharePrefs.set(SystemConst.appContext, "wxtittle", Str);
                        SharePrefs.set(SystemConst.appContext, "type", type);
                        api.sendReq(req);
                    }
                };
            }
            shareProductDialogyeds(mVideoDetails.getVideoCoverUrl());
        }

    }

    /**
     * Option 0 shares to a chat and option 1 to the timeline with the cover URL; both record
     * action type "2" and the post id under the same preference keys.
     */
    public void shareProductDialogyeds(final String Url) {
        String[] str = {"分享到微信", "分享到朋友圈"};
        MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {

            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        mWeiXinHelper.ToWechat(false, null);

                        SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE", "2");
                        SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
                                String.valueOf(mVideoDetails.getID()));
                        break;
                    case 1:
                        SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE", "2");
                        SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
                                String.valueOf(mVideoDetails.getID()));
                        mWeiXinHelper.ToWechat(true, Url);
                        break;
                }

            }
        }, 0, -1000);
    }

    /**
     * Shows one option: delete for the owner, which removes the video with action 1, and report
     * for everyone else.
     */
    protected void manageDynMem() {
        String[] str = {"举报"};
        if (isSelf) {
            str = new String[]{"删除"};
        }
        MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {

            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        if (isSelf) {
                            DeleteDetailData(mVideoDetails.getID(), 1);
                        } else {
                            ReportDynamic((int) mVideoId);
                        }
                        break;
                }

            }
        }, 0, -1000);
    }

    private void delVideo() {

    }

    /**
     * The caller casts the long id to int, so an id above 2147483647 would wrap before it is sent
     * as ObjectID; ReportType 1 is passed to the report screen along with the uploader's UID.
     */
    private void ReportDynamic(final int DynamicID) {
        Intent intent = new Intent(mContext, ReportVideoActivity.class);
        intent.putExtra("ToUID", mVideoDetails.getUID());
        intent.putExtra("ReportType", 1);
        intent.putExtra("ObjectID", String.valueOf(DynamicID));
        mContext.startActivity(intent);
    }

    /**
     * Sets up the player inside the header, starts loading the video at once through play, and
     * attaches the tap, replay, play/pause, prepared, completion and error listeners.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initVideoView() {
        // setSystemUiVisibility exists only from API 11, which is why the call is gated on that
        // level and the method carries a TargetApi annotation.
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
        }
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mVideoURL = mVideoDetails.getVideoUrl();
        seekBar = (SeekBar) mHeadView.findViewById(R.id.seekBar);
        opLy = (RelativeLayout) mHeadView.findViewById(R.id.opLy);
        loadingVideoV = (ProgressBar) mHeadView.findViewById(R.id.loadingVideo);
        mReSetPlay = (ImageView) mHeadView.findViewById(R.id.reset_play);
        playBtn = (Button) mHeadView.findViewById(R.id.playBtn);
        mVideoView = (VideoView) mHeadView.findViewById(R.id.vv_videoview);
        mVideoView.getHolder().addCallback(new videoSurfaceView());
        mPrompt = (TextView) mHeadView.findViewById(R.id.layout_prompt);
        // The seek listener moves playback only for user drags, while the polling handler moves
        // the bar itself.
        seekBar.setOnSeekBarChangeListener(change);
        play(progress);

        mHeadView.findViewById(R.id.clike_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowOper();
            }
        });

        mPrompt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("mUrl", "http://app.example/manager/vipintro.html");
                intent.putExtra("Title", "会员中心");
                startActivity(intent);
            }
        });

        mReSetPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                replay();
            }
        });
        playBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pauseOrPlay();
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Once prepared, the overlay and the replay prompt are hidden and the bar max is
                // 1000, so progress is per-mille of the duration.
                opLy.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                CompletionStatus(false);
                seekBar.setMax(1000);
                // Clearing the flag and then toggling hides opLy and leaves isShowOper true, so
                // the next tap shows the overlay.
                isShowOper = false;
                isShowOper();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Same toggle trace as onPrepared: the overlay ends hidden; isPlaying false stops
                // the polling thread, and the replay button and prompt appear.
                isShowOper = false;
                isPlaying = false;
                isShowOper();
                CompletionStatus(true);
            }
        });

        // May show two toasts, one for the what code and one for the extra code; an unknown error
        // is also reported to analytics with the video URL.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        ToastUtil.show(mContext, "发生未知错误", Toast.LENGTH_SHORT);
                        MobclickAgent.reportError(SystemConst.appContext, "无法播放视频" + mVideoURL);
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        ToastUtil.show(mContext, "媒体服务器死机", Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtil.show(mContext, "onError+" + what, Toast.LENGTH_SHORT);
                }

                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        ToastUtil.show(mContext, "比特流编码标准或文件不符合相关规范", Toast.LENGTH_SHORT);
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        ToastUtil.show(mContext, "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能", Toast.LENGTH_SHORT);
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        ToastUtil.show(mContext, "文件或网络相关的IO操作错误", Toast.LENGTH_SHORT);
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        ToastUtil.show(mContext, "操作超时", Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtil.show(mContext, "onError+" + extra, Toast.LENGTH_SHORT);
                }

                // Returning false leaves VideoView to run its own default error handling after
                // these toasts.
                return false;
            }
        });

    }

    /**
     * Created lazily by showVideoOper and cancelled and cleared by the TO_SHOW_OPER case, so each
     * first tap gets a fresh Timer.
     */
    Timer tExit = null;
    /**
     * A first tap sets isExit and schedules the overlay toggle in 500 ms; a second tap inside that
     * window opens the video URL as video/mp4 in another app.
     */
    private void showVideoOper() {
        if (!isExit) {
            isExit = true;
            if (tExit == null) {
                tExit = new Timer();
            }
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it posts TO_SHOW_OPER to mHandler instead
                    // of touching views directly.
                    isExit = false;
                    mHandler.obtainMessage(TO_SHOW_OPER).sendToTarget();
                }
            }, 500);

        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(mVideoURL), "video/mp4");
            startActivity(intent);

        }

    }

    private final int UPDATE_SEEKBAR_PROGRESS = 0;
    private final int TO_SHOW_OPER = 1;
    boolean isShowOper = false;
    private final int SET_EDITVIEW_HINTTEXT = 10;
    /**
     * Runs on the main thread; the polling thread from play and the Timer in showVideoOper post
     * here so every view change happens on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR_PROGRESS:
                    if (isPlaying) {
                        int position = mVideoView.getCurrentPosition();
                        int mMax = mVideoView.getDuration();
                        int sMax = seekBar.getMax();
                        // A duration of 0 becomes 1 to avoid dividing by zero, and a duration of
                        // -1 skips the update entirely.
                        mMax = mMax == 0 ? 1 : mMax;
                        if (mVideoView.getDuration() != -1) {
                            // Example: position 15000 ms of 60000 ms with max 1000 gives 250; the
                            // product stays within int range only while position is below 2147483
                            // ms.
                            int progress = position * sMax / mMax;
                            // The first positive progress means playback has really advanced, so
                            // the cover image and the loading spinner are hidden then.
                            if (progress > 0) {
                                mVideoImage.setVisibility(View.INVISIBLE);
                                loadingVideoV.setVisibility(View.GONE);
                            }
                            seekBar.setProgress(progress);
                        }
                    }
                    break;
                case TO_SHOW_OPER:
                    isShowOper();
                    // The timer has already fired, so it is cancelled and cleared for the next
                    // tap.
                    tExit.cancel();
                    tExit = null;
                    break;

                case SET_EDITVIEW_HINTTEXT:
                    // arg1 0 sets the first-comment hint; any other value restores the default
                    // warning hint.
                    if (msg.arg1 == 0) {
                        msg_content.setHint("抢沙发，赢30人气！");
                    } else {
                        msg_content.setHint(" 发布违规信息将被封号");
                    }
                    break;
            }
        }
    };

    /**
     * The flag means the next call shows the overlay: true makes opLy visible and clears it, false
     * hides opLy and sets it.
     */
    private void isShowOper() {
        if (isShowOper) {
            opLy.setVisibility(View.VISIBLE);
            isShowOper = false;
        } else {
            opLy.setVisibility(View.GONE);
            isShowOper = true;
        }

    }

    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mVideoView != null && mVideoView.isPlaying()) {
                // Converts bar position to ms: 500 of 1000 on a 60000 ms video gives 30000;
                // nothing happens unless the video is playing and the user dragged.
                int value = seekBar.getProgress() * mVideoView.getDuration() / seekBar.getMax();
                if (fromUser) {
                    mVideoView.seekTo(value);
                }
            }
        }
    };

    /**
     * Sets the URI, starts, seeks to msec and marks isPlaying, then starts a new thread that posts
     * a seek-bar update every 1000 ms until isPlaying turns false or the thread is interrupted.
     */
    protected void play(final int msec) {
        try {
            LogUtil.e(TAG, " 获取视频文件地址:" + mVideoURL);
            Uri mVideoUri = Uri.parse(mVideoURL);
            if (mVideoUri == null) {
                LogUtil.e(TAG, " mVideoUri is  Null");
            } else {
                mVideoView.setVideoURI(mVideoUri);
                Log.d(TAG, "skx 开始播放");
                mVideoView.start();
                mVideoView.seekTo(msec);
                isPlaying = true;
                mThread = new Thread() {
                    public void run() {
                        try {
                            while (isPlaying) {
                                mHandler.obtainMessage(UPDATE_SEEKBAR_PROGRESS).sendToTarget();
                                // An interrupt from FinishCurActivity makes sleep throw, and the
                                // catch ends the loop.
                                sleep(1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                mThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the replay button and the prompt, whose tap opens the membership web page; false
     * hides both.
     */
    private void CompletionStatus(boolean flag) {
        if (flag) {
            mPrompt.setVisibility(View.VISIBLE);
            mReSetPlay.setVisibility(View.VISIBLE);
        } else {
            mPrompt.setVisibility(View.GONE);
            mReSetPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts from 0 through play, which sets the URI again rather than resuming the old player.
     */
    protected void replay() {
        if (mVideoView != null) {
            mReSetPlay.setVisibility(View.INVISIBLE);
            mPrompt.setVisibility(View.GONE);
            play(0);
        }
    }

    protected void pauseOrPlay() {
        if (mVideoView != null) {
            if (ClickUtil.isFastDoubleClick()) {
                LogUtil.v(TAG, "点击太快！");
            } else {
                // Pausing records the position and stops the polling loop; resuming calls play
                // with that position, which reloads the URI and seeks.
                if (mVideoView.isPlaying()) {
                    isPlaying = false;
                    intPositionWhenPause = mVideoView.getCurrentPosition();
                    mVideoView.pause();
                    playBtn.setBackgroundResource(R.drawable.btn_play);
                } else {
                    if (intPositionWhenPause >= 0) {
                        playBtn.setBackgroundResource(R.drawable.btn_pause);
                        play(intPositionWhenPause);
                    }
                }
            }

        }
    }

    /**
     * Stops only if playback is running; isPlaying is cleared only in that case.
     */
    protected void stop() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
                isPlaying = false;
            }
        }
    }

    /**
     * Only surface loss matters here: if the video is playing, the position is saved, playback
     * stops and the spinner shows.
     */
    private class videoSurfaceView implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mVideoView != null && mVideoView.isPlaying()) {
                intPositionWhenPause = mVideoView.getCurrentPosition();
                mVideoView.stopPlayback();
                loadingVideoV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Last playback offset in ms, written on pause, on surface loss and in onPause; read by
     * pauseOrPlay and onResume.
     */
    int intPositionWhenPause = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // mVideoView is null before the details load and after FinishCurActivity, which this check
        // covers.
        if (mVideoView != null) {
            intPositionWhenPause = mVideoView.getCurrentPosition();
            // stopPlayback releases the player, so onResume's seekTo does not restart playback;
            // the play icon shows so the user's tap goes through pauseOrPlay to play(position).
            mVideoView.stopPlayback();
            isPlaying = false;
            playBtn.setBackgroundResource(R.drawable.btn_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            if (intPositionWhenPause >= 0) {
                mVideoView.seekTo(intPositionWhenPause);
            }
        }
    }

    /**
     * Releases the player, detaches its listeners, drops the view reference, recycles three header
     * images and interrupts the polling thread before finish.
     */
    private void FinishCurActivity() {
        isPlaying = false;
        try {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If mVideoView is already null, the first call throws and the catch skips the rest of
        // this block.
        try {
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setVideoURI(null);
            mVideoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecycleBitmap.recycleImageView(mIsAttenttion);
        RecycleBitmap.recycleImageView(mNoAttenttion);
        RecycleBitmap.recycleImageView(mVideoImage);
        if (mThread != null) {
            mThread.interrupt();//打断线程
            mThread = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // All clean-up shares one try, so an exception in an earlier step skips the steps after
        // it.
        super.onDestroy();
        try {
            CacheUtil.setUrlCache("", CacheConfigUtil.YEDSVideoGiftCache);
            // Null when the details never loaded, because regReceiver runs only from showHeadView.
            if (mLikeReceiver != null) {
                unregisterReceiver(mLikeReceiver);
            }
            FinishCurActivity();
            if (mThread != null) {
                mThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getGiftType(GiftBean mGiftBean) {
        // A quick second tap is ignored; otherwise the chosen gift goes to the uploader for this
        // post.
        if (!ClickUtil.isFastDoubleClick()) {
            final SendGiftsFetch sendGiftFetch = new SendGiftsFetch();
            WaitingView.show(mContext);
            sendGiftFetch.setParams(mVideoDetails.getUID(), mGiftBean.GiftsID, "", mVideoDetails.getID(), 1);

            sendGiftFetch.request(new Handler() {
                public void handleMessage(Message msg) {
                    WaitingView.hide();
                    // The toast shows the server text either way; the guard list is reloaded only
                    // when the request succeeds and the returned bean's code is also 0.
                    if (msg.what == 0) {
                        ToastUtil.show(mContext, sendGiftFetch.getErrorDes() + "", Toast.LENGTH_SHORT);
                        if (sendGiftFetch.getBean().getCode() == 0) {
                            sendGiftSuccess();
                        }
                    } else {
                        ToastUtil.show(mContext, sendGiftFetch.getErrorDes() + "", Toast.LENGTH_SHORT);
                    }
                }
            });

        }

    }

    /**
     * A gift can change the guard ranking, so the header's guard row is fetched again.
     */
    private void sendGiftSuccess() {
        getGuard(mHeadView);

    }

    @Override
    public void getGiftType(VideoDetalis bean, GiftBean mGiftBean) {

    }

    /**
     * Each broadcast reruns isShowAttention so the follow buttons match the server after a like or
     * unlike made elsewhere.
     */
    public class ToLikeRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShowAttention();
        }

    }

}
