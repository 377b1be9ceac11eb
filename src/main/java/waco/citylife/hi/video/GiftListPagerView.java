/*
 * Builds the gift picker view: a header with the user's coin balance, a button to buy coins, and a
 * pager of gift grids with page-indicator dots. Callers create it with one of the newInstance
 * factories and then call getGiftListPagerView, which inflates the layout and starts loading. The
 * gift list comes from a long-lived cache string when there is one, otherwise from
 * GetGiftsListFetch2, and in both cases initActionBar splits it into pages of eight shown four per
 * row. Tapping a gift reports it to the GiftPopViewInterface, with the video bean when one was
 * given. tList keeps a copy of the loaded gifts.
 */
package waco.citylife.hi.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.friend.GetGoldIconActivity;
import waco.citylife.android.ui.emojipase.FaceViewPagerAdapter;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.PointUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.GiftFragmentAdapter2;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.details.GetGiftsListFetch2;
import waco.citylife.hi.impl.GiftPopViewInterface;
import waco.citylife.hi.widget.BTViewPager;

public class GiftListPagerView {
	
	private static final String TAG = "GiftListPagerFragment";
	
	/**
	 * Without a video bean, a gift tap calls the single-argument getGiftType.
	 */
	public static GiftListPagerView newInstance(Context mContext,BaseActivity mActivity,GiftPopViewInterface mImpl){
		GiftListPagerView fg = new GiftListPagerView(mContext,mActivity, mImpl);
		return fg;
	}
	
	/**
	 * With a video bean, a gift tap calls getGiftType with the bean and the gift.
	 */
	public static GiftListPagerView newInstance(Context mContext,BaseActivity mActivity,VideoDetalis bean,GiftPopViewInterface mImpl){
		GiftListPagerView fg = new GiftListPagerView(mContext,mActivity, bean, mImpl);
		return fg;
	}
	
	
	View view;
	List<GiftBean> tList = new ArrayList<GiftBean>();
	VideoDetalis bean = null;
	/**
	 * Half of the face_layout_hight dimension in pixels, passed to each page's adapter.
	 */
	int displayHight;
	Context mContext;
	BaseActivity mActivity;
	GiftPopViewInterface mImpl;

	private GiftListPagerView(Context mContext, BaseActivity mActivity, GiftPopViewInterface mImpl) {
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.mImpl = mImpl;
	}
	
	private GiftListPagerView(Context mContext, BaseActivity mActivity, VideoDetalis bean, GiftPopViewInterface mImpl) {
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.mImpl = mImpl;
		this.bean  = bean;
	}

	public View getGiftListPagerView(){
		
		view = LayoutInflater.from(mContext).inflate(R.layout.gift_pager_view, null);
		initViews();
		return view;
	}

	private void initViews(){
		
		// 金币标题
		final TextView mBalance = (TextView)view.findViewById(R.id.gold_balance);

		final GetUserDetailInfo fetcher = new GetUserDetailInfo();
		fetcher.setParams(UserSessionManager.getUserID(mContext));
		// The balance text changes only when the request returns what 0; otherwise it keeps its
		// layout value.
		fetcher.request( new Handler() {
			public void handleMessage(Message msg) {
				
				final UserDetailBean mbean = fetcher.getUserDetailInfo();
				if( msg.what==0) {
					mBalance.setText(mbean.WealthNum+"");
				}
			}
		});
		view.findViewById(R.id.to_buy_balance).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent aplitent = new Intent(mContext,
								GetGoldIconActivity.class);
						// PayType 1 is passed to GetGoldIconActivity along with the request to buy
						// coins.
						aplitent.putExtra("PayType", 1);
						mContext.startActivity(aplitent);
					}
				});
		int unitDipHight = mContext.getResources().getDimensionPixelOffset(R.dimen.face_layout_hight);
		displayHight = unitDipHight/2;
		
		final GetGiftsListFetch2 fetch = new GetGiftsListFetch2();
		String cacheConfigString = CacheUtil.getUrlCache(
				CacheConfigUtil.YEDSVideoGiftCache,
				CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		
		// On a cache hit the list is parsed at once, with no network call; on a miss the pages are
		// built only when the fetch returns what 0, so a failed fetch leaves the pager empty.
		if (cacheConfigString != null && !cacheConfigString.equals("")) {
			fetch.setCecheString(cacheConfigString);
			initActionBar(view,fetch.getList());
			tList.addAll(fetch.getList());
			
		} else {
			fetch.request( new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initActionBar(view,fetch.getList());
						tList.addAll(fetch.getList());
					}
				}
			});	
		}
	}

	
	
	private void  initActionBar(View view,List<GiftBean> mList){

		// 初始化ViewPager
		BTViewPager mPage = (BTViewPager) view.findViewById(R.id.view_page);
		List<View> views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		int pageSize = 8; // 每页显示8个礼物
		// The count is rounded up, and an empty list still gets one page. For example, 17 gifts
		// give 2 full pages plus 1 for the remainder, making 3; 16 give 2; 0 give 1.
		int PageCount = (mList.size() / pageSize);
		if (PageCount == 0 || mList.size() % pageSize != 0)
			PageCount += 1;
		// With the offscreen limit equal to the page count, every page stays attached after it is
		// first built.
		mPage.setOffscreenPageLimit(PageCount);
		for (int i = 0; i < PageCount; i++) {
			
			GridView appPage = new GridView(mContext);
			final List<GiftBean> array = new ArrayList<GiftBean>();
			// Page i holds indices i*8 through i*8+7, clipped to the list size; with 17 gifts,
			// page 2 holds only index 16.
			for (int j = i * pageSize; j < (i + 1) * pageSize && j < mList.size(); j++) {
				  array.add( mList.get(j));
			}
			
			GiftFragmentAdapter2 mAdapter = new GiftFragmentAdapter2(mContext, displayHight, array);
			appPage.setLayoutParams(mParams);
			appPage.setAdapter(mAdapter);
			appPage.setNumColumns(4);
			appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position indexes this page's own slice, array, and not the full mList.
					if (bean == null) {
						mImpl.getGiftType(array.get(position));
					}else {
						mImpl.getGiftType(bean,array.get(position));
					}
				}
			});
			views.add(appPage);
		}

		FaceViewPagerAdapter pageAdapter = new FaceViewPagerAdapter(views);
		final LinearLayout mPointLy = (LinearLayout) view
				.findViewById(R.id.point_layout);
		mPage.setAdapter(pageAdapter);
		if (PageCount > 0) {
			LogUtil.v(TAG,"PointUtil.initStarColor ");
			// Draws one dot per page with dot 0 marked, passing white and gray as the two colours;
			// onPageSelected marks the dot for the new page with the same colours.
			PointUtil.initStarColor(mContext, mPointLy, 0, PageCount,
					((Color.WHITE)),
					((Color.GRAY)));
			mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int selPos) {
					LogUtil.e(TAG,"is select: " + selPos);
					PointUtil.setSelectColor( mPointLy, selPos,
							(Color.WHITE),
							(Color.GRAY));
				}

			});
		}
	}
}
