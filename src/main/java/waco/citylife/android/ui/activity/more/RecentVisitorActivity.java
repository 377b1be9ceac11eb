/*
 * Shows the signed-in user's recent visitors in a pull-to-refresh list. The adapter does the first
 * load itself. A pull runs GetAsynDynamic, which fetches page 0 on a background thread and parses
 * it into savebean. It then posts a message to mHandler, which swaps the rows on the main thread.
 * Tapping a row goes to FriendUtil with the visitor's UID if the user is logged in, or opens
 * LoginActivity if not.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.RecentVisitorBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.RecentVisitorFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.RefreshableView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class RecentVisitorActivity extends BaseActivity implements  RefreshableView.RefreshListener ,  View.OnClickListener{
	private final String TAG = "RecentVisitorActivity";
	ListView listview;
	RecentVisitorAdapter mAdapter;
	/**
	 * Written by the fetch callback on the background thread and read by mHandler afterwards;
	 * cleared before each parse so it holds only the latest response.
	 */
	private List<RecentVisitorBean> savebean = new ArrayList<RecentVisitorBean>();;
	public final int MSG_GETLIST_MISTAKE = 0x11;//刷新失败
	public final int REFRESH_LIST = 0x12;//刷新现有列表
	private RefreshableView mRefreshableView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_visitor_page);
		initTitle("最近访客");
		mRefreshableView = (RefreshableView)this.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		 // The adapter is given mHandler, so it can post messages to this activity.
		 mAdapter = new RecentVisitorAdapter(mContext, getSupportFragmentManager(), mHandler);
		 
		 listview = (ListView)this.findViewById(R.id.table);
		 View v = this.findViewById(R.id.list_empty);
	   	 TextView mEmpTextView = (TextView)v.findViewById(R.id.msg_tv);
	   	ImageView empimg = (ImageView) v.findViewById(R.id.empty_image);
	 	  empimg.setVisibility(View.INVISIBLE);
	   	 mEmpTextView.setText("暂无访客");
		 // Shown whenever the adapter has no rows, with the image hidden and only the text
		 // visible.
		 listview.setEmptyView(v);
		 mAdapter.initListView(listview);
		 // Initial load goes through the adapter; later pulls go through onRefresh instead.
		 mAdapter.request();
		 initView();
	}
	
	
	
	public void initView(){
		Button back = (Button)this.findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // A position equal to getCount has no bean behind it, so with 5 items a tap at
				 // position 5 is ignored.
				 if(position>=0&&(position!= mAdapter.getCount()))
				 {
					 if(UserSessionManager.isLogin())//判断用户是否登录。
					 {  //判断是否为好友
						 RecentVisitorBean bean=mAdapter.getItem(position);
						 FriendUtil.isInFriendMap(bean.UID, mContext);
					  }
					 else
					 {
						 Intent intent = new Intent(mContext, LoginActivity.class);
		    				startActivity(intent);
					 }
				 	}
				}
			});
	
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
	
	
	private void refershgetdynamic() {

		UrlParse urlParse = new UrlParse("http://api.example/API/")
				.appendRegion("User").appendRegion("Getvisitlog");
		// Each refresh always asks for page 0 with size 10, so the list is replaced by at most 10
		// entries.
		FetcherParams params = new FetcherParams(urlParse);
		params.put("UID", UserSessionManager.getUserID(mContext));
		params.put("PageIndex", 0);
		params.put("PageSize", 10);
		RecentVisitorFetch fetch = new RecentVisitorFetch(){
			@Override
			public void sendSuccessMessage(String result) {
				try {
					JSONObject  json= new JSONObject(result);
					// Code 0 means success; any other code sends MSG_GETLIST_MISTAKE instead of
					// touching the list.
					int code=json.getInt("Code");
					LogUtil.v(TAG,"-----code = "+code );
					if(0==code){
						JSONArray array = json.getJSONArray("UserList");
						int leng = array.length();
						LogUtil.v(TAG, " 下拉刷新获取动态数据的大小=="+leng);
						savebean.clear();
						for (int j = 0; j < leng; j++) {
							RecentVisitorBean dy = RecentVisitorBean
							.get(array.getJSONObject(j));
							savebean.add(dy);
						}
                         // The views are updated from mHandler on the main thread rather than here
                         // on the fetch thread.
                         mHandler.sendEmptyMessage(REFRESH_LIST);
					}else{
						mHandler.sendEmptyMessage(MSG_GETLIST_MISTAKE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
			}
		};
		fetch.setParams(params);
		// requestSync blocks until the response is handled, which is why this runs inside
		// doInBackground.
		fetch.requestSync();
	}
	   //在后台线程中刷新访客列表
	   public class GetAsynDynamic extends AsyncTask<String, Integer, Integer> {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					refershgetdynamic();
				} catch (Exception e) {
					// If the fetch throws, the pull indicator is stopped here so it does not stay
					// spinning.
					mRefreshableView.finishRefresh();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				
			}
		}
	/**
	 * Created as a field of the activity, so its messages are handled on the main thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_LIST) {
				mRefreshableView.finishRefresh();
				  // Clearing first makes the refreshed data replace the old rows rather than
				  // append to them.
				  mAdapter.clear();
				  mAdapter.appendData(savebean);
			}else if(msg.what==MSG_GETLIST_MISTAKE){
				mRefreshableView.finishRefresh();
				ToastUtil.show(mContext,"刷新失败,请重试" , 0);
			} 
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED");
		filter.addAction("WACO.CITYLIFE.HI.INIT_CIRCLR_HEAD");
		filter.addAction("refresh_user_circle_info");
	}
	
	
	/***
	 * 重置动态变更标志
	 */
	@Override
	public void onResume() {
		super.onResume();
		  // Resets the global change flag each time the screen comes back to the front.
		  if(SystemConst.IS_CHANGED_STATUS){
		   SystemConst.IS_CHANGED_STATUS = false;
		  } 
		
	}

	@Override
	public void onRefresh(RefreshableView view) {
		try {
 			// Each pull starts a new task; the indicator is stopped later by mHandler when a
 			// result arrives.
 			new GetAsynDynamic().execute();
		} catch (Exception e) {
			mRefreshableView.finishRefresh();
		}
	}
}
