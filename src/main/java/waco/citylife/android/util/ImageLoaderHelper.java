/*
 * Wraps the universal image loader singleton: the constructor configures it, and static helpers
 * read, delete and insert cache entries. The constructor picks the memory decode bound from the
 * stored display width. It then sets five load threads, a 10 MB usage-frequency memory cache, an
 * unlimited disk cache in the app cache directory with hash-code file names, and simple default
 * display options. getInstance creates the helper on first call; other classes pass
 * getImageLoader's result into the static methods.
 */
package waco.citylife.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.CityLifeHiApplication;

public class ImageLoaderHelper {
	private static final String TAG = "ImageLoaderHelper";
	private static ImageLoaderHelper helper;
	private ImageLoader imageLoader = null;
	private static final Object mWorkLock = new Object();

	public ImageLoaderHelper() {
		int width = SharePrefs.get(SystemConst.appContext, "key_display_width", -100);
		 // Above 720 gives 720 by 1280, 481 to 720 gives 480 by 800, and the -100 default for an
		 // unset preference falls to 320 by 480.
		 int hi = 800;  
		if (width > 720) {
			width = 720;
			hi = 1280;
		} else if (width > 480 && width <= 720) {
			width = 480;
			hi = 800;
		} else if (width <= 480) {
			width = 320;
			hi = 480;
		}

		File cacheDir = StorageUtils.getCacheDirectory(CityLifeHiApplication.mDemoApp.getApplicationContext());
		// memoryCacheExtraOptions caps the decoded size kept in memory, and
		// denyCacheImageMultipleSizesInMemory keeps only one size per image there.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(CityLifeHiApplication.mDemoApp.getApplicationContext()).memoryCacheExtraOptions(width,  hi)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 
	*@Title: getInstance 
	*@Description: 获取实例
	*@return ImageLoaderHelper
	 */
	public static ImageLoaderHelper getInstance() {
		if (helper == null) {
			synchronized (mWorkLock) {
				helper = new ImageLoaderHelper();
				mWorkLock.notifyAll();
			}
		}
		return helper;
		
	}

	/**
	 * 
	*@Title: getFromcache 
	*@Description: 内存缓存获取，没有时从磁盘缓存读取
	*@param url
	*@return Bitmap
	 */
	public Bitmap getFromcache(String url) {
		if (helper == null) {
			helper = new ImageLoaderHelper();
		}
		Bitmap mbit = null;
		if (!StringUtil.isEmpty(url)) {
			// The memory cache is tried first under the raw url; otherwise the disk cache file is
			// decoded at full size.
			mbit = imageLoader.getMemoryCache().get(url);
			if(mbit == null){
				File file=imageLoader.getDiscCache().get(url);
				mbit = BitmapFactory.decodeFile(file.getPath());
			}
		}
		return mbit;
	}
	
	
	/**
	 * 
	*@Title: getFromcache 
	*@Description: 从缓存中获取图片
	*@param url
	*@param imageLoader
	*@return Bitmap
	 */
	public static Bitmap getFromcache(String url, ImageLoader imageLoader) {
		// Same lookup against a caller-supplied loader instead of the helper's own.
		if (helper == null) {
			helper = new ImageLoaderHelper();
		}
		Bitmap mbit = null;
		if (!StringUtil.isEmpty(url)) {
			mbit = imageLoader.getMemoryCache().get(url);
			if(mbit == null){
				File file=imageLoader.getDiscCache().get(url);
				mbit = BitmapFactory.decodeFile(file.getPath());
			}
		}
		return mbit;
	}
	
	  /**
     * 
    *@Title: deleBpByUrl 
    *@Description: 缓存中删除图片
    *@param url
    *@param imageLoader
    *@return void
     */
    public static void deleBpByUrl(String url,ImageLoader imageLoader){
        if (!StringUtil.isEmpty(url)){
              // The memory entry is removed under the raw url and under every key that starts
              // with it, so size-suffixed entries stored by saveImgInCache are cleared too.
              imageLoader.getMemoryCache().remove(url);
              // Keys are copied into a new list first, so removing entries does not disturb
              // iteration over the cache's own key collection.
              for (String key : new ArrayList<String>(imageLoader.getMemoryCache().keys())) {
                  if (key.startsWith(url)) {
                      imageLoader.getMemoryCache().remove(key);
                  }
              }
              // The disk cache is keyed by the raw url, turned into a hashed file name, so this
              // single delete covers it.
              File file=imageLoader.getDiscCache().get(url);
              if (file.exists()){
                 file.delete();
              }
        }
    }

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	public static void saveImgInCache(ImageLoader loader, String path, Bitmap bitmap) {
		ImageSize targetSize = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
		// The generated key starts with path and adds the bitmap's size, which is what lets
		// deleBpByUrl's prefix match find it.
		String memoryCacheKey = MemoryCacheUtil.generateKey(path, targetSize);
		LogUtil.e(TAG, "memoryCacheKey:" + memoryCacheKey);
		loader.getMemoryCache().put(memoryCacheKey, bitmap);
	}
}
