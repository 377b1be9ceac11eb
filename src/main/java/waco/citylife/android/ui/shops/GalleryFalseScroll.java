/*
 * A Gallery that never scrolls or flings from touch gestures, because both callbacks return false,
 * yet still reports item taps: a single tap is mapped to the item under the touch point and
 * dispatched as an item click with no view and ID 0, and a tap off any item is left unhandled.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryFalseScroll extends Gallery {

	public GalleryFalseScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = false; 
		int mDownTouchPosition = pointToPosition((int) e.getX(), (int) e.getY()); 
        if (mDownTouchPosition >= 0) { 
            performItemClick(null, mDownTouchPosition, 0); 
            handled = true; 
        } 
		
		return handled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	
}
