/*
 * A Gallery that turns a single tap into an item click at the item under the tap coordinates.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {
	public MyGallery(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
    @Override  
    public boolean onSingleTapUp(MotionEvent e) {  
		int mDownTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
		// A tap outside every item gives a negative position; it is then not consumed, and
		// performItemClick runs with a null view and id 0.
		if (mDownTouchPosition >= 0) {
			performItemClick(null, mDownTouchPosition, 0);
			return true;
		}
		return false;
    }  
}
