/*
 * Shows ranking lists in a ViewPager of PopularityTaFragment pages, one page per time-range tab
 * (day, week, total, new), with an area switch between all and local. onCreate reads the list kind
 * from the intent, wires the buttons and radio groups in initData, and then builds the pages in
 * ButtonSelectRule. The fields type, DateFlag, pageIndex, pageStart and mIndex are shared between
 * the listeners and keep each tab and its page in step. Checking a tab reloads the matching
 * fragment and moves the pager, and swiping checks the tab at the same index in mwidgets.
 * Switching area rebuilds the whole page list and adapter.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.PopularityTaFragment;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.R;

public class PopularityListActivity extends BaseActivity {

	private ListView listview;
	private View header;
	
	/**
	 * 0 = 全部 、1 = 本地
	 */
	int type = 0;
	/**
	 * When this is 2, onCreate sets the title, initData hides the time-range tabs, and the help
	 * button opens the other help URL. The total and new tabs overwrite it with 0 or 1, which they
	 * pass to ReSetAdapterDataAll.
	 */
	int poplisttype = 0; // 2 = 财富榜
	HashMap<String, String> mHashMap = new HashMap<String, String>();
	RadioGroup mRGroup;
	RadioButton dayPop;
	RadioButton weekPop;
	RadioButton newPop;
	
	private ViewPager mPager;
	private GiftViewPageAdapter GiftViewPageAdapter;
	/**
	 * Pages and their tabs are kept index-aligned: onPageSelected checks mwidgets.get(i) for page
	 * i, so both lists must be filled in the same order and to the same length.
	 */
	private ArrayList<Fragment> frags = new ArrayList<Fragment>();
	private ArrayList<RadioButton> mwidgets = new ArrayList<RadioButton>();

	private FragmentManager fragManager;
	
	boolean mIsInHotCity = true;
	/**
	 * One-shot flag, set just before a tab is checked from code. The week or day branch of the
	 * trend listener then returns without reloading and clears the flag.
	 */
	boolean comefirst = false;
	final int mHotCity[] = new int[] { 110100, 310100, 510100, 440100,
			350200, 500100, 120100, 330100, 320500, 320200, 320100, 440300,
			440400, 441900, 420100, 210200, 210100 };
	final int FIRST_INIT_DATA = 0;
	final int ADD_MORE_DATA = 1;
	/**
	 * Pager index of the tab last chosen in the trend listener. Week maps to 1 and total to 2
	 * while the day page exists, and each drops by one when it doesn't.
	 */
	int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popularity_list);
		type = getIntent().getIntExtra("PopularityType", 0);
		poplisttype = getIntent().getIntExtra("poplisttype", 0);
		LogUtil.v(TAG, " 是否获取财富榜" + poplisttype);
		if(poplisttype == 2){
			initTitle("财富榜");
		}else{
			initTitle("");
		}
		mPager = (ViewPager) findViewById(R.id.shop_detail_viewpage);
		dayPop = (RadioButton) findViewById(R.id.radio2);
		weekPop = (RadioButton) findViewById(R.id.radio0);
		newPop = (RadioButton) findViewById(R.id.new_radio);
		totalPop = (RadioButton) findViewById(R.id.radio1);
		
		// initData runs first so the trend listener is already attached when ButtonSelectRule
		// checks dayPop at its end.
		initData();
		ButtonSelectRule();
	}

	List<FriendBean> topPopularityList = new ArrayList<FriendBean>();
	List<FriendBean> PopularityList = new ArrayList<FriendBean>();
	private RadioButton totalPop;

	public void ButtonSelectRule() {
		mwidgets.clear();
		frags.clear();
		// Pages always start in all-area mode with the day range (DateFlag 2), whatever
		// PopularityType the intent carried.
		type = 0;
		DateFlag = 2;
		// Four pages in tab order day, week, total, new. Only the first is created with 1 as the
		// last argument.
		if(isInHotCity()){
			dayPop.setVisibility(View.VISIBLE);
			mwidgets.add(dayPop);
			mwidgets.add(weekPop);
			mwidgets.add(totalPop);
			mwidgets.add(newPop);
			
		    frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,1));
			frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
			frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
			frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
		}else{
			mwidgets.add(weekPop);
			mwidgets.add(totalPop);
			comefirst = true;
			weekPop.setChecked(true);
			frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
			frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
			mIsInHotCity = false;
			dayPop.setVisibility(View.GONE);
		}
		
		fragManager = getSupportFragmentManager();
		GiftViewPageAdapter = new GiftViewPageAdapter(fragManager, frags);
		mPager.setAdapter(GiftViewPageAdapter);
		mPager.setOnPageChangeListener(new MypageOnclick());
		// Keeps up to four pages on each side alive, so every page in the four-page layout keeps
		// its fragment while swiping.
		mPager.setOffscreenPageLimit(4);

		// Checking the day tab runs the listener's radio2 branch (comefirst is still false here),
		// which reloads page 0 with DateFlag 2 and shows it.
		dayPop.setChecked(true);
	}

	int pageStart;
	int DateFlag = 2;
	int pageIndex = 0;

	private boolean isInHotCity() {
		return true;
	}

	private void initData() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button refreshBtn = (Button) findViewById(R.id.refresh_btn);
		refreshBtn.setText("小提示");
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("Title", "常见问题与帮助");
				if(poplisttype == 2){
					intent.putExtra("mUrl", SystemConst.HELP_URL_ASSENTLIST);
				}else{
					intent.putExtra("mUrl", SystemConst.HELP_URL_POPLIST);
				}
				startActivity(intent);
			}
		});

		mRGroup = (RadioGroup) findViewById(R.id.trend_radioGroup);
		if(poplisttype == 2){
			mRGroup.setVisibility(View.GONE);
		}else{
			mRGroup.setVisibility(View.VISIBLE);
		}
		mRGroup.setOnCheckedChangeListener(new 
				RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, 
							int checkedId) {
						
						// Week tab uses DateFlag 1. Example: in all-area mode (type 0) mIndex
						// becomes 1; local pages without the day page are [week, total], so week
						// is 0.
						if (checkedId == R.id.radio0){
							if(comefirst) { comefirst = false; return; }
							pageIndex = 0;
							pageStart = 0;
							DateFlag = 1;
							if(mIsInHotCity){
								mIndex = 1;
							}else{
								mIndex = 0;
							}
							// Type 0 always builds the four-page layout, so week sits at index 1
							// whatever the hot-city test chose.
							if(type == 0) mIndex = 1;
							PopularityTaFragment mFragment = (PopularityTaFragment) GiftViewPageAdapter
									.getItem(mIndex);

							mFragment.ReSetAdapterData(type, DateFlag, pageIndex,
									pageStart);
							mPager.setCurrentItem(mIndex);
							LogUtil.v(TAG, "R.id.radio0  click.");
						}
						// Total tab uses DateFlag 0 and list kind 0. It has no comefirst test
						// because code never checks this tab itself, only the user does.
						if (checkedId == R.id.radio1) {
							pageIndex = 0;
							pageStart = 0;
							DateFlag = 0;
							poplisttype = 0;
							if (mIsInHotCity) {
								mIndex = 2;
							} else {
								mIndex = 1;
							}
							if(type == 0) mIndex = 2;
							PopularityTaFragment mFragment = (PopularityTaFragment) GiftViewPageAdapter
									.getItem(mIndex);

							mFragment.ReSetAdapterDataAll(type, DateFlag, pageIndex,
									pageStart,poplisttype);
							LogUtil.v(TAG, "R.id.radio1  click.");
							mPager.setCurrentItem(mIndex);
						}
						// The day page, when present, is always index 0.
						if (checkedId == R.id.radio2) {
							if(comefirst) { comefirst = false; return; }
							pageIndex = 0;
							pageStart = 0;
							DateFlag = 2;
							PopularityTaFragment mFragment = (PopularityTaFragment) GiftViewPageAdapter
									.getItem(0);
							mFragment.ReSetAdapterData(type, DateFlag, pageIndex,
									pageStart);
							mPager.setCurrentItem(0);
							LogUtil.v(TAG, "R.id.radio2  click.");
						}
						
						// The new tab is visible only in the all-area four-page layout, so its
						// index is fixed at 3. It shares DateFlag 0 with total but passes list
						// kind 1.
						if (checkedId == R.id.new_radio) {
							pageIndex = 0;
							pageStart = 0;
							DateFlag = 0;
							poplisttype = 1;
							PopularityTaFragment mFragment = (PopularityTaFragment) GiftViewPageAdapter
									.getItem(3);
							mFragment.ReSetAdapterDataAll(type, DateFlag, pageIndex,
									pageStart,poplisttype);
							mPager.setCurrentItem(3);
							LogUtil.v(TAG, "R.id.new_radio  click.");
						}
					}
				});

		RadioGroup mLocRGroup = (RadioGroup) findViewById(R.id.loc_radioGroup);
		final RadioButton localrb =(RadioButton) findViewById(R.id.local_radio); 
		final RadioButton allrb  =(RadioButton) findViewById(R.id.all_radio); 
		mLocRGroup.setOnCheckedChangeListener(new 
				RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, 
							int checkedId) {
						// Any area change discards all tabs and pages and builds both again from
						// the new type and DateFlag.
						mwidgets.clear();
						frags.clear();
						if (checkedId == R.id.local_radio) {
							// The chosen area button gets color_8b98ad and the other gets
							// indent_radio_sel; the all branch swaps them back.
							localrb.setTextColor(getResources().getColor(R.color.color_8b98ad));
							allrb.setTextColor(getResources().getColor(R.color.indent_radio_sel));
							pageIndex = 0;
							pageStart = 0;
							type = 1;
							
							newPop.setVisibility(View.GONE);
							if(isInHotCity()){
								dayPop.setVisibility(View.VISIBLE);
								DateFlag = 2;
							    mwidgets.add(dayPop);
								mwidgets.add(weekPop);
								mwidgets.add(totalPop);
								
								frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,1));
								frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
								frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
								// setFragments on the old adapter removes its fragments from the
								// FragmentManager before the new adapter is set.
								// FragmentPagerAdapter looks up existing fragments by a tag built
								// from the pager id and position, so without this the pager would
								// reattach the pages built for the previous area.
								GiftViewPageAdapter.setFragments(frags);
								GiftViewPageAdapter = new GiftViewPageAdapter(fragManager, frags);
								mPager.setAdapter(GiftViewPageAdapter);
								mPager.setOnPageChangeListener(new MypageOnclick());
								
								// Guarded by isChecked because checking an already checked button
								// fires no event. In that case a raised comefirst would stay set
								// and swallow the user's next tap on that tab.
								if(!dayPop.isChecked()){
									comefirst = true;
									dayPop.setChecked(true);
								}
							}else{
								DateFlag = 1;
								mwidgets.add(weekPop);
								mwidgets.add(totalPop);
								
								frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,1));
								frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
								GiftViewPageAdapter.setFragments(frags);
								GiftViewPageAdapter = new GiftViewPageAdapter(fragManager, frags);
								mPager.setAdapter(GiftViewPageAdapter);
								mPager.setOnPageChangeListener(new MypageOnclick());
								
								dayPop.setVisibility(View.GONE);
								
								if(!weekPop.isChecked()){
									comefirst = true;
									weekPop.setChecked(true);
								}
							}
							LogUtil.v(TAG, "R.id.local_radio  click.");
						}
						if (checkedId == R.id.all_radio) {
							allrb.setTextColor(getResources().getColor(R.color.color_8b98ad));
							localrb.setTextColor(getResources().getColor(R.color.indent_radio_sel));
							pageIndex = 0;
							pageStart = 0;
							type = 0;
							
							// All-area mode brings back the new tab and rebuilds the same four
							// pages that ButtonSelectRule makes.
							newPop.setVisibility(View.VISIBLE);
							DateFlag = 2;
							dayPop.setVisibility(View.VISIBLE);
							
							mwidgets.add(dayPop);
							mwidgets.add(weekPop);
							mwidgets.add(totalPop);
							mwidgets.add(newPop);
							frags.clear();
							
							frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,1));
							frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
							frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
							frags.add(PopularityTaFragment.newinstance(DateFlag, type, pageIndex, pageStart,0));
							GiftViewPageAdapter.setFragments(frags);
							GiftViewPageAdapter = new GiftViewPageAdapter(fragManager, frags);
							mPager.setAdapter(GiftViewPageAdapter);
							mPager.setOnPageChangeListener(new MypageOnclick());
							
							if(!dayPop.isChecked()){
								comefirst = true;
								dayPop.setChecked(true);
							}
							
						}
					}
				});
	}
	
	/**
	 * Builds a click listener that passes uid, the activity context and url to
	 * FriendUtil.isInFriendMap on each tap.
	 */
	public View.OnClickListener getOnClickListener(final int uid,
			final String url) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(uid, mContext, url);
			}
		};
	}
	
	public class GiftViewPageAdapter extends FragmentPagerAdapter {
		/**
		 * The adapter keeps its own list filled by addAll, so clearing the activity's frags list
		 * later does not empty a live adapter.
		 */
		private List<Fragment> mfrags = new ArrayList<Fragment>();
		private FragmentManager fms;

		public GiftViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public GiftViewPageAdapter(FragmentManager fm,
				ArrayList<Fragment> frags) {
			super(fm);
			mfrags.clear();
			mfrags.addAll(frags);
			fms = fm;
		}

		public int getCount() {
			return mfrags.size();
		}

		public Fragment getItem(int position) {
			return mfrags.get(position);
		}

		/**
		 * Needs fms, which only the two-argument constructor sets. All current fragments are
		 * removed in one transaction, which runs at once through executePendingTransactions, so
		 * they are gone from the manager before the list is replaced and the pager refreshes.
		 */
		public void setFragments(ArrayList<Fragment> frags) {

			if (mfrags != null) {
				FragmentTransaction ft = fms.beginTransaction();
				for (Fragment f : mfrags) {
					ft.remove(f);
				}
				ft.commit();
				fms.executePendingTransactions();
			}

			mfrags.clear();
			mfrags.addAll(frags);
			notifyDataSetChanged();
		}
	}

	public class MypageOnclick implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * A swipe to page i checks the tab at mwidgets index i. That also fires the trend listener
		 * for the tab, which reloads that page and calls setCurrentItem on the page already shown.
		 */
		public void onPageSelected(int index) {
			mwidgets.get(index).setChecked(true);

		}
	}

}
