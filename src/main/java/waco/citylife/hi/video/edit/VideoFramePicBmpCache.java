package waco.citylife.hi.video.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 视频每秒取一帧作为缩略图，后台取帧后显示在标记为该位置的ImageView上
 */
public class VideoFramePicBmpCache {
	/** 相邻两帧的间隔，毫秒 */
	private static final int KEY_SPEED = 1000;

	String mPath;
	int mListSize;
	HashMap<Integer, Bitmap> mCache = new HashMap<Integer, Bitmap>();
	Handler mHandler = new Handler(Looper.getMainLooper());

	public VideoFramePicBmpCache(Activity act, String path) {
		mPath = path;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			long duration = Long.parseLong(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			// One thumbnail per KEY_SPEED ms, at least one: 4,500 ms gives 4. On any failure
			// mListSize stays 0.
			mListSize = (int) Math.max(1, duration / KEY_SPEED);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	public int getListSize() {
		return mListSize;
	}

	public int getKeySpeed() {
		return KEY_SPEED;
	}

	/**
	 * iv 的 tag 为位置字符串，取帧完成时 tag 已变则不显示
	 */
	public void displayBmp(final ImageView iv, final int pos) {
		Bitmap bmp = mCache.get(pos);
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			return;
		}
		// Clears the image a recycled view still shows from another position.
		iv.setImageBitmap(null);
		new Thread() {
			public void run() {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				Bitmap frame = null;
				try {
					retriever.setDataSource(mPath);
					// pos in seconds to microseconds: pos 3 is 3,000,000 µs.
					frame = retriever.getFrameAtTime((long) pos * KEY_SPEED * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
					}
				}
				final Bitmap result = frame;
				mHandler.post(new Runnable() {
					public void run() {
						if (result != null) {
							// Written on the main thread through mHandler.
							mCache.put(pos, result);
							// The view may have been reused for another position while the frame
							// loaded.
							if (String.valueOf(pos).equals(iv.getTag())) {
								iv.setImageBitmap(result);
							}
						}
					}
				});
			}
		}.start();
	}
}
