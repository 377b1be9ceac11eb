/*
 * Supplies a wheel's item count, item strings by index, and maximum length.
 */
package waco.citylife.wheel.widget;

public interface WheelAdapter {
    public int getItemsCount();
    public String getItem(int index);
    public int getMaximumLength();
}
