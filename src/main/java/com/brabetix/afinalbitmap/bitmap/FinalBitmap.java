package com.brabetix.afinalbitmap.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.List;

/**
 * 图片加载配置与缓存读取；缓存读取交给 universal-image-loader 的内存缓存
 */
public class FinalBitmap {
	private int mMaxWidth;
	private int mMaxHeight;
	private float mMemoryCachePercent;
	private int mThreadSize;
	private int mDiskCacheSize;
	private int mLoadingImage;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		// Each call returns a new instance. The config values live on that instance only.
		return new FinalBitmap();
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		mMaxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		mMaxHeight = height;
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		mMemoryCachePercent = percent;
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		mThreadSize = size;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		mDiskCacheSize = size;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		mLoadingImage = resId;
		return this;
	}

	/**
	 * 从内存缓存取图，没有时返回 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		// Before the loader is initialised there is no memory cache to read, so null is returned.
		if (!loader.isInited()) {
			return null;
		}
		List<Bitmap> list = MemoryCacheUtil.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		// If several cached sizes exist for the url, the first one in the list is returned.
		return list.isEmpty() ? null : list.get(0);
	}
}
