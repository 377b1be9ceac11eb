/*
 * Shows the grid of videos from followed users, switching between a login prompt, an empty-video
 * prompt and a two-column pull-to-refresh grid. onRefresh resets paging and either shows the login
 * prompt or clears the adapter and asks it to load, and the adapter's doRequest leads to
 * getNetListData. Paging is keyed by MinID, the ID of the last item received, and by the passBack
 * string the server returns; for the first page they are 0 and null. A broadcast receiver
 * registered on the first onStart runs onRefresh again when a refresh or logout broadcast arrives,
 * and onDestroy unregisters it. newInstance hands out one shared instance.
 */
package waco.citylife.hi.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshGridView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoHomeAdapter;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.GetVideoAttentionFetch;
import waco.citylife.hi.video.recoder.VideoRecoderMainActivity;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

/**
 * @Description : 关注的视频列表
 */
public class AttentionVideoFragment extends Fragment {

	/**
	 * Cached by newInstance and never cleared here, so every caller gets the same fragment object.
	 */
	private static AttentionVideoFragment mFragment = null;

	public static synchronized AttentionVideoFragment newInstance() {
		if (mFragment == null) {
			mFragment = new AttentionVideoFragment();
		}
		return mFragment;
	}

	private View view;
	private Context mContext;
	private LinearLayout mVideoLayout;
	private LinearLayout mLoginLayout;
	private GridViewWithHeaderAndFooter gridview;
	private VideoHomeAdapter mAdapter;
	private PullToRefreshGridView mRefreshableView;
	private ToRefreshReceiver mReceiver;
	private String TAG;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs on every view creation and ends by calling onRefresh, so each new view
		// starts its own first-page load.
		view = View.inflate(getActivity(), R.layout.video_hot_fragment, null);
		initView();
		return view;
	}

	private void initView() {
		TAG = this.getClass().getSimpleName();
		mContext = getActivity();

		// 没登录
		mLoginLayout = (LinearLayout) view.findViewById(R.id.to_login);
		view.findViewById(R.id.btn_to_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 去登录
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				});

		// 已登录,没有视频
		mVideoLayout = (LinearLayout) view.findViewById(R.id.to_video);
		view.findViewById(R.id.btn_to_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 去拍摄
						mContext.startActivity(new Intent(mContext,
								VideoRecoderMainActivity.class));

					}
				});
		// GridView
		mRefreshableView = (PullToRefreshGridView) view.findViewById(R.id.refresh_root);
		gridview = mRefreshableView.getRefreshableView();
		gridview.setCacheColorHint(Color.parseColor("#00000000"));
		// Get rid of the orange highlight selection box
		gridview.setSelector(R.color.transparent);
		gridview.setNumColumns(2);
		
		int spacing = getResources().getDimensionPixelSize(R.dimen.distance_6px);
		gridview.setHorizontalSpacing(spacing);
		gridview.setVerticalSpacing(spacing);
		
		mRefreshableView.setOnRefreshListener(mOnrefreshListener);
		gridview.setVisibility(View.VISIBLE);
		// Routes the adapter's doRequest, which isLoginStatus also calls, to getNetListData.
		mAdapter = new VideoHomeAdapter(getActivity(), gridview,
				3) {

			@Override
			public void doRequest() {
				getNetListData();
			}

		};
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Intent intent;
				if (UserSessionManager.isLogin()) {
					// A tap on a position at or past the end of mBeanList does nothing.
					if (mAdapter.mBeanList.size() <= position)
						return;

					intent = new Intent(getActivity(),VideoDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("get_video_details",
							mAdapter.mBeanList.get(position));
					// The detail screen gets the whole bean and also its ID as the string extra
					// MsgUrl.
					intent.putExtra("MsgUrl",mAdapter.mBeanList.get(position).getID() + "");
					intent.putExtras(mBundle);
				} else {
					// When logged out, any tap on the grid opens the login screen.
					intent = new Intent(mContext, LoginActivity.class);
				}
				startActivity(intent);
			}
		});

		// 判断有没有登录
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 显示没有登录状态
	private void isOutLoginStatus() {
		// Hides the empty-video prompt so only the login prompt is visible.
		mVideoLayout.setVisibility(View.GONE);
		mLoginLayout.setVisibility(View.VISIBLE);
	}

	// 显示登录
	private void isLoginStatus() {
		mLoginLayout.setVisibility(View.GONE);
		// 去服务器拿数据
		mAdapter.cleanAllData();
		mAdapter.doRequest();
	}

	// 刷新
	private void onRefresh() {
		// Resetting MinID and passBack makes the next request fetch the first page rather than
		// continue paging.
		MinID = 0;
		passBack = null;
		// 判断登录
		if (UserSessionManager.isLogin())
			isLoginStatus();
		else
			isOutLoginStatus();
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Only refresh type 1 resets paging and reloads the first page; other types do nothing
			// here.
			if (mRefreshableView.getRefreshType() == 1) {
				MinID = 0;
				passBack = null;
				getNetListData();

			}
		}

	};
	long MinID = 0;
	String passBack = null;
	
	// 获取关注的视频列表
	private void getNetListData() {
		// 判断用户登录信息
		if (UserSessionManager.getSessionID().equals("")) {
			// An empty session ID goes through onRefresh, which shows the login prompt when
			// isLogin is false.
			onRefresh();
			return;
		}
		// The waiting spinner appears only for later pages, because a first-page load already
		// shows the pull-to-refresh indicator.
		if (MinID != 0) {

			WaitingView.show(mContext);
		}
		// On later pages the adapter's request status is set to 1; on the first page the footer
		// view is hidden.
		if (MinID > 0) {
			mAdapter.setRequestStatus(1);
		}else{
			mAdapter.setFootViewGone();
		}
		
		final GetVideoAttentionFetch mFetch = new GetVideoAttentionFetch();
		mFetch.setParams(MinID, UserSessionManager.getSessionID(),passBack);
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				mRefreshableView.onRefreshComplete();
				if (msg.what == 0) {
					int mNum = mFetch.getList().size();
					passBack = mFetch.getPassBack();
					// A first page with items clears the grid before adding them, so a
					// pull-to-refresh replaces the list instead of appending to it; an empty first
					// page leaves the current items in place.
					if (MinID == 0 && mNum > 0) {
						mAdapter.initListView(gridview);
						mAdapter.cleanAllData();
					}
					// MinID advances to the ID of the last item unless the page is empty or that
					// ID is 0. For example, IDs 90, 75 and 61 make the next request send 61.
					if ( mFetch.getList().size() >0 && mFetch.getList()
							.get(mFetch.getList().size() - 1).getID() != 0)
						MinID = mFetch.getList()
								.get(mFetch.getList().size() - 1).getID();
					mAdapter.refreshData(mFetch.getList(), mVideoLayout, 1);
				} 
			}
		});
	}
	
	/**
	 * Called only from the first onStart; onDestroy unregisters the receiver.
	 */
	private void regReceiver() {
		mReceiver = new ToRefreshReceiver();
		final IntentFilter intentFilter = new IntentFilter(
				"refresh_videon_attention_info");
		intentFilter.addAction("main_is_out_login");
		// The maximum priority only changes delivery order when the broadcasts are sent as ordered
		// broadcasts.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible, and the flag keeps it to a single
		// registration.
		if (!mReceiverRegistered) {
			regReceiver();
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;
	
	/**
	 * 刷新的广播
	 */
	public class ToRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions go through onRefresh, which checks the login state again and shows the
			// matching layout.
			onRefresh();
		}

	}
	
	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example when onStart never ran, and the catch only logs it.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		super.onDestroy();
	}
}
