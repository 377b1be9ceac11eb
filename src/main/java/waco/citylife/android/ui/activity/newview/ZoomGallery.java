package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;

/**
 * 可两指缩放当前图片的 Gallery（缩放范围 1 到 3 倍），换图时恢复原大小
 */
public class ZoomGallery extends Gallery {

	private float mScale = 1f;
	private ScaleGestureDetector mDetector;

	public ZoomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The scale multiplies and is clamped to 1 to 3. For example, 2.5 × 1.4 =
						// 3.5 gives 3.
						mScale = Math.max(1f, Math.min(3f, mScale * detector.getScaleFactor()));
						View v = getSelectedView();
						if (v != null) {
							v.setScaleX(mScale);
							v.setScaleY(mScale);
						}
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		// A second finger or a running scale gesture is consumed, so the Gallery does not scroll
		// during a pinch.
		if (event.getPointerCount() > 1 || mDetector.isInProgress()) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		View v = getSelectedView();
		if (v != null) {
			// A fling resets the current image's zoom before moving to the next one.
			mScale = 1f;
			v.setScaleX(1f);
			v.setScaleY(1f);
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
