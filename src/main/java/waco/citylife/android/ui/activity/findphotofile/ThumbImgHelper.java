/*
 * Lazily created singleton that, once init has given it a context, fetches MICRO_KIND thumbnails
 * from MediaStore by thumbnail id.
 */
package waco.citylife.android.ui.activity.findphotofile;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 这个类通过另外一种方式去获取图片
 */
public class ThumbImgHelper {
	ContentResolver cr;
	private static ThumbImgHelper instance;
	Context context;

	public static ThumbImgHelper getHelper() {
		if (instance == null) {
			instance = new ThumbImgHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept; later init calls change nothing. init must run before
		// any query, since cr is set only here.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	// 传入缩略图id，获取MICRO_KIND大小的缩略图
	public Bitmap doDBRequestMap2(String thumbId) {
		// An id that fails to parse is printed and leaves 0, and the query still runs with that
		// value.
		long thumbNailsId = 0;
		try {
			thumbNailsId = Long.parseLong(thumbId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bitmap bitmap = MediaStore.Images.Thumbnails
				.getThumbnail(cr, thumbNailsId, MediaStore.Images.Thumbnails.MICRO_KIND,
						null);

		return bitmap;
	}
}
