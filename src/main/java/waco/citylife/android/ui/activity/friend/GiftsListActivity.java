/*
 * Gift hall screen. A top banner pager shows ads fetched from the server and advances every five
 * seconds: a scheduled background task updates the shared `currentItem` and posts to a main-thread
 * handler that moves the pager. Below it, four category tabs are linked to a second pager of
 * `SystemGiftFragment` pages. Tab clicks and swipes both go through `ViewControl` to mark the
 * selected tab, and each page past the first loads its data the first time it is selected. The
 * current user's gold balance is fetched separately and shown at the top.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import waco.citylife.android.bean.GitADListBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.GitAdListFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class GiftsListActivity extends BaseActivity {

	private TextView gold_balance;

	LayoutInflater mInflater;
	/**
	 * Target user id from the intent (0 if absent), passed to every gift fragment.
	 */
	private int UID;
	/**
	 * Stays null until the ad request succeeds; the banner adapter sizes itself from it.
	 */
	private List<GitADListBean> ad;
	private int diswidth;
	ViewPager mPager;
	/**
	 * The four tab layouts in page order, so tab i and pager page i share the same index.
	 */
	View[] mwidgets;
	GiftViewPageAdapter mPagerAdapter;
	LinearLayout mPersonalGiftLy;
	private ViewPager mTopviewPager;
	private ArrayList<ImageView> imageViews;
	String toUserName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_tabhost_page);
		initTitle(("礼物大厅"));
		Display display = getWindowManager().getDefaultDisplay();
		diswidth = display.getWidth();
		UID = getIntent().getIntExtra("UID", 0);
		toUserName = getIntent().getStringExtra("toUserName");

		Button GetGoldBtn = (Button) findViewById(R.id.get_gold_coin);
		GetGoldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, BuyGoldActivity.class));
			}
		});
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The ad request is asynchronous, so the banner is built later in the callback while
		// `initViews` runs at once.
		initad();
		initViews();

	}

	@Override
	protected void onStart() {
		// A new executor is made on every start, because a shut-down executor rejects new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// First advance after 5 seconds, then every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private void initad() {

		final GitAdListFetch GitListFetch = new GitAdListFetch();

		GitListFetch.setParams(1, 50, "Gift_1");
		GitListFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				// Only a successful reply builds the banner; until then `imageViews` is null and
				// `ScrollTask` returns early.
				if (msg.what == 0) {
					ad = GitListFetch.getAdList();
					intitopad();
				}
			}
		});

	}

	private void intitopad() {
		imageViews = new ArrayList<ImageView>();
		View TOPAD = findViewById(R.id.top);
		// Height keeps a 640:100 ratio to the screen width, multiplied before dividing to keep
		// integer precision: width 1080 gives 1080*100/640 = 168.
		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(diswidth, (diswidth * 100 / 640));
		TOPAD.setLayoutParams(mparam);
		// With no ads, a single local placeholder image with no click handler is shown.
		if (ad.size() > 0) {
			for (int i = 0; i < ad.size(); i++) {
				final GitADListBean adListBean = ad.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The ad is opened in the web view only when `UrlSelection` returns false.
						if (!UrlSelectUtil.UrlSelection(mContext, adListBean.Url, null, null)) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("mUrl", adListBean.Url);
							intent.putExtra("Flag", 4);
							intent.putExtra("Title", adListBean.Title);
							mContext.startActivity(intent);
						}
					}
				});
				imageView.setLayoutParams(mparam);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Images with an empty URL stay blank instead of starting a load.
				if (!StringUtil.isEmpty(adListBean.PicUrl)) {
					LogUtil.e(TAG, "adListBean.PicUrl" + adListBean.PicUrl);
					imageLoader.displayImage(adListBean.PicUrl, imageView, options);
				}
				imageViews.add(imageView);
			}
		} else {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.githall);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		mTopviewPager = (ViewPager) findViewById(R.id.vp);
		// The adapter is set only after `imageViews` is complete; its count (ad count, or 1 for
		// the placeholder) matches that list.
		mTopviewPager.setAdapter(new MyAdapter());
		mTopviewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	/**
	 * Fragments in tab order; the pager adapter copies this list.
	 */
	private List<Fragment> fragList = new ArrayList<Fragment>();;

	private void initViews() {
		gold_balance = (TextView) findViewById(R.id.Gold_balance);
		getwealthum();
		LinearLayout layout = (LinearLayout) findViewById(R.id.gift_tab1);
		LinearLayout t2 = (LinearLayout) findViewById(R.id.gift_tab2);
		LinearLayout t3 = (LinearLayout) findViewById(R.id.gift_tab3);
		LinearLayout t4 = (LinearLayout) findViewById(R.id.gift_tab4);
		LinearLayout t5 = (LinearLayout) findViewById(R.id.gift_tab5);

		initText(t2, "友情类");
		initText(t3, "爱情类");
		initText(t4, "搞怪类");
		initText(t5, "奢侈类");

		mwidgets = new View[] { t2, t3, t4, t5 };

		FragmentManager fragManager = getSupportFragmentManager();
		// The first fragment gets flag 1 and the other three get 0, matching `pageLoadFlag`, which
		// marks only page 0 as already loaded.
		fragList.add(SystemGiftFragment.newinstance(UID, toUserName, 1));
		fragList.add(SystemGiftFragment.newinstance(UID, toUserName, 0));
		fragList.add(SystemGiftFragment.newinstance(UID, toUserName, 0));
		fragList.add(SystemGiftFragment.newinstance(UID, toUserName, 0));

		mPager = (ViewPager) findViewById(R.id.my_viewpage);

		mPersonalGiftLy = (LinearLayout) findViewById(R.id.main_fragment);
		mPagerAdapter = new GiftViewPageAdapter(fragManager, fragList);
		mPager.setOnPageChangeListener(new pagerChangeListener());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		// A limit of 4 keeps all four pages alive once created, so switching tabs does not rebuild
		// their views.
		mPager.setOffscreenPageLimit(4);

		t2.setOnClickListener(new TabsOnclick(0));
		t3.setOnClickListener(new TabsOnclick(1));
		t4.setOnClickListener(new TabsOnclick(2));
		t5.setOnClickListener(new TabsOnclick(3));
		// Marks tab 0 here, because setting the pager to the page it is already on does not fire
		// `onPageSelected`.
		ViewControl(0);
	}

	private void getwealthum() {
		final GetUserDetailInfo fetcher = new GetUserDetailInfo();
		WaitingView.show(mContext);
		// Uses the signed-in user's id, not `UID`, so the balance shown is the viewer's own.
		fetcher.setParams(UserSessionManager.getUserID(mContext));
		fetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				UserDetailBean mbean = fetcher.getUserDetailInfo();
				if (msg.what == 0) {
					gold_balance.setText("金币余额：" + mbean.WealthNum);
				}
			}
		});
	}

	private void initText(View view, String text) {
		TextView mText = (TextView) view.findViewById(R.id.gift_tab_text);
		mText.setText(text);
	}

	/**
	 * Exactly one tab is selected with its indicator shown; the others use INVISIBLE, which keeps
	 * their layout space.
	 */
	private void ViewControl(int index) {
		for (int i = 0; i < mwidgets.length; i++) {
			ImageView selectImg = (ImageView) mwidgets[i].findViewById(R.id.select_img);
			if (i == index) {
				mwidgets[i].setSelected(true);
				selectImg.setVisibility(View.VISIBLE);
			} else {
				mwidgets[i].setSelected(false);
				selectImg.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void addPersonGiftFragment() {
		Fragment newFragment = PersonGiftShownFragment.newinstance(UID, toUserName, 0, 1);
		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		ft1.replace(R.id.main_fragment, newFragment);
		// Commits even after the state has been saved, so the commit cannot throw; the change may
		// then be missing when the activity is restored.
		ft1.commitAllowingStateLoss();
	}

	private void addSysGifsFragment() {
		Fragment newFragment = SystemGiftFragment.newinstance(UID, toUserName, 0);
		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		ft1.replace(R.id.main_fragment, newFragment);
		ft1.commitAllowingStateLoss();
	}

	/**
	 * Serves a fixed four pages from its own copy of the fragment list.
	 */
	public class GiftViewPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> mfrags = new ArrayList<Fragment>();

		/**
		 * Leaves the list empty, so `getItem` would fail for any page.
		 */
		public GiftViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public GiftViewPageAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			mfrags.addAll(list);
		}

		@Override
		public int getCount() {
			// The count is fixed at 4, so the list must hold at least four fragments or `getItem`
			// throws.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			return mfrags.get(position);
		}
	}

	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onPause() {
		try {
			// Stops auto-scroll as soon as the screen is paused; shutting down the same executor
			// again in `onStop` has no effect.
			scheduledExecutorService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Created on the main thread, so messages posted from the scheduler thread are handled where
	 * the pager may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mTopviewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * Banner index shared by the scroll task and the page listener, so auto-scroll continues from
	 * the page the user swiped to.
	 */
	private int currentItem = 0;

	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Returns 1 in the placeholder case, matching the single-image `imageViews`.
			return ad.size() == 0 ? 1 : ad.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own `ImageView`, as returned by `instantiateItem`.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// Pages reuse the prebuilt `ImageView`s; `destroyItem` detaches them from the pager so
			// they can be added again.
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// Skips ticks until the banner exists and has at least one image, which also avoids a
			// modulo by zero.
			if (mTopviewPager == null || imageViews == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (mTopviewPager) {
				// Wraps to the first banner: with 3 images the index cycles 0,1,2,0.
				currentItem = (currentItem + 1) % imageViews.size();
				// An empty message is enough, because the handler reads `currentItem` itself.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	public class pagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Per-page flag for whether data has been requested; page 0 starts at 1 because its
		 * fragment loads on its own.
		 */
		int[] pageLoadFlag = { 1, 0, 0, 0 };

		@Override
		public void onPageSelected(int index) {
			ViewControl(index);
			if (pageLoadFlag[index] == 0) {
				pageLoadFlag[index] = 1;
				// Every entry in `fragList` is a `SystemGiftFragment`, so the cast holds.
				SystemGiftFragment mFragment = (SystemGiftFragment) mPagerAdapter.getItem(index);
				// Passes the 1-based page number: selecting the third tab (index 2) sends 3.
				mFragment.ReSetAdapterData(index + 1);
			}
		}
	}

	public class TabsOnclick implements View.OnClickListener {
		private int index = 0;

		public TabsOnclick(int num) {
			index = num;
		}

		@Override
		public void onClick(View v) {
			// `setCurrentItem` then fires `onPageSelected` when the page changes, which also
			// triggers the first-time load.
			ViewControl(index);
			mPager.setCurrentItem(index);
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Lets manual swipes move the shared index used by `ScrollTask`.
			currentItem = position;
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(TAG, requestCode + " result" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
