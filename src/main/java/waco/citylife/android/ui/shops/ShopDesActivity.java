/*
 * Shows a shop's impression tags as auto-rotating pages, along with its most recent impression
 * entries. onCreate reads ShopID, ShopType and an optional title from the Intent, then starts two
 * separate loads. intidata fills the recent-entries list. initpager pages through the tag counts
 * six at a time until a short or empty page comes back, and initpagerdata then builds one
 * ViewPager page per batch or shows an empty state. While the activity is started, a background
 * scheduler advances currentItem every 15 seconds and a main-thread Handler moves the pager;
 * returning from AddShopImpressActivity with result 5555 reloads both sections.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetix.util.ClickUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import waco.citylife.android.bean.ImpressionBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.ShopPressionBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddpressionFetch;
import waco.citylife.android.fetch.GetImpressionCountFetch;
import waco.citylife.android.fetch.GetshoppressionFetch;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.CustomViewPager;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShopDesActivity extends BaseActivity implements View.OnClickListener{
	String title;
	TextView view;
	ShopBean myBean;
	ShopsSearchFetch mFetcher = new ShopsSearchFetch();
	String keyWord = "";
	private ArrayList<View> pagerview = new ArrayList<View>();
	/**
	 * Holds one entry per fetched batch of at most six tags; each entry becomes one pager page.
	 */
	private ArrayList<List<ImpressionBean>> Impressionlists = new ArrayList<List<ImpressionBean>>();
	/**
	 * Next page number for GetImpressionCountFetch. It starts at 1 and is reset to 1 before a
	 * reload.
	 */
	int pager = 1;
	private List<ImpressionBean> Impressionlist;
	/**
	 * Reassigned for every page built, so after initpagerdata these fields point at the last
	 * page's views.
	 */
	private TextView des1,des2,des3,des4,des5,des6;
	private TextView count1,count2,count3,count4,count5,count6;
	private CustomViewPager mTopviewPager;
	private ScheduledExecutorService scheduledExecutorService;
	private View nopressionlayout;	
	private ImageView preline;
	private LinearLayout impressionlayout;
	private View frame_viewpager;
	TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_des);
		title = getIntent().getStringExtra("ToTitle");
		// The title is applied only when the extra is non-empty.
		if (!title.equals("")) {
			initTitle(title);
		}
		
		// -1 is the fallback when the extras are absent. Both values are forwarded unchanged to
		// AddShopImpressActivity.
		ShopID = getIntent().getIntExtra("ShopID", -1);
		ShopType = getIntent().getIntExtra("ShopType", -1);
		Button backBtn = (Button) findViewById(R.id.back_button);
		preline = (ImageView) findViewById(R.id.preline);
		nopressionlayout = findViewById(R.id.nopression);
		frame_viewpager = findViewById(R.id.frame_ad);
		Button get_otherpression = (Button) findViewById(R.id.get_otherpression);
		impressionlayout = (LinearLayout) findViewById(R.id.impression);
		backBtn.setOnClickListener(this);
		get_otherpression.setOnClickListener(this);
		intidata();
		initpager();
	}
	
	/**
	 * Fetches page pager with size 6 and branches on how many tags came back. Exactly 6 stores the
	 * batch, increments pager and requests again; 1 to 5 stores the batch and builds the pages; 0
	 * builds from the batches already stored. Example: 14 tags give batches of 6, 6 and 2, so
	 * three pages; exactly 12 tags need a third request, which returns 0. A failed request only
	 * shows a toast, so no pages are built.
	 */
	private void initpager() {
		final GetImpressionCountFetch fetcher = new GetImpressionCountFetch();
		fetcher.setParams(ShopID, pager,6);
		fetcher.request(new Handler() {
		@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Impressionlist = fetcher.getList();
					int count = Impressionlist.size();
					if(count ==6){
						Impressionlists.add(Impressionlist);
						pager++;
						initpager();
					}else if(count<6 && count>0){
						Impressionlists.add(Impressionlist);
						initpagerdata(Impressionlists);
					}else{
						initpagerdata(Impressionlists);
					}	
				} else {
					ToastUtil.show(mContext, fetcher.getErrorDes(), 0);
				}
			}
		});
	}

	protected void initpagerdata(ArrayList<List<ImpressionBean>> impressionlists) {
		// An empty batch list means the shop has no tags; the else branch shows the add-first
		// prompt.
		if(impressionlists.size()!=0){
			LayoutInflater inflater = getLayoutInflater();
			for(int i = 0; i < impressionlists.size(); i++){
				final List<ImpressionBean> list = impressionlists.get(i);
				View layout = inflater.inflate(R.layout.shop_des_viewpageritem,null);
				des1 = (TextView) layout.findViewById(R.id.des1);
				des2 = (TextView) layout.findViewById(R.id.des2);
				des3 = (TextView) layout.findViewById(R.id.des3);
				des4 = (TextView) layout.findViewById(R.id.des4);
				des5 = (TextView) layout.findViewById(R.id.des5);
				des6 = (TextView) layout.findViewById(R.id.des6);
				count1 = (TextView) layout.findViewById(R.id.count1);
				count2 = (TextView) layout.findViewById(R.id.count2);
				count3 = (TextView) layout.findViewById(R.id.count3);
				count4 = (TextView) layout.findViewById(R.id.count4);
				count5 = (TextView) layout.findViewById(R.id.count5);
				count6 = (TextView) layout.findViewById(R.id.count6);
				final View relativeLayout1 = layout.findViewById(R.id.relativeLayout1);
				final View relativeLayout2 = layout.findViewById(R.id.relativeLayout2);
				final View relativeLayout3 = layout.findViewById(R.id.relativeLayout3);
				final View relativeLayout4 = layout.findViewById(R.id.relativeLayout4);
				final View relativeLayout5 = layout.findViewById(R.id.relativeLayout5);
				final View relativeLayout6 = layout.findViewById(R.id.relativeLayout6);
				final ArrayList<TextView>arrayList =new ArrayList<TextView>();
				final ArrayList<TextView>countList =new ArrayList<TextView>();
				final ArrayList<View>layoutview =new ArrayList<View>();
				// Slots are listed in the order 2,1,4,3,5,6, and the j-th tag of a batch fills the
				// slot at that index. So the first tag goes into relativeLayout2/des2 and the
				// second into relativeLayout1/des1.
				layoutview.add(relativeLayout2);
				layoutview.add(relativeLayout1);
				layoutview.add(relativeLayout4);
				layoutview.add(relativeLayout3);
				layoutview.add(relativeLayout5);
				layoutview.add(relativeLayout6);
				arrayList.add(des2);
				arrayList.add(des1);
				arrayList.add(des4);
				arrayList.add(des3);
				arrayList.add(des5);
				arrayList.add(des6);
				countList.add(count2);
				countList.add(count1);
				countList.add(count4);
				countList.add(count3);
				countList.add(count5);
				countList.add(count6);
				// Only as many slots as the batch holds are made visible and wired. A batch has at
				// most 6 tags, matching the six entries in each list above.
				for(int j=0;j<list.size();j++){
					final ImpressionBean bean = list.get(j);
					arrayList.get(j).setText(bean.Impression);
					countList.get(j).setText("("+bean.num+")");
					layoutview.get(j).setVisibility(View.VISIBLE);
					final TextView countview = countList.get(j);
					// The tag text and its count view are captured per slot, so a click submits
					// this tag and updates this count.
					final String impression = arrayList.get(j).getText().toString();
					layoutview.get(j).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rapid repeat taps are dropped by ClickUtil, and without a session a tap
						// opens LoginActivity instead of submitting.
						if(!ClickUtil.isFastDoubleClick()){
							if (UserSessionManager.isLogin()) {
								sumbit(impression,countview);
							}else{
								Intent intent = new Intent(mContext, LoginActivity.class);
								startActivity(intent);
							 }
						}
					}
				});
			}
			pagerview.add(layout);
		}
		
		mTopviewPager = (CustomViewPager) findViewById(R.id.vp);
		ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
			
			@Override
			public void transformPage(View page, float position) {
					// Runs for each page on every scroll step and sets a fade-out animation on the
					// page view.
					page.setAnimation(AnimationUtils.loadAnimation(ShopDesActivity.this, android.R.anim.fade_out));

			}
		};
		mTopviewPager.setPageTransformer(true,pageTransformer);
		// The adapter serves the prebuilt views from pagerview, so pagerview must be filled before
		// this call.
		mTopviewPager.setAdapter(new MyAdapter());
		mTopviewPager.setOnPageChangeListener(new MyPageChangeListener());
		}else{
			// Empty state: hides the pager frame and the divider and shows a prompt to add the
			// first impression.
			frame_viewpager.setVisibility(View.GONE);
			nopressionlayout.setVisibility(View.VISIBLE);
			preline.setVisibility(View.GONE);
			TextView addfirst = (TextView) findViewById(R.id.addfirst);
			addfirst.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (UserSessionManager.isLogin()) {
						Intent intent = new Intent(ShopDesActivity.this, AddShopImpressActivity.class);
						intent.putExtra("ShopID", ShopID);
						intent.putExtra("ShopType", ShopType);
						// Started for result so onActivityResult can reload the data when the add
						// screen returns 5555.
						startActivityForResult(intent, 0);
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
					
				}
			});
			
			
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the scheduler ends auto-advance while the activity is stopped; onStart creates
		// a new executor each time.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		ScrollTask task = new ScrollTask();
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first advance comes after 15 seconds and then every 15 seconds, on the executor's
		// single background thread.
		scheduledExecutorService.scheduleAtFixedRate(task, 15, 15,
				TimeUnit.SECONDS);
	}
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pagerview.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pagerview.get(position));
			return pagerview.get(position);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object object) {
			return arg0 == object;
		}
		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no state of its own.
			return null;
		}
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with manual swipes, so the next automatic advance
			// continues from the page the user chose.
			currentItem = position;
			oldPosition = position;
		}
	}
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (mTopviewPager) {
				// Wraps to the first page after the last: with 3 pages, 2 becomes 0. The view is
				// not touched on this thread; a message is posted so the main-thread handler calls
				// setCurrentItem.
				currentItem = (currentItem + 1) % pagerview.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	/**
	 * 切换当前显示的页面
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTopviewPager.setCurrentItem(currentItem);
		}
	};
	private int currentItem = 0;
	private ArrayList<ShopPressionBean> list;
	private int ShopType;
	private int ShopID;
	/**
	 * Loads the recent impression entries with ShopID, 1 and 3 as parameters. The rows are rebuilt
	 * only when at least one entry arrives; otherwise the old rows stay.
	 */
	private void intidata() {
		GetshoppressionFetch fetch = new GetshoppressionFetch();
		fetch.setParams(ShopID, 1,3);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					list = fetch.getList();
					if(list.size()>0){
						CreateTipDetailLists(impressionlayout);
					}
				}else{
					ToastUtil.show(mContext, fetch.getErrorDes(), 500);
				}
			}
			
		});
	}
	
	private void CreateTipDetailLists(LinearLayout view) {
		int count = list.size();
		ImageView line = (ImageView) findViewById(R.id.line);
		// The container is cleared first because this method runs again after each reload or
		// successful submit.
		view.removeAllViews();
		for(int i=0;i<count ;i++){
			final ShopPressionBean bean = list.get(i);
			View item = View.inflate(mContext, R.layout.shop_des_item, null);
			TextView name = (TextView) item.findViewById(R.id.name);
			TextView imprression = (TextView) item.findViewById(R.id.imprression);
			TextView time = (TextView) item.findViewById(R.id.time);
			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			ImageView imageView_sex = (ImageView) item.findViewById(R.id.imageView_sex);
			ImageView theline = (ImageView) item.findViewById(R.id.theline);
			name.setText(bean.Nickname);
			imprression.setText(bean.Impression);
			// Elapsed time since AddDate, which the thresholds below treat as seconds. Example:
			// 7300 skips the day branch, passes the hour branch and shows 2小时之前. Exactly 60
			// matches no branch and leaves the layout's default text; exactly 86400 shows 24小时之前.
			long nowtime = TimeUtil.getCurrentTime()-Long.valueOf(bean.AddDate);
			if((nowtime-86400)>0){
				time.setText(nowtime / 86400+"天之前");
			}else if((nowtime-3600)>0){
				time.setText(nowtime / 3600+"小时之前");
			}else if((nowtime-60)>0){
				time.setText(nowtime / 60+"分钟之前");
			}else if(nowtime < 60){
				time.setText("1分钟之内");
			}
			
			imageLoader.displayImage(bean.IconPicUrl, icon, options_head);
			if(bean.Sex ==1){
				imageView_sex.setBackgroundResource(R.drawable.bg_male_s);
			}else{
				imageView_sex.setBackgroundResource(R.drawable.bg_famale_s);
			}
			// The last row hides its own divider and shows the separate line view instead.
			if(i == count-1){
				line.setVisibility(View.VISIBLE);
				theline.setVisibility(View.GONE);
			}
			view.addView(item);
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A row tap passes the author's UID, the context and the icon URL to
					// FriendUtil.isInFriendMap.
					FriendUtil.isInFriendMap(bean.UID,ShopDesActivity.this.mContext,bean.IconPicUrl);
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 5555 triggers a reload; any other result changes nothing.
		if(resultCode==5555){
			intidata();
			frame_viewpager.setVisibility(View.VISIBLE);
			nopressionlayout.setVisibility(View.GONE);
			preline.setVisibility(View.VISIBLE);
			// State is reset before refetching. The batches are cleared, paging restarts at 1, and
			// pagerview is emptied and the adapter notified, so the pager drops the old pages
			// before initpagerdata appends new ones.
			Impressionlists.clear();
			pager=1;
			pagerview.clear();
			if (mTopviewPager != null && mTopviewPager.getAdapter() != null) {
				mTopviewPager.getAdapter().notifyDataSetChanged();
			}
			initpager();
		}
		
	}
	
	private void sumbit(String impression ,final TextView countview) {
		AddpressionFetch fetch =new  AddpressionFetch();
		fetch.setParams(ShopID, impression);
		// 去掉括号，取出完整的计数
		String substr = countview.getText().toString().replace("(", "").replace(")", "");
		// Example: "(7)" becomes "7" and parses to 7; a success then shows (8).
		final int countsub = Integer.valueOf(substr);
			fetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						ToastUtil.show(mContext, "添加成功", 0);
						// On success the count is raised locally instead of refetching the tag
						// pages, and the recent entries are reloaded so the new one appears.
						int count = countsub+1;
						countview.setText("("+count+")");
						intidata();
					}else{
						ToastUtil.show(mContext, fetch.getErrorDes(), 0);
					}
				}
			});	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.get_otherpression:
			 // Uses the same login gate as the tag slots. The add screen is started for result, so
			 // a successful add reloads this activity's data.
			 if (UserSessionManager.isLogin()) {
				 Intent intent = new Intent(this, AddShopImpressActivity.class);
				 intent.putExtra("ShopID", ShopID);
				 intent.putExtra("ShopType", ShopType);
				 startActivityForResult(intent, 0);
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			 break;

		default:
			break;
		}
		
	}
}
