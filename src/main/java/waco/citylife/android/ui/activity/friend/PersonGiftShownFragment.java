/*
 * Shows the gift items the current user holds as a paged grid and lets them send one to the user
 * identified by mUID. The adapter's overridden request() fetches one page of 16 and appends it,
 * then posts APPEND_DATA_TO_ADAPTER to mHandler, which shows or hides the "load more" footer.
 * Tapping an item either opens TaskHallActivity for the placeholder tile or opens a send dialog
 * whose network result also goes to mHandler. mPosition is shared between the click listener and
 * the success branch of mHandler, which removes the sent item from the list.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserGiftsFetch;
import waco.citylife.android.fetch.UserSendGiftsByBackpackFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.more.PersonalGiftAdapter;
import waco.citylife.android.ui.activity.more.PersonalGiftFetch;
import waco.citylife.android.ui.activity.more.TaskHallActivity;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PersonGiftShownFragment extends BaseFrament {
	public PersonGiftShownFragment() {}
	/**
	 * Values travel in the arguments Bundle and are read back in onCreate; flag 1 starts loading
	 * at once, and isNeedToTask 1 lets a "get more" tile be appended.
	 */
	public static PersonGiftShownFragment newinstance(int uid,String nickname,int flag,int isNeedToTask){
		PersonGiftShownFragment gf=new PersonGiftShownFragment();
		Bundle bd=new Bundle();
		bd.putInt("uid", uid);
		bd.putString("nickname", nickname);
		bd.putInt("flag", flag);
		bd.putInt("isNeedToTask", isNeedToTask);
		gf.setArguments(bd);
		return gf;
	}

	View mView;
	private int mUID=0;
	private String mToUserName="";
	private String TAG = PersonGiftShownFragment.class.getSimpleName();
	private GetUserGiftsFetch fetch = new GetUserGiftsFetch();
	int disWidth = 0;
	int displayHight = 100;
	protected int mImageThumbSize;
	private Context mContext;
	private View emptyview;
	PersonalGiftAdapter mAdapter;
	/**
	 * Every fetch callback funnels its outcome here as one of the four message codes below, so UI
	 * changes happen in one place.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == APPEND_DATA_TO_ADAPTER) {
				// The footer shows only when a full page came back, which suggests more may exist:
				// 16 items makes it visible, 10 hides it. mFetchListSize is read before the
				// task-hall tile is added, so the tile is not counted.
				if(mFetchListSize == PageSize){
					footer.setVisibility(View.VISIBLE);
				}else{
					footer.setVisibility(View.GONE);
				}
				WaitingView.hide();
			}
			if (msg.what == SEND_PERSON_GIFT_SUCCESS) {
				// The check makes sure mPosition, recorded at click time, still indexes the list
				// before the sent item is removed.
				if(mAdapter.getList().size()>mPosition){
					mAdapter.getList().remove(mPosition);
					mAdapter.notifyDataSetChanged();
					
					ToastUtil.show(mContext, "赠送成功。", 0);
				}
			}
			if(msg.what==SEND_PERSON_GIFT_FAIL){
				ToastUtil.show(mContext, "赠送失败。", 0);
			}
			if(msg.what==FAIL_TO_LOAD){
				WaitingView.hide();
			}
	
		};
	};
	
	protected static final int APPEND_DATA_TO_ADAPTER = 1000;
	protected static final int SEND_PERSON_GIFT_SUCCESS = 1001;
	protected static final int SEND_PERSON_GIFT_FAIL = 1002;
	protected static final int FAIL_TO_LOAD = 1003;
	
	int mPosition = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUID=getArguments().getInt("uid");
		mToUserName=getArguments().getString("nickname");
		mFlag=getArguments().getInt("flag");
		
		isNeedToTask=getArguments().getInt("isNeedToTask");
		int unidDip = getResources().getDimensionPixelSize(
				waco.citylife.hi.R.dimen.image_detail_pager_margin);	
		// For example, a 1920 px screen with a 40 px margin gives (1920 - 40) / 4 - 12 = 458; the
		// value is passed to the adapter constructor.
		displayHight = (getActivity().getWindowManager().getDefaultDisplay().getHeight() - unidDip) / 4  - 12;
	}
	int mFlag = 0;
	int isNeedToTask = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(waco.citylife.hi.R.layout.personal_gift_fragment_page, container, false);
		mContext = getActivity();
		initViews();
		return mView;
	}
	/**
	 * onActivityResult checks this code together with result 1003.
	 */
	final int To_TaskHall_RequestCode = 1002;
	int PageSize = 16;
	int mFetchListSize = 0;
	private void initViews() {
		UnScrollGridView view = (UnScrollGridView) mView.findViewById(waco.citylife.hi.R.id.grid);
		// The anonymous subclass supplies the paging request, so the first load, the footer tap
		// and the reload after the task hall all run the same code.
		mAdapter = new PersonalGiftAdapter(mContext,displayHight,isNeedToTask){
			@Override
			public void request() {
				final PersonalGiftFetch mFetcher=new PersonalGiftFetch();
				mFetcher.setParams(PageIndex,PageSize);
				mFetcher.request(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A non-zero what counts as failure; PageIndex is not advanced, so the
						// next request asks for the same page again.
						if(msg.what!=0){
							mHandler.sendEmptyMessage(FAIL_TO_LOAD);
						}else{
							mFetchListSize  = mFetcher.getList().size();
							mAdapter.appendData(mFetcher.getList());
							// The tile is added only to a short (last) page. With 16 items no tile
							// is added; with 5 items it is added after them.
							if(isNeedToTask==1&&mFetchListSize<PageSize){
								mAdapter.getList().add(addToTaskHallBean());
							}
							mAdapter.notifyDataSetChanged();
							PageIndex++;
							mHandler.sendEmptyMessage(APPEND_DATA_TO_ADAPTER);
						}
					}
				});
			}
			
		};
		view.setAdapter(mAdapter);
		WaitingView.show(mContext);
		// If starting the request throws, FAIL_TO_LOAD still hides the spinner shown above.
		try {
			if(mFlag==1){
				mAdapter.request();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL_TO_LOAD);
		}
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A uid of 0 means there is no recipient, so sending is refused with a toast.
				if(mUID==0){
					ToastUtil.show(mContext, "礼物是用来送给别人滴。别自己藏着啦！赶快分享吧。", 0);
				}else{
					mPosition = position;
					final GiftBean mBean = mAdapter.getList().get(position);
					// -123 is the sentinel set by addToTaskHallBean.
					if(mBean.GiftsID==-123){
						//去任务大厅
						UserSessionManager.isLogin();
						Intent intent = new Intent(mContext, TaskHallActivity.class);
						intent.putExtra("FromPerGift", true);
						startActivityForResult(intent, To_TaskHall_RequestCode);
					}else{
						// Rapid repeat taps are dropped, so one tap opens one dialog.
						if (ClickUtil.isFastDoubleClick()) {
						} else {
							SendGift(mBean,mBean.GiftsName);
						}
					}
				}
			}
		});
		footer = (LinearLayout) mView.findViewById(waco.citylife.hi.R.id.foot_ly);
		TextView text = (TextView) footer.findViewById(waco.citylife.hi.R.id.textView_b);
		text.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdapter.request();			
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(TAG, requestCode+" result: "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// After the task hall returns 1003, the adapter is cleared and refilled through request().
		if (requestCode == To_TaskHall_RequestCode
				&& resultCode == 1003) {
			mAdapter.clean();
			ReSetAdapterData(1); 
		} 
	}
	
	public void ReSetAdapterData(int giftType){
		mAdapter.request();
	};
	
	/**
	 * Placeholder tile: the sentinel ID, an empty picture URL and zero values; only its name is
	 * meant to be shown.
	 */
	private GiftBean addToTaskHallBean() {
		GiftBean bean = new GiftBean();
		bean.GiftsID=-123;
		bean.PicUrl="";
		bean.WealthNum = 0;
		bean.GiftsName = "获取更多";
		bean.PopularityNum = 0;
		bean.PointsNum = 0;
		bean.ID=0;
		return bean;
	}
	Dialog dlg;
	LinearLayout footer;
	/**
	 * The request carries mUID and bean.ID rather than GiftsID. The dialog closes right after
	 * sending without waiting, and the result arrives later through mHandler.
	 */
	private void SendGift(final GiftBean bean,String GiftName){
				String	dlgMsg = "你想对"+mToUserName+"说:";
				dlg = MMAlert.showSendGiftAlert(mContext, dlgMsg, bean, imageLoader, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dlg is a field so this listener can reach the dialog's EditText after
						// showSendGiftAlert returns.
						EditText mEdit = (EditText) dlg.findViewById(waco.citylife.hi.R.id.editText1);
						String msg = mEdit.getText().toString();
						if(msg.equals("")){
						}else{
							
						}
						UserSendGiftsByBackpackFetch fetch=new UserSendGiftsByBackpackFetch();
						fetch.setParams(mUID, bean.ID, msg);
						fetch.request(new Handler(){
							@Override
							public void handleMessage(Message msg) {
								if(msg.what==0){
									mHandler.sendEmptyMessage(SEND_PERSON_GIFT_SUCCESS);
								}else{
									mHandler.sendEmptyMessage(SEND_PERSON_GIFT_FAIL);
								}
							}
						});
						dlg.dismiss();
					}
				});
			}
	
	
	
}
