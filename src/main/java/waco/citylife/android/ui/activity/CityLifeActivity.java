package waco.citylife.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import waco.citylife.android.ui.activity.a.FindWebFragment;
import waco.citylife.android.ui.activity.a.MsgHomeFragment;
import waco.citylife.android.ui.activity.a.YedsFragment;
import waco.citylife.android.ui.activity.a.YedsMeFragment;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.video.VideoFragment;

/**
 * 主界面：底部标签页 夜都市(tab1)、视频(tab2)、发现(tab3)、消息(tab4)、我的(tab5)。
 * Extras: "FromNofity" 1 表示从通知栏的私信进入（"ID" 对方ID，"IconUrl" 头像），打开消息页和聊天窗口。
 */
public class CityLifeActivity extends BaseActivity {

	/**
	 * 当前选中的标签页，首页为 0；首页类页面只在首页显示时才提示切换定位城市。
	 */
	public static int PAGE_SELECTED = 0;

	/** 消息标签页 */
	final int PAGE_MESSAGE = 3;

	private FragmentTabHost mTabHost;

	/**
	 * Only the network alert action is registered below, so that is the only action this receiver
	 * gets.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络断开提示
			if (intent.getAction().equals("WACO.CITYLIFE.HI.ALERT.NET.CONNECT.INFO")) {
				ToastUtil.show(mContext, R.string.text_check_net, Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_main_page);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Tab indexes 0 to 4 follow the order of these calls; PAGE_MESSAGE 3 relies on tab4 being
		// added fourth.
		initTabItem("tab1", R.string.tab1, YedsFragment.class);
		initTabItem("tab2", R.string.tab2, VideoFragment.class);
		initTabItem("tab3", R.string.tab3, FindWebFragment.class);
		initTabItem("tab4", R.string.tab4, MsgHomeFragment.class);
		initTabItem("tab5", R.string.tab5, YedsMeFragment.class);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// PAGE_SELECTED is static, so the last selected tab outlives this activity
				// instance.
				PAGE_SELECTED = mTabHost.getCurrentTab();
			}
		});
		// 在消息页再点一次消息标签，列表回到顶部
		mTabHost.getTabWidget().getChildAt(PAGE_MESSAGE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This listener replaces the tab's own click handling, so switching to the message
				// tab has to be done here by hand.
				if (mTabHost.getCurrentTab() == PAGE_MESSAGE) {
					sendBroadcast(new Intent("WACO.CITYLIFE.HI.MESSAGE.RETURN_TOP"));
				} else {
					mTabHost.setCurrentTab(PAGE_MESSAGE);
				}
			}
		});
		// Set once after setup, because the change listener fires only when the tab changes.
		PAGE_SELECTED = mTabHost.getCurrentTab();

		// Registered here and unregistered in onDestroy; the two must stay paired.
		registerReceiver(mReceiver, new IntentFilter("WACO.CITYLIFE.HI.ALERT.NET.CONNECT.INFO"));
		// Both onCreate and onNewIntent go through doIntentWork, so a notification opens the chat
		// whether or not the activity already existed.
		doIntentWork(getIntent());
	}

	private void initTabItem(String tag, int name, Class<?> destination) {
		View view = View.inflate(mContext, R.layout.tab_item, null);
		((TextView) view.findViewById(R.id.text)).setText(name);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view), destination, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new extras rather than the first ones.
		setIntent(intent);
		doIntentWork(intent);
	}

	private void doIntentWork(Intent intent) {
		// 从通知栏的私信进入：打开消息页和该用户的聊天窗口
		if (intent.getIntExtra("FromNofity", 0) == 1) {
			mTabHost.setCurrentTab(PAGE_MESSAGE);
			Intent chatIntent = new Intent(mContext, ChatActivity.class);
			// ID falls back to 0 when the extra is missing; IconUrl is passed on under the key
			// "Icon".
			chatIntent.putExtra("ID", intent.getIntExtra("ID", 0));
			chatIntent.putExtra("Icon", intent.getStringExtra("IconUrl"));
			startActivity(chatIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 订座支付后从全部订单返回（"key_set_table" 为 222）：回到首页
		if (SharePrefs.get(mContext, SharePrefs.KEY_SET_TABLE, 0) == 222) {
			// The flag is reset at once, so each time it is set the jump to the home tab happens
			// only once.
			SharePrefs.set(mContext, SharePrefs.KEY_SET_TABLE, 0);
			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
