/*
 * Shows a manager's profile page. The profile either comes parsed from an intent extra or is
 * fetched over the network, with the fetch callback posting to mHandler; the title, buttons,
 * picture fragment and product list are built only after that. Products come from
 * ManagerDetailOrderAdapter under a header of review counts and shop details, and a tapped product
 * opens a booking web view. An overflow menu offers joining or reporting, both gated on login, and
 * the hotline row opens the dialer and records the call on the server.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.LocaleAmaldarInfoBean;
import waco.citylife.android.bean.PractitionerProductBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLocaleAmaldarInfoFetch;
import waco.citylife.android.fetch.ReportPicFetch;
import waco.citylife.android.fetch.SendUserManagerCallFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.a.OrderCommentActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.shopmanager.IdentificationActivity;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ManagerDetailInfoActivity extends BaseActivity {
	
	/**
	 * Set from the "info" extra or by getAmaldarInfo. It is read by initViews, the header and the
	 * fragment setup, and these run only once the bean is non-null.
	 */
	LocaleAmaldarInfoBean mAmaldarInfoBean;
	/**
	 * When this is 0, getAmaldarInfo sends no request.
	 */
	int mUID = 0;
	RelativeLayout mEmptyView;
	ManagerDetailOrderAdapter mAdapter;
	boolean IsFromDetailInfo = false;
	
	private final int GET_INFO_SUCCESS_RESETVIEW = 1001;
	/**
	 * Receives the message posted by the fetch callback, so the title and views are built here.
	 * The UID it copies from the bean was set to mUID by that callback.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 信息获取成功后刷新界面
			case GET_INFO_SUCCESS_RESETVIEW:
				if (mAmaldarInfoBean != null) {
					initTitle(mAmaldarInfoBean.StageName);
					mUID = mAmaldarInfoBean.UID;
					initViews();
				}
				break;
			}

		}
	};

	final int ACTION_RESET_SYS_ALERT = 10001;
	// 不处理任何消息
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_detail_page);
		
		mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
		
		MMAlert.ShowGuideImage(mContext, R.drawable.guide_yeds_shop_ma_detail);
		// Two entry modes. A serialized profile in "info" builds the page at once with no request;
		// otherwise the "mUID" extra starts a fetch. If "info" is present but parses to null,
		// nothing is built.
		String info = getIntent().getStringExtra("info");
		IsFromDetailInfo = getIntent().getBooleanExtra("IsFromDetailInfo", false);
		if (!StringUtil.isEmpty(info)) {
			mAmaldarInfoBean = LocaleAmaldarInfoBean.get(info);
			if (mAmaldarInfoBean != null) {
				initTitle(mAmaldarInfoBean.StageName);
				mUID = mAmaldarInfoBean.UID;
				initViews();
			}
		}else{
			mUID = getIntent().getIntExtra("mUID", 0);
			getAmaldarInfo(mUID);
		}

		// The hotline row is wired outside initViews, so it works before the profile loads. Fast
		// double clicks are ignored, so one tap dials once and reports one call.
		RelativeLayout mHotLineView = (RelativeLayout) findViewById(R.id.hotline_view);
		mHotLineView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!ClickUtil.isFastDoubleClick()) {
					Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
							+ "4000000000"));
					startActivity(myIntentDial);
					CountCallHotlineTimes();
				}
			}
		});
		
		
	}

	private void CountCallHotlineTimes() {
		SendUserManagerCallFetch mFethcr = new SendUserManagerCallFetch();
		mFethcr.addParams(mUID);
		mFethcr.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		});
	}

	/**
	 * Only a what of 0 is handled. Before the page is rebuilt, the bean's UID is overwritten with
	 * the requested id; any other result leaves the page unbuilt.
	 */
	private void getAmaldarInfo(int uid) {
		if (uid != 0) {
			GetLocaleAmaldarInfoFetch mFetcher = new GetLocaleAmaldarInfoFetch();
			mFetcher.setParams(uid);
			mFetcher.request(new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:
						mAmaldarInfoBean = mFetcher.getBean();
						mAmaldarInfoBean.UID = mUID;
						mHandler.sendEmptyMessage(GET_INFO_SUCCESS_RESETVIEW);
						break;
					}
				};
			});
		}
	}

	/**
	 * Back with a repeat count of 0 finishes the activity directly, without first popping the
	 * fragment added to the back stack in initPicOrVedio. Repeated back events and other keys get
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				managerNoFriend();
			}
		});
		
		Button selfBtn = (Button) findViewById(R.id.self_btn);
		selfBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users go to login. Otherwise, when the page was opened from a detail
				// page it simply returns there; if not, FriendUtil.isInFriendMap handles the
				// manager's id.
				if(!UserSessionManager.isLogin()){
					startActivity(new Intent(mContext, LoginActivity.class));
				}else{
					if (IsFromDetailInfo) {
						finish();
					} else {
						FriendUtil.isInFriendMap(mUID, mContext);
					}
				}
			}
		});

		initPicOrVedio();

		ListView list = (ListView) findViewById(R.id.shop_list);
		list.setEmptyView(mEmptyView);
		// The header is added before initListView attaches the adapter. It shifts item positions,
		// which is why the click handler subtracts the header count.
		list.addHeaderView(initHeaderView());
		mAdapter = new ManagerDetailOrderAdapter(mContext,mUID);
		mAdapter.initListView(list);
		mAdapter.doRequest();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With one header, a tap at position 3 maps to item 2. A tap on the header gives
				// -1 and is ignored, as is any position at or past the item count.
				int headerCount = list.getHeaderViewsCount();
				int pos = position - headerCount;
				int size = mAdapter.getCount();
				if (pos < 0 || pos >= size) {
					return;
				}
				final PractitionerProductBean bean = mAdapter
						.getItem(pos);
				OrderConst.startWebview(mContext, "在线预订",
						OrderConst.getSaleOrderDetail(String.valueOf(bean.ProductID)));
			}
		});
	}

	/**
	 * Index 0 opens IdentificationActivity and index 1 asks to confirm a report; either one sends
	 * logged-out users to LoginActivity instead.
	 */
	protected void managerNoFriend() {
		String[] str = new String[] {"加入现场经理","举报"};
		MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					//加入现场经理
					if(UserSessionManager.isLogin()){
						Intent intent = new Intent(mContext,IdentificationActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
						if(UserSessionManager.isLogin()){
							reportUserDialog();
						}else{
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
						}
					break;
				}
			}
		}, 0, -1000);
	}
	
	protected void reportUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("确定要举报该用户吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				reportUser();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reports mUID with a fixed second parameter of 6. A what of 0 shows a success toast; anything
	 * else shows the fetch's error description.
	 */
	private void reportUser(){
		ReportPicFetch reportFetch = new ReportPicFetch();
		reportFetch.setParams(mUID,6);
		LogUtil.v(TAG, "举报的用户id = " + mUID);
		reportFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ToastUtil.show(mContext, "举报成功", 0);
				} else {
					ToastUtil.show(mContext, reportFetch.getErrorDes(), 0);
				}
			}
		});
	}
	
	/**
	 * Bad reviews are derived as Evaluate minus GoodEvaluate, so 20 reviews with 17 good shows 3
	 * bad. Clicks open the review list for mUID or the shop detail for ShopID. With no bean, the
	 * header stays blank and unclickable.
	 */
	private View initHeaderView(){
		View view =	LayoutInflater.from(mContext).inflate(R.layout.manager_detail_header_info, null);
		TextView mEvaTv = (TextView) view.findViewById(R.id.eva_count);
		TextView mHEvaTv = (TextView) view.findViewById(R.id.h_eva_count);
		TextView mLEvaTv = (TextView) view.findViewById(R.id.l_eva_count);
		TextView mShopNameTv = (TextView) view.findViewById(R.id.shop_name);
		TextView mShopAdTv = (TextView) view.findViewById(R.id.shop_address);
		
		if (mAmaldarInfoBean != null) {
			mEvaTv.setText(mAmaldarInfoBean.Evaluate + "条评价");
			mHEvaTv.setText("好评: " + mAmaldarInfoBean.GoodEvaluate);
			mLEvaTv.setText("差评: " + (mAmaldarInfoBean.Evaluate - mAmaldarInfoBean.GoodEvaluate));
			mShopNameTv.setText(mAmaldarInfoBean.ShopName);
			mShopAdTv.setText(mAmaldarInfoBean.ShopAddress);
			
			RelativeLayout mEvaRly = (RelativeLayout) view.findViewById(R.id.eva_rly);
			mEvaRly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,OrderCommentActivity.class);
					intent.putExtra("UID", mUID);
					startActivity(intent);
				}
			});
			
			RelativeLayout mShopRly = (RelativeLayout) view.findViewById(R.id.shop_rly);
			mShopRly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", mAmaldarInfoBean.ShopID);
					startActivity(intent);
				}
			});
		}
		
		
		
		return view;
	}
	
	/**
	 * Puts ManagerPicFragment, built from the profile fields, into main_fragment.
	 * commitAllowingStateLoss lets the commit proceed even if the activity state was already
	 * saved, which can happen when this runs from the fetch callback.
	 */
	private void initPicOrVedio(){
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		Fragment mmydetailindex = ManagerPicFragment.newinstance(mUID,mAmaldarInfoBean.Sex,
				mAmaldarInfoBean.Age,mAmaldarInfoBean.Constellation,mAmaldarInfoBean.Level,
				mAmaldarInfoBean.LevelType);
		ft.replace(R.id.main_fragment, mmydetailindex, "manager_pic_frag");
		ft.addToBackStack("manager_pic_frag");
		ft.commitAllowingStateLoss();
	}
	
}
