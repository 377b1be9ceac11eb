package waco.citylife.android.ui.shops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 看大图的 Gallery：快速滑动一次只翻一张
 */
public class GalleryExt extends Gallery {

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Velocities are ignored. Each fling becomes one arrow-key step, so it never skips several
	 * images.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑显示下一张，向右滑显示上一张
		onKeyDown(e2.getX() < e1.getX() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		return true;
	}
}
