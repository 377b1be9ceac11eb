/*
 * Builds an auto-scrolling ad banner inside a header view and tracks which page it shows.
 * initShopAD makes one full-width ImageView per ad, loads its picture, wires taps to the ad's URL
 * and sets up the ViewPager and close button. onStart schedules ScrollTask every five seconds on a
 * background thread; it advances currentItem and posts to handler, which moves the pager on the
 * handler's thread. The page listener writes the same currentItem, so a swipe and an auto-scroll
 * share one index. initShopAD must run before scrolling does anything, and onPause or onDestroy
 * stops the schedule.
 */
package waco.citylife.android.ui.activity.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import waco.citylife.android.bean.GitADListBean;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public  class ADViewHelper {
	private static final String TAG = "ADViewHelper";

	/**
	 * Single shared instance, replaced when another Activity asks for one and cleared by
	 * onDestroy.
	 */
	private static ADViewHelper mInstance = null;
	/**
	 * Later calls from the same Activity get the same instance; a call from another Activity gets a
	 * new instance bound to that Activity.
	 */
	public static ADViewHelper getInstacne(Activity cxt){
		if(mInstance == null || mInstance.mContext != cxt){
			mInstance = new ADViewHelper(cxt);
		}
		return  mInstance;
	}
	
	private ViewPager viewPager;
	/**
	 * Index of the page shown, written by both the scroll thread and the page listener.
	 */
	private int currentItem = 0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * setCurrentItem runs there rather than on the scheduler thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	private ImageView closeAD;
	private boolean isshowAD = true;
	private LinearLayout TOPAD;
	private List<ImageView> imageViews;
	private List<GitADListBean> adLIST2;
	
	/**
	 * The same Runnable is scheduled again by each onStart, so currentItem carries over across
	 * pause and resume.
	 */
	ScrollTask task = new ScrollTask();
	final String URL_TO_START_TASKHALL = "yedushichat://TaskHall";
	final String URL_TO_START_POINTREWARD = "yedushichat://PointReward";
	final String URL_SHOPINFO_STANDER = "yedushichat://ShopInfo/";
	final String URL_USERINFO_STANDER = "yedushichat://UserInfo/";
	private ScheduledExecutorService scheduledExecutorService;

	Activity mContext;
	int diswidth;
	ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	public ADViewHelper(Activity cxt){
		mContext = cxt;
		Display display = mContext.getWindowManager().getDefaultDisplay();
		// Screen width in pixels, used below to size the banner and every ad image.
		diswidth = display.getWidth();
		imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}
	
	public void initShopAD(View headView1,List<GitADListBean> adlist){
		closeAD = (ImageView) headView1
				.findViewById(R.id.shoptype_sc_close);
		TOPAD = (LinearLayout) headView1.findViewById(R.id.top);
		// The ads are copied, so the adapter count no longer follows later changes to the caller's
		// list.
		adLIST2 = new ArrayList<GitADListBean>();

		adLIST2.addAll( adlist);
		
		imageViews = new ArrayList<ImageView>();
		// Banner height keeps a 640:100 ratio to the width; for example a 720 px screen gives
		// 72000 / 640 = 112 px after integer division.
		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(diswidth, diswidth * 100 / 640);
		TOPAD.setLayoutParams(mparam);
		imageViews.clear();
		int adListSize = adLIST2.size();
		if(adListSize>0){
			for (int i = 0; i < adListSize; i++) {
				final GitADListBean adListBean = adLIST2.get(i);
						ImageView imageView = new ImageView(mContext);
						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								// A tap does nothing when the ad has no URL.
								if(!StringUtil.isEmpty(adListBean.Url)){
									UrlSelection(adListBean.Url ,adListBean);
								}
								
								
							}

						});

						imageView.setLayoutParams(mparam);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Without a loader the method returns mid-loop, leaving the pager without an
				// adapter and the close button without a listener.
				if (imageLoader == null) {
					LogUtil.e(TAG, "加载器未初始化");
					return;
				}
				imageLoader.displayImage(adListBean.PicUrl, imageView, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
 							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The banner and close button become visible only once an image
								// has actually loaded.
								closeAD.setVisibility(View.VISIBLE);
								TOPAD.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

						imageViews.add(imageView);
				
			}
			viewPager = (ViewPager) headView1.findViewById(R.id.vp);
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}else{
 			// With no ads the banner and close button are hidden and no pager is set up, so
 			// ScrollTask keeps returning early.
 			closeAD.setVisibility(View.GONE);
			TOPAD.setVisibility(View.GONE);
		} 
 			// isshowAD starts true, so the first initShopAD attaches the close listener. Closing
 			// hides the banner and saves iscloseAD in preferences.
 			if (isshowAD) {
				closeAD.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						LogUtil.v(TAG, "点击关闭广告条");
						isshowAD = false;
						closeAD.setVisibility(View.GONE);
						TOPAD.setVisibility(View.GONE);
						SharePrefs.set(mContext, "iscloseAD", true);
					}
				});
			}
	}

	/**
	 * Each call makes a fresh executor because a shut-down one cannot be reused; the first scroll
	 * comes 5 s after start, then every 5 s.
	 */
	public void onStart( ) {

		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(task, 5, 5, TimeUnit.SECONDS);

	}
	
	public void onPause( ) {
 		try {
			if(scheduledExecutorService != null) scheduledExecutorService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	public void onDestroy( ) {
		// Clearing the static reference makes the next getInstacne build a new helper.
		if(mInstance == this) mInstance = null;
 		try {
			if(scheduledExecutorService != null) scheduledExecutorService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
		private class ScrollTask implements Runnable {

			public void run() {
				if (viewPager == null || imageViews == null || imageViews.isEmpty()) {
					return;
				}
				synchronized (viewPager) {
					// Wraps around to page 0 after the last ad, for example 3 ads go 1, 2, 0.
					currentItem = (currentItem + 1) % imageViews.size();
					// The empty message only signals the handler, which reads currentItem itself
					// when it runs.
					handler.obtainMessage().sendToTarget();
				}
			}

		}
		
		private void UrlSelection(String url , GitADListBean adListBean) {
			// When UrlSelectUtil does not handle the URL itself, the ad opens in WebViewActivity
			// with its URL and title.
			if(!UrlSelectUtil.UrlSelection(mContext, url)){
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", adListBean.Url);
				intent.putExtra("Flag", 100);
				intent.putExtra("Title", adListBean.Title);
				mContext.startActivity(intent);
			}	


		}
		
		
		
		private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// A manual swipe updates the shared index, so auto-scroll continues from the page
				// the user left.
				currentItem = arg0;
			}

		}
		
		
		
		private class MyAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				// The page count comes from the ad list, while pages come from imageViews.
				return (adLIST2 == null) ? 0 : adLIST2.size();
			}

			@Override
			public Object instantiateItem(View v, int position) {
				// A position with no matching image view yields null instead of throwing.
				if(position < imageViews.size()){
					((ViewPager) v).addView(imageViews.get(position));
					return imageViews.get(position);
				}
				return null;
			}

			@Override
			public void destroyItem(View v, int position, Object arg2) {
				((ViewPager) v).removeView((View) arg2);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its ImageView itself, as returned by instantiateItem.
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
			public void finishUpdate(View arg0) {
			}
		}

}
