/*
 * Keeps one FinalBitmap image loader, set up when the helper is first created, and looks up
 * bitmaps it has already cached by url. getInstance creates the helper on first call. The
 * constructor turns the stored display width into a square maximum decode size, then sets the
 * memory share, thread count, disk cache size and loading image. Both getFromcache variants return
 * null for an empty url or an image that is not cached.
 */
package waco.citylife.android.util;

import android.graphics.Bitmap;

import com.brabetix.afinalbitmap.bitmap.FinalBitmap;
import com.brabetix.util.StringUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.R;

public class FinalBitmapHelper {
	private static FinalBitmapHelper helper;
	private FinalBitmap imageLoader = FinalBitmap.create(SystemConst.appContext);

	public FinalBitmapHelper() {

		// An unset preference yields -100, which falls into the lowest band and gives a 150 by 150
		// bound; 1080 gives 250 by 250 and 720 gives 200 by 200.
		int width = SharePrefs.get(SystemConst.appContext, "key_display_width", -100);
		int hi = 150;
		if (width > 720) {
			width = 250;
			hi = 250;
		} else if (width > 480 && width <= 720) {
			width = 200;
			hi = 200;
		} else if (width <= 480) {
			width = 150;
			hi = 150;
		}

		// 配置最大宽高
		imageLoader.configBitmapMaxWidth(width);
		imageLoader.configBitmapMaxHeight(hi);

		// 配置显示内存占用比例
		imageLoader.configMemoryCachePercent(0.2f);

		// 配置图片加载线程数量
		imageLoader.configBitmapLoadThreadSize(3);

		// 配置图片缓存大小
		imageLoader.configDiskCacheSize(30 * 1024 * 1024);

		// 全局加载中图片
		imageLoader.configLoadingImage(R.drawable.ic_launcher);
	}

	/**
	 * 
	 * @Title: getInstance
	 * @Description: 获取实例
	 * @return FinalBitmapHelper
	 */
	public static FinalBitmapHelper getInstance() {
		if (helper == null) {
			helper = new FinalBitmapHelper();
			return helper;
		} else {
			return helper;
		}
	}

	/**
	 * 
	 * @Title: getFromcache
	 * @Description: 内存缓存获取
	 * @param url
	 * @return Bitmap
	 */
	public Bitmap getFromcache(String url) {
		if (helper == null) {
			helper = new FinalBitmapHelper();
		}
		Bitmap mbit = null;
		if (!StringUtil.isEmpty(url)) {
			mbit = imageLoader.getBitmapFromCache(url);
		}
		return mbit;
	}

	/**
	 * 
	 * @Title: getFromcache
	 * @Description: 从缓存中获取图片
	 * @param url
	 * @param imageLoader
	 * @return Bitmap
	 */
	public static Bitmap getFromcache(String url, FinalBitmap imageLoader) {
		if (helper == null) {
			helper = new FinalBitmapHelper();
		}
		Bitmap mbit = null;
		if (!StringUtil.isEmpty(url)) {
			mbit = imageLoader.getBitmapFromCache(url);
		}
		return mbit;
	}

	public FinalBitmap getImageLoader() {
		return imageLoader;
	}
}
