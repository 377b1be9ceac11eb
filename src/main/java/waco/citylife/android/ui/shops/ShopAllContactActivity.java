/*
 * Shows the people who checked in at one shop, either as a text list or as a four-column grid of
 * avatars, with a spinner that filters or orders them. onCreate measures the screen and sets up
 * the shared footer and a first adapter, then initspinner wires the back button, the mode button
 * and the spinner. initspinner ends by calling initconstact, which builds a fresh
 * ShopAllContactAdapter for the current mode. Fields such as isChoice, spinnerpt, isfrist and
 * imageWidth carry the mode and filter across each rebuild. A tap on a list row goes through the
 * login check and startDetial, while a tap in the grid goes to FriendUtil.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.newview.UnScrollGridView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.R;

public class ShopAllContactActivity extends BaseActivity {
	
	private Button choicbtn;
	private String[] choicetype = {"全部", "只看男的", "只看女的", "按距离","按时间"};
	private Spinner mSpinner;
	private boolean isChoice = false;
	private ListView contactview;
	private UnScrollGridView contactgridview;
	private ArrayAdapter<String> spinnerAdapter;
	private ShopAllContactAdapter mAdapter;
	private int shopid;
	private View footView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_all_contact);
		initTitle("");
		// isfrist stays true until the mode button is first pressed, and while it holds,
		// initconstact builds the list without requesting data.
		isfrist = true;
		disWidth = DisplayUtil.getwidth(this);
		DisplayMetrics dm = new DisplayMetrics();
		disHeight = this.getResources().getDisplayMetrics().heightPixels;
		int textsize = this.getResources().getDimensionPixelSize(R.dimen.LargeTextSize);
		// Grid cell side is the screen width minus 75 px of margins and spacing, split over four
		// columns, so a 720 px wide screen gives (720 - 75) / 4 = 161.
		imageWidth = (disWidth - 5 - 30 - 10 - 10 - 10 - 10) / 4;
		// Without a ShopId extra the page queries shop 1.
		shopid = getIntent().getIntExtra("ShopId", 1);
		footView = findViewById(R.id.shop_detail_grid_foot_ly);
		((TextView) footView.findViewById(R.id.textView_b)).setText("点击查看更多");
		// initconstact, reached through initspinner, replaces this adapter before anything is
		// shown.
		mAdapter = new ShopAllContactAdapter(mContext, shopid, disHeight, footView);
		initspinner();
	}
	
	/**
	 * 初始化spinner
	 */
	private void initspinner() {
		Button backbtn = (Button) findViewById(R.id.shop_all_contact_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		choicbtn = (Button) findViewById(R.id.shop_all_contact_choice);
		// The button shows the mode it switches to, so the starting list view carries the grid
		// label.
		choicbtn.setText("宫格");
		choicbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isChoice){
					isChoice = false;
					choicbtn.setText("宫格");
				}else {
					isChoice = true;
					choicbtn.setText("列表");
				}
			 // Rebuilding for the new mode requests data at once because isfrist is now false, and
			 // the shared footer stays hidden until the grid adapter decides another page may
			 // follow.
			 isfrist = false;
			 LogUtil.v("是否选择更换布局", isChoice + "");
			 footView.setVisibility(View.GONE);
			 initconstact();
			
			 mAdapter.notifyDataSetChanged();
			}
		});
		/*初始化下拉*/
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_gallery_item, choicetype);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spinnerAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int type, long arg3) {
				// Spinner positions 0 to 4 map to sex or order filters in the adapter, and
				// resetting also rewinds paging to page 1. clear drops the old rows before the
				// first page is fetched again, and spinnerpt keeps the choice so a later mode
				// switch reapplies it.
				mAdapter.resetSelectValue(type);
				spinnerpt = type;
				mAdapter.clear();
				mAdapter.doRequest();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		initconstact();
	}
	/**
	 * 初始化列表并绑定点击事件
	 */
	private void initconstact() {
		LinearLayout gridrl = (LinearLayout) findViewById(R.id.shop_detail_gv_rl);
		contactview = (ListView) findViewById(R.id.shop_detail_all_contanct_lv);
		contactgridview = (UnScrollGridView) findViewById(R.id.shop_detail_all_gv);
		// Each mode gets a new adapter because the adapter picks its item layout and holder views
		// from the choice flag, which must be set before any item view is created.
		if(!isChoice){
			gridrl.setVisibility(View.GONE);
			contactview.setVisibility(View.VISIBLE);
			mAdapter = new ShopAllContactAdapter(mContext, shopid, disHeight, footView);
			mAdapter.setIsChoiceFlagValue(isChoice);
			mAdapter.clear();
			mAdapter.resetSelectValue(spinnerpt);
			if(!isfrist) mAdapter.doRequest();
			mAdapter.initListView(contactview);
			contactview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
					// Positions outside the data, such as a footer row, are ignored, and guests
					// are sent to login before any detail page opens.
					if(position >= 0 && position <mAdapter.getCount()){
						if (!UserSessionManager.isLogin()) {
								startActivity(new Intent(mContext, LoginActivity.class));
						} else {
							startDetial(mAdapter.getItem(position), position);
						}
					}
				}
			});			
		}else{
			// This is called on the outgoing adapter before it is replaced, so its footer is
			// hidden.
			mAdapter.setFootViewGone();
			contactview.setVisibility(View.GONE);
			gridrl.setVisibility(View.VISIBLE);
			mAdapter = new ShopAllContactAdapter(mContext, imageWidth, shopid, disHeight, footView);
			mAdapter.setIsChoiceFlagValue(isChoice);
			contactgridview.setAdapter(mAdapter);
			mAdapter.clear();
			mAdapter.resetSelectValue(spinnerpt);
			mAdapter.doRequest();
			LogUtil.v("动态设置gridview的列数", " " +wight+" 列数"+numColumns+"  item大小"+imageWidth+" dis"+disWidth+disHeight);
			contactgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
					
					if(position >= 0 && position <mAdapter.getCount()){
						FriendBean bean= mAdapter.getItem(position);
						FriendUtil.isInFriendMap(bean.UID, ShopAllContactActivity.this.mContext, bean.IconPicUrl);
					}
				}
			});
			// In grid mode the shared footer acts as the load-more button: it hides itself, and
			// the adapter shows it again only when another full page may follow.
			footView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footView.setVisibility(View.GONE);
					mAdapter.doRequest();
				}
			});
		}
	}
	

	/**
	 * 判断跳转个人详情还是好友详情
	 */
	public void startDetial(FriendBean bean, int position) {
		// Tapping one's own entry opens one's own detail page, and any other user goes through the
		// friends check.
		if (bean.UID == UserSessionManager.getUserID(SystemConst.appContext)) {
			Intent intent = new Intent(mContext, DetailInfoActivity.class);
			intent.putExtra("isFirstView", false);
			mContext.startActivity(intent);
		}else{
			IsFriend(bean);
		}
	}
	/*判断是否是好友*/
	protected void IsFriend(FriendBean bean) {
		LogUtil.v(TAG, ""+UserTable.isFriends(mContext, String.valueOf(bean.UID)));
		// Friends recorded in the local user table open a chat with their ID, icon and nickname,
		// and everyone else opens a profile page flagged as not a friend.
		if(UserTable.isFriends(mContext, String.valueOf(bean.UID))){
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("ID", bean.UID);
			intent.putExtra("Icon", bean.IconPicUrl);
			intent.putExtra("NickName", bean.Nickname);
			startActivity(intent);
		}else{
			Intent intent = new Intent(mContext, FriDetailInfoActivity.class);
			intent.putExtra("UID", bean.UID);
			intent.putExtra("isFriend", false);
			startActivity(intent);
		}
	}
	
	private boolean isfrist = false;
	int disWidth;
	int disHeight;
	/**
	 * Holds the last spinner position, which is reapplied whenever initconstact rebuilds the
	 * adapter.
	 */
	private int spinnerpt = 0;
    private int imageWidth = 0;
	int wight = 0;
	int numColumns = 0;
	
}
