/*
 * Hosts three pages in a ViewPager driven by a radio group: conversations, joined circles and
 * created circles. Checking a radio button moves the pager, and selecting a page checks the
 * matching button, so the two stay in step. pageLoadFlag records which pages have loaded data. A
 * page's data is reset only on its first selection, and returning to the conversation page
 * re-attaches its click listeners. On the two list pages, the top-right button opens a
 * circle-creation web page.
 */
package waco.citylife.android.ui.activity.account.myquanzi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

/**
 * 我的圈子主页面
 */
public class MineQuanHomeActivity extends BaseActivity {

	// 界面组件
	RadioGroup mRGroup;
	ViewPager mPager;
	GiftViewPageAdapter mPagerAdapter;
	Button refreshBtn;

	private List<Fragment> fragList = new ArrayList<Fragment>();
	private ArrayList<RadioButton> mwidgets = new ArrayList<RadioButton>();

	/**
	 * One flag per page, in pager order. Page 0 starts at 1 because it is shown first, so only
	 * pages 1 and 2 load on their first selection.
	 */
	int pageLoadFlag[] = { 1, 0, 0 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_quanzi_home_page);

		initTitle("我的圈子");

		// 返回按钮
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineQuanHomeActivity.this.finish();
			}
		});
		
		//刷新按钮，
		refreshBtn = (Button)findViewById(R.id.refresh_btn);
		
		initViews();
	}

	private void initViews() {

		// The order in mwidgets must match the page order in fragList, because onPageSelected
		// checks mwidgets.get(index). radio2 is page 0, radio0 is page 1 and radio1 is page 2.
		RadioButton r1, r2, r3;
		r2 = (RadioButton) findViewById(R.id.radio2);
		r1 = (RadioButton) findViewById(R.id.radio0);
		r3 = (RadioButton) findViewById(R.id.radio1);

		mwidgets.add(r2);
		mwidgets.add(r1);
		mwidgets.add(r3);

		FragmentManager fm = getSupportFragmentManager();
		// 我的对话，加入的圈子，创建的圈子

		fragList.add(MineQuanTalkFragment.newinstance(1));// 我的对话
		// Pages 1 and 2 use the same fragment class and differ only in the first argument.
		// onPageSelected casts every index other than 0 to this class.
		fragList.add(MineQuanListFragment.newinstance(0, 0));// 加入的圈子
		fragList.add(MineQuanListFragment.newinstance(1, 0));// 创建的圈子

		mPager = (ViewPager) findViewById(R.id.viewpage);
		
		mPagerAdapter = new GiftViewPageAdapter(fm, fragList);
		mPager.setOnPageChangeListener(new pagerChangeListener());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		// A limit of 3 keeps every page's fragment attached while another page is shown, so
		// switching tabs does not tear down their views.
		mPager.setOffscreenPageLimit(3);

		mRGroup = (RadioGroup) findViewById(R.id.mine_quan_radioGroup);
		mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio2) {
					mPager.setCurrentItem(0);
					LogUtil.v(TAG,"R.id.radio2  click.");
				}
				if (checkedId == R.id.radio0) {
					mPager.setCurrentItem(1);
					LogUtil.v(TAG, "R.id.radio0  click.");
				}
				if (checkedId == R.id.radio1) {
					mPager.setCurrentItem(2);
				}
			}
		});
	}

	public class GiftViewPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> mfrags = new ArrayList<Fragment>();

		public GiftViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public GiftViewPageAdapter(FragmentManager fm, List<Fragment> frags) {
			super(fm);
			mfrags.addAll(frags);
		}

		@Override
		public int getCount() {
			return mfrags.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mfrags.get(position);
		}

	}

	public class pagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int index) {

			// On a first visit, for example swiping to index 2, the flags become {1,0,1} and
			// ReSetAdapterData(2) runs on the created-circles fragment. Later visits to that page
			// skip this reload.
			if (pageLoadFlag[index] == 0) {
				pageLoadFlag[index] = 1;
				if (index != 0) {
					MineQuanListFragment mFragment = (MineQuanListFragment) mPagerAdapter.getItem(index);
					mFragment.ReSetAdapterData(index);
				} else {
					MineQuanTalkFragment mFragment = (MineQuanTalkFragment) mPagerAdapter.getItem(index);
					mFragment.ReSetAdapterData(index);
				}
			} else {// 已经被加载过了
				if (index == 0) {// 我的对话
					MineQuanTalkFragment mFragment = (MineQuanTalkFragment) mPagerAdapter.getItem(index);
					mFragment.ReSetOnClickLst();
				}
			}

			// Keeps the radio group in step when the page changes by swiping. The onCheckedChanged
			// call this triggers asks for the index that is already shown.
			mwidgets.get(index).setChecked(true);
			
			//这里是设置 TopRight的按钮
			if(index != 0){
				refreshBtn.setText("创建");
				refreshBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("mUrl", SystemConst.CREATE_QUAN_URL);
						intent.putExtra("Flag", 3);
						mContext.startActivity(intent);
					}
				});
			}else{
				refreshBtn.setText("刷新");
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
