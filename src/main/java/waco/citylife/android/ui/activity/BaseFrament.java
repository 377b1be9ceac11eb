/*
 * Base class for the app's fragments. onCreate builds five image-display option sets and then
 * calls AfterOnCreate for subclasses. Unlike the activity base, it keeps no instance list and
 * makes no analytics or in-use flag calls.
 */
package waco.citylife.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

@SuppressLint("Registered")
public class BaseFrament extends Fragment {
	/**
	 * Static and overwritten in each onCreate, so it names the class of the most recently created
	 * fragment.
	 */
	public static String TAG;

	protected Context mContext;
	
	public static int service = 0;

	public int sClone = 0;
		
	//ImageLoader start
	protected ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();
	protected DisplayImageOptions options_head;//头像
	protected DisplayImageOptions options_nopic;
	protected DisplayImageOptions options_nopicround;
	protected DisplayImageOptions options_dyna_cirCorner;//小圆角
	protected DisplayImageOptions options;//通用(显示背景，不变形，不缓存内存，缓存硬盘，16bit，得去动画，0圆角
	//ImageLoader end
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		TAG = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
			
		//ImageLoader start
		int cornerpix = 7;//圆角
		// A 7-pixel corner; because the builder keeps a single displayer, the rounded one replaces
		// the fade-in set just before it.
		options_head = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.head_launcher_little)          
        .showImageForEmptyUri(R.drawable.head_launcher_little)  
        .showImageOnFail(R.drawable.head_launcher_little) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpix))//圆角
		.build();
		
		// Unlike the activity base's no-picture set, this one is rounded with the same 7-pixel
		// corner as the head images.
		options_nopic = new DisplayImageOptions.Builder() 
        .showStubImage(R.drawable.icon_nopic)          
        .showImageForEmptyUri(R.drawable.icon_nopic)  
        .showImageOnFail(R.drawable.icon_nopic) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpix))//圆角
		.build();
		
		int cornerpixnoround = 0; //直角
		// Same placeholders as the set above but with a zero corner, so images stay square.
		options_nopicround = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.icon_nopic)          
        .showImageForEmptyUri(R.drawable.icon_nopic)  
        .showImageOnFail(R.drawable.icon_nopic) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpixnoround))//圆角
		.build();

		// Zero corner and no placeholders, so nothing is shown while loading or after a failure.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(cornerpixnoround))//圆角
		.build();
		
		// Its 3-pixel corner sits between the square sets and the 7-pixel sets.
		options_dyna_cirCorner = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_nopic)          
        .showImageForEmptyUri(R.drawable.icon_nopic)  
        .showImageOnFail(R.drawable.icon_nopic) 
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)) 
		.displayer(new RoundedBitmapDisplayer(3))//小圆角
		.build();
		//ImageLoader end
		
		AfterOnCreate();
	}

	/**
	 * Runs last in onCreate, so overrides can use every option set; it runs before the fragment's
	 * view is created.
	 */
	public void AfterOnCreate() {
		
	}
	
}
