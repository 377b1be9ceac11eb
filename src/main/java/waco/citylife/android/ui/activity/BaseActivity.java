/*
 * Base class for the app's activities. It tracks every live instance in a static list and keeps a
 * static pointer to the latest created or resumed one. onCreate sets the no-title feature before
 * super, registers the activity, copies sClone into the shared service field and builds five
 * image-display option sets. It then calls OnCreateAfter, so subclasses find the options ready
 * there. onResume and onPause set and clear a global in-use flag and report to the analytics
 * agent. onDestroy unregisters the activity, and finishAll and exit use the list to close all
 * tracked activities.
 */
package waco.citylife.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

/**
 * Activity基类
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {
	/**
	 * Static and overwritten in each onCreate, so it holds the class name of the most recently
	 * created activity, not necessarily this one.
	 */
	public static String TAG;

	protected Context mContext;

	/**
	 * Set in both onCreate and onResume, so it refers to whichever activity last did either.
	 */
	public static Context mActivityContext;
	/**
	 * Added to in onCreate and removed from in onDestroy; finishAll walks it and then empties it.
	 */
	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

	/**
	 * Static, and copied from the creating instance's sClone in onCreate, so a subclass that sets
	 * sClone in its field initializer decides the value seen app-wide.
	 */
	public static int service = 0;

	public int sClone = 0;

	
	/// ImageLoader start
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	protected DisplayImageOptions options_head;//头像-圆角
	protected DisplayImageOptions options_headnoround;//头像-直角
	protected DisplayImageOptions options_nopic;
	protected DisplayImageOptions options_nopicround;
	protected DisplayImageOptions options;//通用(显示背景，不变形，不缓存内存，缓存硬盘，16bit，得去动画，0圆角
	/// ImageLoader end
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SystemConst.HAS_OTHER_ACTIVITY_IN_USE = true;
		// requestWindowFeature must come before any content is set, and calling it here lets
		// subclasses call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TAG = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		mContext = this;

		mActivityContext = this;

		sAllActivitys.add(this);

		service = sClone;
		
		/// ImageLoader start
		int cornerpix = 7;//圆角 
		// Head images get a 7-pixel rounded corner; the builder keeps one displayer, so the
		// rounded displayer replaces the fade-in one set just before it.
		options_head = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.head_launcher_little)          
        .showImageForEmptyUri(R.drawable.head_launcher_little)  
        .showImageOnFail(R.drawable.head_launcher_little) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpix))
		.build();
		
		int cornerpixnoround = 0;//直角头像
		options_headnoround = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.head_launcher_little)          
        .showImageForEmptyUri(R.drawable.head_launcher_little)  
        .showImageOnFail(R.drawable.head_launcher_little) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpixnoround))
		.build();
		
		options_nopic = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.icon_nopic)          
        .showImageForEmptyUri(R.drawable.icon_nopic)  
        .showImageOnFail(R.drawable.icon_nopic) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.build();
		
		options_nopicround = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.icon_nopic)          
        .showImageForEmptyUri(R.drawable.icon_nopic)  
        .showImageOnFail(R.drawable.icon_nopic) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpixnoround))
		.build();
		
		// No stub, empty-URI or failure image is set, so no placeholder is shown for this set.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpixnoround))//圆角
		.build();
		/// ImageLoader end
		
		OnCreateAfter();
	}

	@Override
	protected void onResume() {
		// Set here and cleared in onPause, so when one activity replaces another, the old one's
		// onPause clears the flag and the new one's onResume sets it again.
		SystemConst.HAS_OTHER_ACTIVITY_IN_USE = true;
		super.onResume();
		MobclickAgent.onResume(this);
		mActivityContext = this;
	}

	@Override
	protected void onPause() {
		SystemConst.HAS_OTHER_ACTIVITY_IN_USE = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Hook that runs at the end of onCreate, after all display options exist; empty by default.
	 */
	protected void OnCreateAfter() {
	}

	protected void initTitle(String title) {
		TextView titleTv = (TextView) findViewById(R.id.title);
		
		titleTv.setText(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Hides the shared waiting view so it does not remain after this screen is gone.
		WaitingView.hide();
		sAllActivitys.remove(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static void finishAll() {
		// finish only schedules destruction, so each onDestroy remove runs after this loop and
		// cannot disturb the iteration.
		for (Activity activity : sAllActivitys) {
			
			activity.finish();
		}
		sAllActivitys.clear();
	}
	
	public static void exit(){
		finishAll();
		// Ends the process right after asking the activities to finish, so their onDestroy
		// callbacks may not run.
		System.exit(0);
	}


}
