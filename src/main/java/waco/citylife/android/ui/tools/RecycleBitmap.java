package waco.citylife.android.ui.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 页面销毁时释放ImageView上的图片
 */
public class RecycleBitmap {

	public static void recycleImageView(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable drawable = view.getDrawable();
		// Detached before recycling, so the view never draws a recycled bitmap.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			// Only BitmapDrawable images are freed, and an already recycled bitmap is skipped.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
