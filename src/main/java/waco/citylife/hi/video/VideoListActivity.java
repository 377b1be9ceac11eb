/*
 * Shows a two-column, pull-to-refresh grid of videos for the category and title passed in the
 * launching intent, loading pages from GetVideoPlazaFetch. Both the adapter's doRequest hook and a
 * pull-down refresh call getNetListData. The MinID cursor and the passBack token are shared by
 * these paths: a refresh resets both to start over, and each successful page moves MinID to the
 * last item's ID. Tapping an item opens the detail screen when the user is logged in, otherwise
 * the login screen.
 */
package waco.citylife.hi.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshGridView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ShareHelper;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoHomeAdapter;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.GetVideoPlazaFetch;
import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

public class VideoListActivity extends BaseActivity {

	int mActionType = 0;
	String mTitle = "";

	private PullToRefreshGridView mRefreshableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_page);

		// Must run before initTitle and initView, since both read mTitle and mActionType.
		getBundleData();

		initTitle(mTitle);

		initView();

	}

	private void getBundleData() {
		mActionType = getIntent().getIntExtra("ActionType", 0);
		// Replaces the "" default with whatever the intent holds, which may be null.
		mTitle = getIntent().getStringExtra("Title");
	}

	private VideoHomeAdapter mAdapter;
	private GridViewWithHeaderAndFooter gridview;

	private void initView() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share payload describes the category, not a single video: its ID carries
				// mActionType and its nickname carries the title.
				VideoDetalis mVideoDetails = new VideoDetalis();

				mVideoDetails.setID(mActionType);
				mVideoDetails.setNickName(mTitle);
				
				new ShareHelper(mContext,mVideoDetails, 1)
						.showSharePopupWindow();

			}
		});
		mRefreshableView = (PullToRefreshGridView) findViewById(R.id.refresh_root);
		gridview = mRefreshableView.getRefreshableView();
		gridview.setCacheColorHint(Color.parseColor("#00000000"));
		gridview.setSelector(R.color.transparent);
		gridview.setNumColumns(2);

		int spacing = getResources()
				.getDimensionPixelSize(R.dimen.distance_6px);
		gridview.setHorizontalSpacing(spacing);

		gridview.setVerticalSpacing(spacing);

		mRefreshableView.setOnRefreshListener(mOnrefreshListener);
		gridview.setVisibility(View.VISIBLE);

		// Routing doRequest back here lets adapter-triggered loads use the same MinID and passBack
		// state as refreshes.
		mAdapter = new VideoHomeAdapter(this, gridview, mActionType) {
			@Override
			public void doRequest() {
				getNetListData();
			}
		};

		// 自动加载 事件
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent;

				if (UserSessionManager.isLogin()) {
					// Ignores taps on positions past the loaded list, such as an extra footer
					// cell.
					if(mAdapter.mBeanList.size()<=arg2) return;
					intent = new Intent(VideoListActivity.this, VideoDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("get_video_details",
							mAdapter.mBeanList.get(arg2));
					intent.putExtra("MsgUrl", ""
							+ (mAdapter.mBeanList.get(arg2).getID()));
					intent.putExtras(mBundle);

				} else {
					intent = new Intent(mContext, LoginActivity.class);
				}
				VideoListActivity.this.startActivity(intent);

			}

		});
		// Loads the first page, with MinID still 0.
		mAdapter.doRequest();
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Only refresh type 1 restarts from the first page; other refresh types do nothing
			// here.
			if (mRefreshableView.getRefreshType() == 1) {
				MinID = 0;
				passBack = null;
				mAdapter.cleanAllData();
				getNetListData();
			}
		}
	};
	/**
	 * A MinID of 0 requests the first page; after each page it holds the last item's ID, which the
	 * next request sends as the cursor.
	 */
	long MinID = 0;
	String passBack = null;
	
	private void getNetListData() {

		// The waiting view and loading footer appear only for follow-up pages; a first-page load
		// hides the footer.
		if (MinID != 0) {
			WaitingView.show(mContext);
		}
		if (MinID > 0) {// 刷新时不显示FooterView
			mAdapter.setRequestStatus(1);
		} else {
			mAdapter.setFootViewGone();
		}
		final GetVideoPlazaFetch mFetch = new GetVideoPlazaFetch();
		mFetch.setParams(MinID, mActionType, passBack);
		mFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();

				// Runs before the status check, so the pull header resets even when the request
				// fails.
				mRefreshableView.onRefreshComplete();
				if (msg.what == 0) {
					int mNum = mFetch.getList().size();
					passBack = mFetch.getPassBack();
					// 数据清理和设置
					if (MinID == 0 && mNum > 0) {
						mAdapter.initListView(gridview);
						mAdapter.cleanAllData();
					}

					if (mFetch.getList().size() > 0) {
						VideoDetalis mBean = mFetch.getList().get(mFetch.getList().size() - 1);
						// If the last item's ID is 0, MinID is not updated, so the next request
						// sends the same cursor again.
						if (mBean.getID() != 0) {
							MinID = mFetch.getList().get(mFetch.getList().size() - 1).getID();
						}
					}
					mAdapter.refreshData(mFetch.getList());

				} else {
					String Msg = "暂无视频，请稍候下拉刷新重试！";
					// The fixed "no videos yet" message is shown when the error code is 0;
					// otherwise the server's description is shown.
					if (mFetch.getErrorCode() != 0) {
						Msg = mFetch.getErrorDes();
					}
					ToastUtil.show(mContext, Msg, Toast.LENGTH_SHORT);
				}

			}

		});
	}

}
