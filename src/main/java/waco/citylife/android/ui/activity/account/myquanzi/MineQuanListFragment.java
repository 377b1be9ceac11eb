/*
 * Shows the user's circles in a list whose loading and paging are done by MineQuanListAdapter,
 * keyed by an action type passed in the fragment arguments. The list loads when the view is built
 * only if the isNeedToTask argument is 1; otherwise a later ReSetAdapterData call starts the load.
 * A broadcast receiver, registered once from onStart and dropped in onDestroy, reloads from page 0
 * when a circle is renamed and removes one row when a circle is dissolved. Tapping a row opens
 * CircleThemeActivity for that circle's ID.
 */
package waco.citylife.android.ui.activity.account.myquanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.List;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.ui.activity.friend.quanzi.CircleThemeActivity;
import waco.citylife.hi.R;

public class MineQuanListFragment extends Fragment {
	private static String TAG = "MineQuanListFragment";
	private Context mContext;
	ListView listview;
	View page;
	private MineQuanListAdapter mAdapter;
	private View emptyview;
	protected static final int REFUSH_LIST_ADAPTER = 1001;
	private boolean mReceiverRegistered = false;
	/**
	 * Broadcasts arrive on the main thread, so the receiver changes the adapter directly. On a
	 * rename it sets paging back to 0 and clears the list before requesting, so the reload
	 * replaces the rows instead of adding to them.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (mAction.equals("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME")) {
				mAdapter.PageIndex = 0;
				mAdapter.clear();
				ReSetAdapterData(1);
				LogUtil.v(TAG, "reCircleName------" + mActionType);
			} else if (mAction
					.equals("WACO.CITYLIFE.HI.REFRESH.DISSOLVE_CIRCLE")) {
				// QuanID falls back to -1 when the extra is missing, so only a bean whose ID is -1
				// could then match.
				int quanId = intent.getIntExtra("QuanID", -1);
				int count = mAdapter.mBeanList.size();
				if (count != 0) {
					List<CircleInfoBean> temp = mAdapter.mBeanList;
					// Removes only the first bean whose ID matches and returns at once, so the
					// loop never reads past the shortened list; when nothing matches it falls
					// through to the log below.
					for(int i=0;i<count;i++){
						if(temp.get(i).ID == quanId){
							mAdapter.mBeanList.remove(i);
							mAdapter.notifyDataSetChanged();
							LogUtil.v(TAG, "dissolve circle------" + mActionType
									+ "---count = " + count +"quanid =" +quanId);
							return;
						}
					}
					
					LogUtil.v(TAG, "dissolve circle------" + mActionType
							+ "---count = " + count);
				}
			}
		}
	};

	/**
	 * Stores both values in the arguments bundle, which onCreate reads back, so they are still
	 * there when the system recreates the fragment.
	 */
	public static MineQuanListFragment newinstance(int type, int isNeedToTask) {
		MineQuanListFragment taFrag = new MineQuanListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("mActionType", type);
		bundle.putInt("isNeedToTask", isNeedToTask);
		taFrag.setArguments(bundle);
		return taFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActionType = getArguments().getInt("mActionType", 0);
		isNeedToTask = getArguments().getInt("isNeedToTask");
	}
	
	/**
	 * Builds an adapter only when none exists and the fragment is attached, then asks it to
	 * request data. initView always builds its own adapter, which replaces any adapter made here
	 * earlier.
	 */
	public void ReSetAdapterData(int giftType){
		if(mAdapter == null){
			if(getActivity()!=null){
				mAdapter = new MineQuanListAdapter(getActivity(), mActionType);
			}
		}
		if(mAdapter!=null){
			mAdapter.request();
		}
	}
	
	int mActionType = 0;
	int isNeedToTask = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		page = View.inflate(mContext, R.layout.my_quan_frgm_page, null);
		// emptyview becomes the list's placeholder. emptyMsgTv first hides empty_msg_tv and is
		// then pointed at textView2, which receives the no-circles message.
		emptyview = (RelativeLayout) page.findViewById(R.id.list_empty);
		TextView emptyMsgTv = (TextView) page.findViewById(R.id.empty_msg_tv);
		emptyMsgTv.setVisibility(View.INVISIBLE);
		emptyMsgTv = (TextView) page.findViewById(R.id.textView2);
		ImageView emptyMsgImage = (ImageView) page.findViewById(R.id.empty_image);
		emptyMsgImage.setImageResource(R.drawable.cry_icon);
		emptyMsgTv.setText("暂无圈子");
		initView(page);
		return page;
	}
	
	public void ReSetOnClickLst(){
	}

	private void initView(View v) {
		listview = (ListView) v.findViewById(R.id.list);
	
		mAdapter = new MineQuanListAdapter(mContext, mActionType);
		listview.setEmptyView(emptyview);
		mAdapter.initListView(listview);
		// Requests data here only when the caller passed isNeedToTask as 1.
		if (isNeedToTask == 1) {
			mAdapter.request();
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions count header views, so they are subtracted: with one header,
				// position 3 maps to item 2, and a tap on the header gives -1 and is ignored, as
				// is any position past the adapter's end.
				int count = listview.getHeaderViewsCount();
				int pos = position - count;
				if (pos < 0 || pos >= mAdapter.getCount())
					return;

				CircleInfoBean bean = mAdapter.getItem(pos);
				Intent toQuanZi = new Intent(mContext, CircleThemeActivity.class);
							
				toQuanZi.putExtra("CircleType", Integer.valueOf(bean.ID));
				mContext.startActivity(toQuanZi);

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME");
		filter.addAction("WACO.CITYLIFE.HI.REFRESH.DISSOLVE_CIRCLE");
		// The flag stops later onStart calls, made each time the fragment becomes visible again,
		// from registering the same receiver a second time.
		if (!mReceiverRegistered) {
			getActivity().registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception here, for example one caused by unregistering a receiver that was never
		// registered, is logged and swallowed so that destruction still completes.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogUtil.v(TAG, "unregisterReceiver error");
			e.printStackTrace();
		}
	}
}
