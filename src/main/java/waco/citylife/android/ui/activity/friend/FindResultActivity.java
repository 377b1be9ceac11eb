/*
 * Shows the result list of a friend search. onCreate reads the search criteria string and an
 * optional phone number from the intent, builds a FindResultAdapter whose doRequest override runs
 * the search through the adapter's fetcher, and loads page 1. For each page that returns users,
 * their UIDs are collected. When no phone number was given and the user is logged in, their like
 * statuses are then fetched and written into the adapter's items, and mHandler redraws the list.
 * An empty page ends in a dialog, and a failed request ends in a toast and closing the screen.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FindFriBean;
import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.friend.topbroad.GetPopularityLikeStatusThreadFetch;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FindResultActivity extends BaseActivity {
	private String data;
	ListView mListView;
	FindFriBean mBean = null;
	FindResultAdapter mAdapter = null;
	private List<String> findfrilist = new ArrayList<String>();
	/**
	 * Created with the activity, so it handles messages on the main thread; only a what of 0
	 * triggers a redraw, which GetLikeList sends after updating like statuses.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			LogUtil.v(TAG, "handler收到的消息"+msg);
			if(msg.what ==0){
				mAdapter.notifyDataSetChanged();
			}
		};
	};
	
	//通过号码找人，电话号码
	String tempStr="";
	/**
	 * Applies a like state returned by a detail screen to one row. -3 marks a missing position,
	 * backisfov true sets LikeStatus to 1 and false sets it to 0, then the list is redrawn.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intents)
	{
		if(intents!=null){
			int position =intents.getIntExtra("position", -3);
			if(position!=-3){
				 boolean isfov = intents.getBooleanExtra("backisfov", false);
				 if(mAdapter.getItem(position)!=null){
					 if(isfov){
						 mAdapter.getItem(position).LikeStatus =1;
					 }else{
						 mAdapter.getItem(position).LikeStatus =0;
					 }
						 int uid = intents.getIntExtra("backuid", 0);
						 mAdapter.notifyDataSetChanged();
				 }
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_fri_result);
		initTitle("找朋友");
		data = getIntent().getStringExtra("FindFriBean");
		tempStr = getIntent().getStringExtra("editText");
		// Order matters: initParam creates mAdapter, which initListView and request both use, and
		// request with PageIndex 1 loads the first page.
		initParam();
		initListView();
		mAdapter.request();
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	

	/**
	 * An empty first page means nobody matched; an empty later page means there is nothing more to
	 * load.
	 */
	private void showDialog() {
		String dialogMsg = "";
		if (mAdapter.PageIndex == 1) {
			dialogMsg = "查无此人。";
		} else {
			dialogMsg = "无更多数据";
		}
		showAlert(dialogMsg);
	}

	private void showAlert(String dialogMsg) {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(dialogMsg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Closing the dialog also closes the screen when the list holds no
								// rows, so a search with no match does not leave a blank list
								// behind.
								if (mAdapter.getCount() == 0)
									finish();
							}
						}).show();
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.list);
		mAdapter.initListView(mListView);
	}

	private void initParam() {
		LogUtil.v(TAG, ""+data);
		mBean = FindFriBean.get(data);
		// The anonymous subclass supplies the real search request, so its response handler can
		// reach this activity's dialog, like-status lookup and finish.
		mAdapter = new FindResultAdapter(FindResultActivity.this, mBean, tempStr) {

			@Override
			protected void doRequest() {
				// The phone number goes in as the second parameter; PageSize and PageIndex select
				// the page, and PageIndex is raised by the adapter's footer click before each
				// further request.
				fetcher.setParams(mParam.NickName, tempStr, mParam.Sex,
						mParam.AgeStart, mParam.AgeEnd, mParam.ZoneID,
						mParam.UserInfoHobby, mParam.Profession,
						mParam.Salary, mParam.Marital,
						mAdapter.PageSize, mAdapter.PageIndex);
				WaitingView.show(context);
				fetcher.request(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						WaitingView.hide();
						if (msg.what == 0) {
							List<FriendBean> list = fetcher.getList();
							appendData(list);
							int count = fetcher.getList().size();
							// Fewer rows than PageSize, e.g. 7 of 10, marks the last page, so the
							// load-more footer is hidden.
							if (count < PageSize) {
								mAdapter.setFootViewGone();
							}
							if (count != 0) {
								// Only the current page's UIDs are kept, so the like lookup covers
								// just the rows just added.
								findfrilist.clear();
								for(int i=0;i< count;i++){
									findfrilist.add(String.valueOf(fetcher.getList().get(i).UID));
								}
								//findfrilist  待处理的像uid们
								//不是按号码查找时才获取喜欢状态
								if(!StringUtil.isEmpty(tempStr)){
								}else{
									GetLikeList(findfrilist);
								}
							} else {
								showDialog();
							}
						} else if (msg.what != -1) {
							ToastUtil.show(mContext,
									fetcher.getErrorDes() + "请重试。",
									Toast.LENGTH_SHORT);
							finish();
						} 
					}
				});
			}
		};
	}
	String likeIds="";
	int LIKE_PERSON = 1;
	/**
	 * Joins the UIDs with commas, e.g. [12, 34, 56] becomes "12,34,56", and, when logged in,
	 * requests their like statuses synchronously with type LIKE_PERSON.
	 */
	public void GetLikeList(List<String> mstr){
		
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < mstr.size(); i++) {
				buff.append(mstr.get(i));
				if (i != mstr.size() - 1) {
					buff.append(",");
				}
			}
			likeIds = buff.toString();
			// Without a login no request is sent and items keep whatever LikeStatus they already
			// hold.
			if(!UserSessionManager.isLogin())
			{
				return;
			
			}
			GetPopularityLikeStatusThreadFetch fetch = new GetPopularityLikeStatusThreadFetch() {
				
				@Override
				public void sendSuccessMessage(String data) {
					try {
						JSONObject object = new JSONObject(data);
						int code = object.getInt("Code");
						if (code == 0) // 返回的data不是空的 是对应了一串uid 获取对应的喜欢状态
						{
							// 正常返回数据
							JSONArray array = object.getJSONArray("ObjectList");
							// The i-th entry of ObjectList is paired with the i-th UID sent, so
							// the server's order must match the request's order.
							int mFetcherSize=mAdapter.getCount();
							int mLikeListSize = array.length();
							// Offset of the current page in the adapter, using a fixed page length
							// of 10: on page 3 the offset is 20, so status 0 goes to item 20 and
							// status 4 to item 24.
							int fixitemconut =(mAdapter.PageIndex-1)*10;
							for (int i=0;i<mFetcherSize;i++) {
								if(i<mLikeListSize){
									JSONObject temp = array.getJSONObject(i);
									int start = temp.getInt("LikeStatus");
									LogUtil.v(TAG, "更新适配器中的喜欢状态"+mAdapter.getItem(i).UID+"  "+start
											+"  pageIndex="+mAdapter.PageIndex);
									if(mAdapter.PageIndex==1){
										mAdapter.getItem(i).LikeStatus = start;
									}else if(mAdapter.PageIndex>1){
									mAdapter.getItem(i+fixitemconut).LikeStatus = start;
									}
								}
							}
							// The redraw goes through mHandler, which runs notifyDataSetChanged on
							// the main thread.
							mHandler.sendEmptyMessage(0);
						} else {// Code 不等于0
							sendErrorMessage(null);
						}
					} catch (Exception e) {// 结果判断时的异常

					}
				}
			};
			fetch.setParams(LIKE_PERSON, likeIds);
			fetch.requestSync();
	}
}
