/*
 * Touch-gesture detector contract: it consumes MotionEvents, reports whether a scale is underway
 * and forwards gestures to an OnGestureListener.
 */
package waco.citylife.android.ui.activity.lookphoto;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent event);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
