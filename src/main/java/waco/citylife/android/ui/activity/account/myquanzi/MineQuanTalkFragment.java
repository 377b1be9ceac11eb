/*
 * Shows the user's own circle posts through a CircleListAdapter and keeps them current. A refresh
 * comes either from pull-to-refresh or from the host activity's refresh button. Both start
 * GetAsynDynamic, which fetches page 0 on a worker thread, fills savebean and posts a message to
 * mHandler. mHandler then swaps the adapter's contents or shows an error. Tapping a post opens
 * CircleDetailActivity for a result. On return, like and comment changes left in shared
 * preferences are applied to the tapped row, and a delete result removes that post from the list.
 */
package waco.citylife.android.ui.activity.account.myquanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetCircleMsgListThreadFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.friend.quanzi.CircleDetailActivity;
import waco.citylife.android.ui.activity.friend.quanzi.CircleListAdapter;
import waco.citylife.android.ui.activity.newview.RefreshableView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MineQuanTalkFragment extends Fragment implements
		RefreshableView.RefreshListener {

	private final String TAG = "CircleMineActivity";
	/**
	 * Result code from the detail screen meaning the post was deleted. onActivityResult then
	 * removes the post whose ID arrives in the DynamicID extra.
	 */
	private final int DELETA_DYNAMIC = 0x7000;
	CircleListAdapter mAdapter;
	ListView mListview;
	Context mContext;
	View mPage;
	private View mHeadview;
	/**
	 * Index of the last tapped post, with headers left out. The item click sets it, and the code
	 * that runs after the detail screen returns reads it to update that same row.
	 */
	private int mPos;
	/**
	 * Handler message code meaning savebean holds a freshly fetched first page that is ready to
	 * display.
	 */
	private static int REFERSH_DYNAMCI_LIST_LIKE = 2;
	int mHistoryHight = 0;
	private List<String> dynamicid = new ArrayList<String>();
	/**
	 * Filled by the fetch callback on the worker thread and read by mHandler. The message to the
	 * handler is sent only after the whole list has been added.
	 */
	private List<UserDynamicBean> savebean = new ArrayList<>();
	// 跳转圈子个数参数
	public static final int JOINQUANS = 17;
	public static final int WITHOUTQUANS = 18;
	/**
	 * Passed as the circle argument to every CircleListAdapter built in this fragment.
	 */
	private int myQuan = -1;

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (mAction.equals("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED")) {
			}
		}
	};

	public static MineQuanTalkFragment newinstance(int isNeedToTask) {
		MineQuanTalkFragment taFrag = new MineQuanTalkFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("isNeedToTask", isNeedToTask);
		taFrag.setArguments(bundle);
		return taFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		isNeedToTask = getArguments().getInt("isNeedToTask");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPage = View.inflate(getActivity(), R.layout.mine_quan_talk_page, null);

		initView(mPage);
		initData();
		LogUtil.e(TAG, "OnCreateView");
		// The refresh button is part of the host activity's layout, so it is looked up through
		// getActivity(). A tap shows the waiting view, and the background refresh hides it again
		// through the handler on success or error.
		Button refreshBtn = (Button) getActivity().findViewById(
				R.id.refresh_btn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaitingView.show(mContext);
				new GetAsynDynamic().execute();
			}
		});
		return mPage;
	}

	public void initView(View mPage) {
		mListview = (ListView) mPage.findViewById(R.id.mycircle_listview);
	}
	
	/**
	 * Builds the adapter if it is missing, requests data, and rebinds the host's refresh button to
	 * this fragment. The button is a single view, so whichever fragment binds it last receives its
	 * taps.
	 */
	public void ReSetAdapterData(int giftType){
		if(mAdapter==null){
			mAdapter = new CircleListAdapter(getActivity(), myQuan, mHandler);
		}
		mAdapter.request();
		Button refreshBtn = (Button) getActivity().findViewById(
				R.id.refresh_btn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaitingView.show(mContext);
				new GetAsynDynamic().execute();
			}
		});
	}

	/**
	 * Only rebinds the shared refresh button, and does nothing when the fragment is detached.
	 */
	public void ReSetOnClickLst(){
		if(getActivity()!=null){
			Button refreshBtn = (Button) getActivity().findViewById(
					R.id.refresh_btn);
			refreshBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WaitingView.show(mContext);
					new GetAsynDynamic().execute();
				}
			});
			
		}
	}
	
	int isNeedToTask = 0;
	boolean isFirst = true;

	/**
	 * The adapter gets mHandler so that it can post the message codes handled below. Its first
	 * request runs here only when isNeedToTask is 1.
	 */
	private void initData() {
		LogUtil.e(TAG, "initData");
		mAdapter = new CircleListAdapter(getActivity(), myQuan, mHandler);
		mAdapter.initListView(mListview);
		if (isNeedToTask == 1) {
			mAdapter.doRequest();
		}
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int count = mListview.getHeaderViewsCount();
				// With one header, position 2 gives mPos 1. A tap on the header gives -1 and is
				// ignored.
				mPos = position - count;

				if (mPos >= mAdapter.getCount() || mPos < 0)
					return;

				// A logged-in user opens the detail screen with the post serialised by toString,
				// under request code 1 << 12 (4096). Otherwise the login screen opens with no
				// result expected.
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext,
							CircleDetailActivity.class);
					intent.putExtra("DynamicData",
							mAdapter.getItem(mPos).toString());
					intent.putExtra("MyQuan", -1);
					startActivityForResult(intent, 1 << 12);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
	}

	private View initHeadView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.my_quan_talk_header, null);
		return v;
	}

	/**
	 * 刷新数据handler
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "刷新后handle获得的msg" + msg + " 动态id "
					+ dynamicid.toString() + " savebean的大小="
					+ savebean.size() + "---refresh-msgwhat = " + msg.what);
			// Replaces the adapter's contents with savebean. PageIndex is set to 1 because the
			// refresh fetched page 0, so the next page load follows on from it.
			if (msg.what == REFERSH_DYNAMCI_LIST_LIKE) {
				LogUtil.i(TAG, " bf-刷新加载动态前适配器中数据"
						+ mAdapter.getCount());
				WaitingView.hide();
				mAdapter.clear();
				mAdapter.appendData(savebean);
				mAdapter.advanceLoading();
				mAdapter.PageIndex = 1;
				LogUtil.i(TAG, " af-刷新加载动态以后适配器中数据"
						+ mAdapter.getCount());
				mAdapter.notifyDataSetChanged();
			}
			if (msg.what == JOINQUANS) {
				int count = msg.arg1;
			}
			if (msg.what == WITHOUTQUANS) {
				if (mAdapter != null) {
					mAdapter.setListFootViewGone();
				}
			}
			// Both error codes end the same way: the waiting view is hidden and the same retry
			// toast is shown.
			if (msg.what == ACTION_ERRORINFO) {
				WaitingView.hide();
				ToastUtil.show(mContext, "刷新失败,请重试", 0);
			}
			if (msg.what == REFERSH_ERROR) {
				WaitingView.hide();
				ToastUtil.show(mContext, "刷新失败,请重试", 0);
			}
		}
	};
	final int ACTION_ERRORINFO = 0x10003;
	public static final int REFERSH_ERROR = 0x10005;

	protected void initpopupwondow(PopupWindow popupWindow, ListView listView,
			RelativeLayout layout) {
		// PopupWindow needs a background drawable in order to react to outside touches, so this
		// line lets a tap outside the popup close it. The popup then shows below the given layout.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(layout); // 设置layout在PopupWindow中显示的位置
		popupWindow.update();
	}

	public void initHead() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v("CircleThemeFragment", "requestcode=" + requestCode
				+ " result=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 获取点赞和评论数，进行刷新
		RefreshLikeListWhenReSume();

		if (resultCode == DELETA_DYNAMIC) {
			int count = mAdapter.getBeanList().size();
			int dynamicId = data.getIntExtra("DynamicID", 0);

			// Linear search by post ID that removes the first match and returns.
			for (int i = 0; i < count; i++) {
				if (mAdapter.getItem(i).ID == dynamicId) {
					mAdapter.mBeanList.remove(i);
					mAdapter.notifyDataSetChanged();
					LogUtil.v(TAG, "1---jinru");
					return;
				}
			}
		}

		if (resultCode == DELETA_DYNAMIC) {
			try {
				LogUtil.v(TAG, "do refresh");
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Runs on the worker thread. requestSync blocks until the response arrives, and the success
	 * callback then parses it. The request asks for page 0 with a page size of 10, identified by
	 * the session ID.
	 */
	private void refershgetdynamic() {
		FetcherParams params = new FetcherParams(new UrlParse(
				"http://service.example/API/").appendRegion("Quan")
				.appendRegion("GetMyDynamicMsgList"));

		params.put("SessionID", UserSessionManager.getSessionID());
		params.put("PageIndex", 0);
		params.put("PageSize", 10);

		GetCircleMsgListThreadFetch fetch = new GetCircleMsgListThreadFetch() {
			@Override
			public void sendSuccessMessage(String data) {
				try {
					JSONObject object = new JSONObject(data);
					int code = object.getInt("Code");
					// Code 0 means success. savebean is cleared before it is refilled, so it holds
					// only this response. A non-zero code posts ACTION_ERRORINFO, and malformed
					// JSON posts REFERSH_ERROR.
					if (code == 0) {
						JSONArray array = object.getJSONArray("MsgList");
						int count = array.length();
						LogUtil.v(TAG, " 刷新获取动态数据的大小==" + count);
						savebean.clear();
						for (int i = 0; i < count; i++) {
							UserDynamicBean bean = UserDynamicBean
									.get_2(array.getJSONObject(i));
							savebean.add(bean);// 获取savebean,用来传递给handle
												// 加载数据，添加到适配器里面
						}
						mHandler.sendEmptyMessage(REFERSH_DYNAMCI_LIST_LIKE);
					} else {
						sendErrorMessage(null);
						mHandler.sendEmptyMessage(ACTION_ERRORINFO);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REFERSH_ERROR);
				}
			}
		};
		fetch.setParams(params);
		fetch.setIsMineQuan(true);// 是我的圈子进行刷新动态数据
		fetch.requestSync();

	}

	/**
	 * Results come back through mHandler rather than through onPostExecute. Any exception thrown
	 * during the fetch is turned into REFERSH_ERROR, so the waiting view is still hidden.
	 */
	public class GetAsynDynamic extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPostExecute(Integer result) {

		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				refershgetdynamic();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(REFERSH_ERROR);
			}
			return null;
		}
	}

	/**
	 *
	 * 获得点赞数目评论数目，进行更新
	 */
	private void RefreshLikeListWhenReSume() {
		// The detail screen's outcome arrives through preferences. key_islike_someone is 1 for
		// liked, 0 for unliked and 3 (the default) for no change. For example, LoverNum 5 with
		// flag 1 becomes 6 and IsLove becomes "Y". A comment count above 0 replaces ReviewNUm.
		int islike = SharePrefs.get(mContext, "key_islike_someone", 3);
		int comments = SharePrefs.get(mContext, "key_coments", 0);
		if (islike == 1) {
			mAdapter.getItem(mPos).IsLove = "Y";
			mAdapter.getItem(mPos).LoverNum = (mAdapter
					.getItem(mPos)).LoverNum + 1;

		} else if (islike == 0) {
			mAdapter.getItem(mPos).IsLove = "N";
			mAdapter.getItem(mPos).LoverNum = (mAdapter
					.getItem(mPos)).LoverNum - 1;
		}

		if (comments > 0) {
			mAdapter.getItem(mPos).ReviewNUm = comments;
		}

		mAdapter.notifyDataSetChanged();
		// Resetting the keys to 0 and 3 makes the next return a no-op unless the detail screen
		// writes them again, so each like or unlike is counted once.
		SharePrefs.set(mContext, "key_coments", 0);
		SharePrefs.set(mContext, "key_islike_someone", 3);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED");
		filter.addAction("WACO.CITYLIFE.HI.INIT_CIRCLR_HEAD");
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SystemConst.IS_CHANGED_STATUS == true) {
			SystemConst.IS_CHANGED_STATUS = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception raised while unregistering is logged and swallowed, so destruction
			// still completes.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogUtil.v(TAG, "unregisterReceiver error");
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		try {
			// The pull-to-refresh callback starts the same background refresh as the button, but
			// does not show the waiting view.
			new GetAsynDynamic().execute();
		} catch (Exception e) {
		}
	}
}
