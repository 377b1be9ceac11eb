/*
 * Callback given a wheel and the index of the clicked item.
 */
package waco.citylife.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
