/*
 * Callback given a wheel with its old and new values.
 */
package waco.citylife.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
