/*
 * Paired callbacks for when a wheel starts and stops scrolling.
 */
package waco.citylife.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
