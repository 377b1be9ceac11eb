/*
 * Loads thumbnails for picker ImageViews. A thumbnail file is used when it decodes; otherwise the
 * source image is decoded downsampled to at most 256 pixels per side. The result is rotated by the
 * given degrees. Results sit in soft references keyed by source path and are shared under a lock
 * between the UI thread and loader threads. displayBmp answers from the map at once, or loads on a
 * new thread and posts the callback to the UI thread.
 */
package waco.citylife.android.ui.activity.findphotofile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片列表的缩略图缓存：有缩略图时用缩略图，否则按采样解码原图，在后台线程加载后回到主线程回调
 */
public class BitmapCache {

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	Activity act;
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; a cleared entry reads as a
	 * miss in getCached.
	 */
	HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public BitmapCache(Activity act) {
		this.act = act;
	}

	/**
	 * 回调的 params[0] 为原图路径
	 */
	public void displayBmp(String imageId, final ImageView iv, final String thumbPath,
			final String sourcePath, final int oriental, final ImageCallback callback) {
		Bitmap bmp = getCached(sourcePath);
		if (bmp != null) {
			// A hit calls back synchronously on the caller's thread, before displayBmp returns.
			callback.imageLoad(iv, bmp, sourcePath);
			return;
		}
		// Clearing first keeps a reused view from showing its previous picture while the load
		// runs.
		iv.setImageBitmap(null);
		new Thread() {
			public void run() {
				final Bitmap loaded = rotate(decode(thumbPath, sourcePath), oriental);
				// A failed decode is not cached, so the next call tries again; the callback still
				// runs, with a null bitmap.
				if (loaded != null) {
					synchronized (imageCache) {
						imageCache.put(sourcePath, new SoftReference<Bitmap>(loaded));
					}
				}
				act.runOnUiThread(new Runnable() {
					public void run() {
						callback.imageLoad(iv, loaded, sourcePath);
					}
				});
			}
		}.start();
	}

	/**
	 * 取缓存中的缩略图，没有时直接解码
	 */
	public Bitmap getBitmapFormCache(String thumbPath, String sourcePath) {
		// On a miss this decodes without rotation and does not store the result, unlike
		// displayBmp.
		Bitmap bmp = getCached(sourcePath);
		if (bmp == null) {
			bmp = decode(thumbPath, sourcePath);
		}
		return bmp;
	}

	private Bitmap getCached(String path) {
		SoftReference<Bitmap> ref;
		synchronized (imageCache) {
			ref = imageCache.get(path);
		}
		return ref == null ? null : ref.get();
	}

	private Bitmap decode(String thumbPath, String sourcePath) {
		if (!TextUtils.isEmpty(thumbPath)) {
			Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
			if (bmp != null) {
				return bmp;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);
		int sample = 1;
		// Doubles the sample until both sides fit. For example, 3000x2000 goes through 1, 2, 4, 8
		// and 16, ending near 187x125.
		while (options.outWidth / sample > 256 || options.outHeight / sample > 256) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(sourcePath, options);
	}

	private Bitmap rotate(Bitmap bmp, int oriental) {
		// Zero degrees returns the same bitmap object unrotated.
		if (bmp == null || oriental == 0) {
			return bmp;
		}
		Matrix m = new Matrix();
		m.postRotate(oriental);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}
}
