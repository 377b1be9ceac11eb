/*
 * Fragment listing "like" messages. onCreateView builds a LikeMsgListAdapter, passes the stored
 * user ID to MsgTable.readAllLikeMsg and starts the first load. A tap on a row opens a screen
 * based on the bean's ObjectType. For Dynamic and Quan it first fetches the item through
 * GetUserDynamicFetch. For Photo it opens ShowLikeImageActivity with the picture ID, and for
 * Person it calls FriendUtil.isInFriendMap. A receiver registered once in onStart clears the list
 * and reloads it from page zero when the new-system-message broadcast arrives. The R.id.account
 * notification is cancelled in onCreate and again on every onStart.
 */
package waco.citylife.android.ui.activity.message;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.ui.activity.friend.quanzi.CircleDetailActivity;
import waco.citylife.android.ui.weibotrends.DynamicDetailActivity;
import waco.citylife.android.ui.weibotrends.GetUserDynamicFetch;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class LikeFragment extends Fragment {
	
	Context mContext;
	LikeMsgListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_NotificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		m_NotificationManager.cancel(R.id.account);	
	}
	
	View pageView;
	NotificationManager m_NotificationManager;
	public boolean NotiFlag = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
		View v = inflater.inflate(R.layout.like_msg_list_page, container, false);
		mContext = getActivity();
		
		pageView = v;

		final ListView listview = (ListView)v.findViewById(R.id.msg_list);
		adapter = new LikeMsgListAdapter(mContext);
		adapter.initListView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// List positions include header views. With one header, position 3 maps to item 2;
				// taps on a header or footer fall outside 0..getCount()-1 and do nothing.
				int count = listview.getHeaderViewsCount();
				int pos = position - count;
				if (pos >= 0 && pos < adapter.getCount()) {
					MsgBean bean = adapter.getItem(pos);
					
					LogUtil.i("喜欢", "喜欢里的bean = " + bean + "bean.objectType = " + bean.ObjectType);
					
					//动态详情
					if(bean.ObjectType.equals("Dynamic")) {
						getDynamicDetail(bean.ObjectID);
					}
				
					//圈子详情
					else if(bean.ObjectType.equals("Quan")) {
						getQuanDetail(bean.ObjectID);
					}
					
					//点赞图片详情
					if(bean.ObjectType.equals("Photo")) {
						Intent intent = new Intent(mContext, ShowLikeImageActivity.class);
						intent.putExtra("PicID", bean.ObjectPicID);
						mContext.startActivity(intent);
					}
					
					//点赞用户详情
					if(bean.ObjectType.equals("Person")) {
						//进入个人详情
						FriendUtil.isInFriendMap(bean.FromUID,mContext,bean.IconPicUrl);
					}
				}
			
				
			}
		});
		// Uses 0 as the UID when none is stored.
		int Uid = SharePrefs.get(mContext, "key_user_uid", 0);
		MsgTable.readAllLikeMsg(mContext, String.valueOf(Uid));
		adapter.request();
		return v;
	}
	
	/**
	 * 获取动态详情
	 * @param DynamicID
	 */
	private void getDynamicDetail(final int DynamicID){
		// Opens the dynamic only when the fetch succeeds with a non-empty list, passing the bean
		// serialised with toString. An empty or null list is reported as deleted. A non-zero
		// message code is ignored here with no toast, unlike getQuanDetail.
		final GetUserDynamicFetch fetcher = new GetUserDynamicFetch();
		fetcher.setParams(String.valueOf(DynamicID));
		fetcher.request(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					if(fetcher.GetFetchList() != null && fetcher.GetFetchList().isEmpty() == false){
						UserDynamicBean mDyBean = fetcher.GetFetchList().get(0);
						Intent intent = new Intent(mContext, DynamicDetailActivity.class);
						intent.putExtra("JumpFlag", 3);
						intent.putExtra("IsNeedGetLikeStatus", true);
						intent.putExtra("DynamicId", String.valueOf(DynamicID));
						intent.putExtra("DynamicData", mDyBean.toString());
						startActivity(intent);
					}else{
						//动态已删除
						ToastUtil.show(mContext, "动态已删除", 1);
						return;
					}
					
				}
			}
		});
	}
	
	/**
	 * 获取圈子详情
	 * @param DynamicID
	 */
	private void getQuanDetail(final int DynamicID){
		// Uses the same fetcher as getDynamicDetail, but calls setParams with the extra true
		// argument. Failures show the fetcher's error description.
		final GetUserDynamicFetch fetcher = new GetUserDynamicFetch();
		fetcher.setParams(String.valueOf(DynamicID), true);
		fetcher.request(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					// An empty result with success code means the circle was deleted.
					if(fetcher.GetFetchList() == null || fetcher.GetFetchList().isEmpty()){
						ToastUtil.show(mContext, "圈子已删除", 1);
						return;
					}
					UserDynamicBean mDyBean = fetcher.GetFetchList().get(0);
					Intent intent = new Intent(mContext, CircleDetailActivity.class);
					intent.putExtra("DynamicData", mDyBean.toString());
					// The result comes back to this fragment's onActivityResult with request code
					// 0x1000.
					startActivityForResult(intent, 0x1000);
				}else{
					ToastUtil.show(mContext, fetcher.getErrorDes(), 1);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Cancelling again here clears the notification each time the fragment comes back into
		// view, not only when it is first created.
		m_NotificationManager.cancel(R.id.account);	
		
		// The flag stops a second registration when the fragment is stopped and started again.
		if (!mReceiverRegistered) {
			getActivity().registerReceiver(mReceiver, new IntentFilter("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS"));
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Wrapped in try because onStart may never have registered the receiver, and
			// unregistering an unknown receiver throws.
			getActivity().unregisterReceiver(mReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the rows and resets pageIndex so that sqlstr produces Offset 0, then requests the
	 * first page again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			adapter.clear();
			adapter.pageIndex = 0;
			adapter.request();	
			LogUtil.v("MsgFragment", "MsgFragment :我收到一条消息");
		}
	};
}
