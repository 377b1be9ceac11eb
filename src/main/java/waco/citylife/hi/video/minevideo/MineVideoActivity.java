/*
 * Shows a two-column pull-to-refresh grid of videos, with paging done by GetVideoListFetch. A UID
 * extra of 0 (or none) means the viewer's own videos, and any other value means that user's
 * videos. MinID and passBack hold the paging cursor. onRefresh and a header pull reset them to
 * load the first page, and each successful response moves MinID to the last item's ID and saves
 * passBack. The adapter starts loads through doRequest, which runs getNetListData. A full reload
 * happens on creation, on a refresh_videon_attention_info broadcast, and when the detail screen
 * returns 1001. When logged out, nothing is fetched and a login prompt is shown instead.
 */
package waco.citylife.hi.video.minevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshGridView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ShareHelper;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.MineVideoAdapter;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.mine.GetVideoListFetch;
import waco.citylife.hi.video.VideoDetailActivity;
import waco.citylife.hi.video.recoder.VideoRecoderMainActivity;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

public class MineVideoActivity extends BaseActivity {
	private static final String TAG = MineVideoActivity.class.getName();
	private Context mContext;
	private LinearLayout mLoginLayout, mVideoLayout;
	private ToRefreshReceiver mReceiver;
	private MineVideoAdapter mAdapter;
	private boolean isSelf = false;
	private static final String REFRESH_VIDEON_MINE_INFO = "refresh_videon_attention_info";
	private int uid;
	private GridViewWithHeaderAndFooter gridview;
	private PullToRefreshGridView mRefreshableView;
	private final int next_to_detail = 100;
	private final int delete_success = 1001;
	/*分享时用的参数*/
	private long mvideoActionType;
	private String mvideoNickName;
	private int mvideoUID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_video);
		initView();
	}

	private void initView() {
		// uid 0 selects own-video mode: share type 2 and fetch type 2, versus 3 and 3 for another
		// user.
		uid = getIntent().getIntExtra("UID", 0);
		mvideoUID = getIntent().getIntExtra("mVideoUID", 0);
		mvideoNickName = getIntent().getStringExtra("mVideoNickName");
		
		if (uid == 0) {
			mvideoActionType = 2;
			initTitle("我的视频");
		} else {
			mvideoActionType = 3;
			initTitle("视频");
		}
		mContext = this;

			findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VideoDetalis mVideoDetails = new VideoDetalis();
					// For sharing, the ID slot carries the action type (2 or 3), not a video ID.
					mVideoDetails.setID(mvideoActionType);
					mVideoDetails.setNickName(mvideoNickName);
					mVideoDetails.setUID(mvideoUID);
					new ShareHelper(mContext, mVideoDetails, 1).showSharePopupWindow();
				}
			});
		//back button
		Button back_btn =(Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mLoginLayout = (LinearLayout) findViewById(R.id.to_login);
		findViewById(R.id.btn_to_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				});

		mVideoLayout = (LinearLayout) findViewById(R.id.to_video);
		findViewById(R.id.btn_to_video).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, VideoRecoderMainActivity.class));
					}
				});
		mRefreshableView = (PullToRefreshGridView) findViewById(R.id.refresh_root);
		gridview = mRefreshableView.getRefreshableView();
		gridview.setCacheColorHint(Color.parseColor("#00000000"));
		gridview.setSelector(R.color.transparent);
		gridview.setNumColumns(2);
		int mFourPX = getResources().getDimensionPixelSize(R.dimen.distance_6px);
		gridview.setHorizontalSpacing(mFourPX);
		gridview.setVerticalSpacing(mFourPX);
		mRefreshableView.setOnRefreshListener(mOnrefreshListener);
		gridview.setVisibility(View.VISIBLE);
		// Routing doRequest to getNetListData means every load the adapter starts shares the
		// MinID/passBack cursor kept in this activity.
		mAdapter = new MineVideoAdapter(this, gridview) {

			@Override
			public void doRequest() {
				getNetListData();
			}
		};
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Login is checked on every tap, and a logged-out user is sent to LoginActivity
				// instead of the detail screen.
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext, VideoDetailActivity.class);
					// Taps at a position at or past the list size do nothing, so get(position)
					// cannot go out of bounds.
					if (mAdapter.mBeanList.size() > position) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("get_video_details", mAdapter.mBeanList.get(position));
						intent.putExtra("MsgUrl", new StringBuilder(String.valueOf(mAdapter.mBeanList.get(position).getID())).toString());
						intent.putExtras(mBundle);
						startActivityForResult(intent, next_to_detail);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// The receiver is registered before the first refresh and unregistered in onDestroy, so
		// broadcasts reload the list for as long as the activity lives.
		regReceiver();
		onRefresh();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored, so a 1001 result from any started activity reloads from the
		// first page.
		if (resultCode==delete_success) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The video layout is always hidden here. The login prompt appears only in own-video mode, and
	 * for another user's videos both layouts stay hidden.
	 */
	private void isOutLoginStatus() {
		mVideoLayout.setVisibility(View.GONE);
		if (uid == 0) {
			mLoginLayout.setVisibility(View.VISIBLE);
		} else {
			mLoginLayout.setVisibility(View.GONE);
		}
	}

	private void isLoginStatus() {
		mLoginLayout.setVisibility(View.GONE);
		// Clearing before the request lets the first page replace the old rows instead of being
		// appended to them.
		mAdapter.cleanAllData();
		mAdapter.doRequest();
	}

	private void onRefresh() {
		// Resetting the cursor makes the next fetch start from the first page.
		MinID = 0;
		passBack = null;
		if (UserSessionManager.isLogin()) {
			isLoginStatus();
		} else {
			isOutLoginStatus();
		}
	}

	/**
	 * Paging cursor: 0 and null mean no page loaded yet, and both are overwritten after each
	 * successful response.
	 */
	long MinID = 0;
	String passBack = null;
	private void getNetListData() {
		WaitingView.show(mContext);
		// A non-zero MinID means a later page is loading, so the footer shows its loading state. A
		// first-page load hides the footer.
		if (MinID > 0) {
			// 1: footer shows the loading state
			mAdapter.setRequestStatus(1);
		} else {
			mAdapter.setFootViewGone();
		}
		final GetVideoListFetch mFetch = new GetVideoListFetch();
		// The fetch type mirrors mvideoActionType: 2 for own videos and 3 for another user.
		int type = 2;
		if (uid == 0) {
			type = 2;
		} else {
			type = 3;
		}
		mFetch.setParams(MinID, UserSessionManager.getSessionID(), type, uid,passBack);
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The waiting view and the refresh animation are ended for every message, failures
				// included, so neither stays on screen after an error.
				WaitingView.hide();
				mRefreshableView.onRefreshComplete();
				// 0: request succeeded
				if (msg.what == 0) {
					int mNum = mFetch.getList().size();
					  passBack = mFetch.getPassBack();
					// The adapter is reset only when a first-page response actually has items. An
					// empty first page leaves the adapter as it was.
					if ( MinID == 0 && mNum>0){
						mAdapter.initListView(gridview);
						mAdapter.cleanAllData();
					}
					// For example, a page with IDs 50, 42, 37 sets MinID to 37 for the next
					// request. An empty page or a last ID of 0 leaves MinID unchanged, so the next
					// load sends the same cursor again.
					if (mFetch.getList().size() > 0
							&& mFetch.getList().get(mFetch.getList().size() - 1).getID() != 0) {
						MinID = mFetch.getList().get(mFetch.getList().size() - 1).getID();
					}
					mAdapter.refreshData(mFetch.getList(), mVideoLayout, uid);
				}
			}
		});
	}

	private void regReceiver() {
		mReceiver = new ToRefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(REFRESH_VIDEON_MINE_INFO);
		// The highest priority makes this receiver run before other receivers of an ordered
		// broadcast with this action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, intentFilter);
	}

	public class ToRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// 1: refresh pulled from the header
			if (mRefreshableView.getRefreshType() == 1) {
				// Only header pulls reload here. Pulls of any other refresh type do nothing in
				// this listener.
				MinID = 0;
				passBack = null;
				mAdapter.cleanAllData();
				getNetListData();
			}
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
