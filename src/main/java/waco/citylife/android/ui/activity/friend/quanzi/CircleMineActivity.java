/*
 * Shows the signed-in user's own circle posts in a pull-to-refresh list, under a header that
 * reports how many circles they have joined. The first page is loaded by
 * CircleListAdapter.doRequest. A pull, or a broadcast saying circles changed, runs GetAsynDynamic,
 * which fetches page 0 on a worker thread, fills savebean and posts a message to mHandler. On the
 * main thread, mHandler swaps the adapter's rows for savebean and ends the refresh. Returning from
 * the detail screen writes like and comment changes, kept in shared preferences, back to the
 * tapped row, and drops a deleted post.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.RefreshableView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleMineActivity extends BaseActivity implements RefreshableView.RefreshListener{
	// 我的圈子界面

	CircleListAdapter mAdapter;
	ListView mListview;
	private final String TAG = "CircleMineActivity";
	/**
	 * Result code the detail screen returns when a post was deleted; onActivityResult compares
	 * against it.
	 */
	private final int DELETA_DYNAMIC = 0x7000;
	int mHistoryHight = 0;
	/**
	 * Adapter index of the row last tapped, header excluded; RefreshLikeListWhenReSume writes
	 * changes back to this row.
	 */
	private int mPos;
	private View mHeadview;
	private RefreshableView mRefreshableView;
	private List<String> dynamicid = new ArrayList<String>();
	/**
	 * Holds the page parsed on the worker thread until mHandler copies it into the adapter; it is
	 * cleared before each refill.
	 */
	private List<UserDynamicBean> savebean=new ArrayList<UserDynamicBean>();
	private int myQuan=-1;
	
	/**
	 * Message code the background fetch sends once savebean holds a fresh page.
	 */
	private static int REFERSH_DYNAMCI_LIST_LIKE=2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemine_page);
		initTitle("我的圈子");
		initView();
		initData();
	}

	public void initView() {
		Button backBtn = (Button) findViewById(R.id.mycircle_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CircleMineActivity.this.finish();
			}

		});
		mListview = (ListView) findViewById(R.id.mycircle_listview);
		mRefreshableView = (RefreshableView) findViewById(R.id.mycircle_refresh_root);
		mHeadview = initHeadView();
		mRefreshableView.setRefreshListener(this); 
		
	}

	/**
	 * initHead runs first so quanCount exists before mHandler gets messages 17 or 18, and the
	 * header is added before the adapter wires itself to the list.
	 */
	private void initData() {
		initHead();
		mAdapter = new CircleListAdapter(this,myQuan,mHandler);

		mListview.addHeaderView(mHeadview);
		
		mAdapter.initListView(mListview);
		mAdapter.doRequest();

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position counts the header row, so the header count is subtracted: with one
				// header, tapping position 3 opens item 2, and tapping the header gives -1, which
				// the range check ignores.
				int count=mListview.getHeaderViewsCount();
				mPos = position-count;
				if (mPos < mAdapter.getCount()&&mPos>=0) {
					if (UserSessionManager.isLogin()) {
						Intent intent = new Intent(CircleMineActivity.this,
								CircleDetailActivity.class);
						// The item goes to the detail screen as its toString text.
						intent.putExtra("DynamicData",
								mAdapter.getItem(mPos).toString());
						intent.putExtra("MyQuan", -1);
						startActivityForResult(intent, 4096);
					}else {
						// Without a login the tap opens the login screen and no detail screen.
						startActivity(new Intent(CircleMineActivity.this, LoginActivity.class));
					}
				}
			}
		});
	}

	private View initHeadView() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.circlemine_headview, null);
		return v;
	}

	TextView quanCount;

	public void initHead() {
		quanCount = (TextView) mHeadview.findViewById(R.id.quancount_tv);
	}

	/**
	 * A background drawable must be set for outside touches to dismiss the popup on older Android;
	 * the popup is then shown below parent.
	 */
	protected void initpopupwondow(PopupWindow popupWindow, ListView listView,
			RelativeLayout parent) {

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);
		popupWindow.update();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtil.v("CircleThemeFragment", "requestcode=" + requestCode
				+ " result=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Like and comment changes are applied for every returning result, cancelled ones
		// included.
		RefreshLikeListWhenReSume();
		// Linear search by post ID. The first match is removed and the method returns, so the
		// reload below runs only when the deleted post was not among the loaded rows. A missing
		// extra reads as 0.
		if (resultCode == DELETA_DYNAMIC) {
			int last = mAdapter.getBeanList().size();
			int dynamicId = data.getIntExtra("DynamicID", 0);
			for (int i = 0; i < last; i++) {
				if (mAdapter.getItem(i).ID == dynamicId) {
					mAdapter.mBeanList.remove(i);
					mAdapter.notifyDataSetChanged();
					LogUtil.v("CircleMineActivity", "1---jinru");
					return;
				}
			}
		}
	
		// Reached only for a deletion the loaded rows did not contain, so the list is reloaded
		// from the server.
		if(resultCode == DELETA_DYNAMIC){
			 try {
					LogUtil.v("CircleMineActivity", "do refresh");
					mRefreshableView.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	
	/**
	 * Blocks its thread through requestSync, so it is called only from doInBackground. It asks for
	 * page 0 of 10 posts. Code 0 parses MsgList into savebean and signals mHandler. Any other code
	 * sends ACTION_ERRORINFO.
	 */
	private void refershgetdynamic(){//刷新我的圈子
			
			FetcherParams params=new FetcherParams(new UrlParse("http://api.example/API/").appendRegion("Quan").appendRegion("GetMyDynamicMsgList"));
			params.put("SessionID", UserSessionManager.getSessionID());
			params.put("PageIndex", 0);
			params.put("PageSize", 10);
			GetCircleMsgListThreadFetch fetch=new GetCircleMsgListThreadFetch(){
				@Override
				public void sendSuccessMessage(String data) {
					try {
					JSONObject object=new JSONObject(data);
					int code=object.getInt("Code");
						if(code==0){
							JSONArray array=object.getJSONArray("MsgList");
							int count=array.length();
							
			                  LogUtil.v("CircleMineActivity", " 刷新获取动态数据的大小=="+count);
							// Clearing first means savebean holds only the newest page, never rows
							// from an earlier pull.
							savebean.clear();
							for(int i=0;i<count;i++){
								UserDynamicBean bean=UserDynamicBean.get_2(array.getJSONObject(i));
								savebean.add(bean);
							}
							mHandler.sendEmptyMessage(REFERSH_DYNAMCI_LIST_LIKE);
						}else {
							sendErrorMessage(null);
							mHandler.sendEmptyMessage(ACTION_ERRORINFO);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			};
			fetch.setParams(params);
			fetch.setIsMineQuan(true);
			fetch.requestSync();
		}
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED");
		intentfilter.addAction("WACO.CITYLIFE.HI.INIT_CIRCLR_HEAD");
		
		// The receiver is registered in onStart but unregistered only in onDestroy. Only the first
		// onStart registers it, and the try/catch in onDestroy covers a failed unregister.
		if (!mReceiverRegistered) {
			registerReceiver(mReceiver, intentfilter);
			mReceiverRegistered = true;
		}

	}
	private boolean mReceiverRegistered = false;
	
	/**
	 * Only the circle-changed action starts a refresh; other registered actions have no effect
	 * here.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED")) {
				mRefreshableView.refresh();
				
			}
		}
	};

	/**
	 * Message code that ends the refresh indicator and shows a failure toast.
	 */
	final int ACTION_ERRORINFO = 0x10003;//刷新失败
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Resets the shared flag; nothing else in this class reads it.
		if(SystemConst.IS_CHANGED_STATUS){
			SystemConst.IS_CHANGED_STATUS = false;
		}
	}
	
	 /**
	  * Built as a field while the activity is created on the main thread, so handleMessage runs
	  * there even when the worker thread sends the message.
	  */
	 Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				LogUtil.i("CircleMineActivity", "刷新后handle获得的msg"+msg+" 动态id "+dynamicid.toString()+" savebean的大小="+savebean.size() + "---refresh-msgwhat = " + msg.what);
				
				if(msg.what == REFERSH_DYNAMCI_LIST_LIKE){//我的圈子刷新
					LogUtil.i("CircleMineActivity", " bf-刷新加载动态前适配器中数据"+mAdapter.getCount());
					// The old rows are replaced by the fresh page. PageIndex is set to 1 so the
					// next load-more asks for the page after 0.
					mAdapter.clear();
					mAdapter.appendData(savebean);
					mAdapter.advanceLoading();
					mAdapter.PageIndex=1;
					LogUtil.i("CircleMineActivity", " af-刷新加载动态以后适配器中数据"+mAdapter.getCount());
					mAdapter.notifyDataSetChanged();
					mRefreshableView.finishRefresh();
					
				}
				// Join count arrives in arg1, e.g. arg1 = 3 shows "已加入圈子  (3)".
				if(msg.what == 17){
					int joinQuans = msg.arg1;
					quanCount.setText("已加入圈子  ("+joinQuans+")");
				}
				
				// No joined circles: the footer is hidden and the header says so.
				if(msg.what == 18){
					if(mAdapter != null)
						mAdapter.setListFootViewGone();
					quanCount.setText("您暂未加入圈子");
				}
				

				if (msg.what == ACTION_ERRORINFO) {
					mRefreshableView.finishRefresh();
					ToastUtil.show(mContext, "刷新失败,请重试", 0);
				}
				
			};
		};
		
		/**
		 * Name the literal codes 17 and 18 that handleMessage tests.
		 */
		public static final int JOINQUANS = 17;
		public static final int WITHOUTQUANS = 18;
		
		/**
		 * Default 3 in preferences means no change. 1 marks liked and adds one, e.g. LoverNum 5
		 * becomes 6. 0 marks unliked and subtracts one. A positive comment count replaces
		 * ReviewNUm. Both keys are then reset to their defaults, so a later return does not apply
		 * them twice.
		 */
		private void RefreshLikeListWhenReSume() {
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
			if(comments>0){
				mAdapter.getItem(mPos).ReviewNUm=comments;
			}
			mAdapter.notifyDataSetChanged();
			SharePrefs.set(mContext, "key_coments", 0);
			SharePrefs.set(mContext, "key_islike_someone", 3);
			
			
		}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogUtil.v("CircleMineActivity", "unregisterReceiver error");
			e.printStackTrace();
		}
		
	}

	/**
	 * If starting the task throws, the refresh indicator is closed at once so the list does not
	 * stay in refresh state.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		
		try {
			new GetAsynDynamic().execute(new String[] {});
		} catch (Exception e) {
			mRefreshableView.finishRefresh();
		}
	}
	
	/**
	 * Results reach the screen through mHandler, which is why onPostExecute does nothing.
	 */
	public class GetAsynDynamic extends AsyncTask<String, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(String... params) {
			try {
				refershgetdynamic();
			} catch (Exception e) {
				mRefreshableView.finishRefresh();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}
}
