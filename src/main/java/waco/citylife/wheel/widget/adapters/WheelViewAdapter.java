/*
 * Supplies views for wheel items. getItem and getEmptyItem accept a convertView that may be
 * reused. Observers registered here can be told when the data changes.
 */
package waco.citylife.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    public int getItemsCount();
    public View getItem(int index, View convertView, ViewGroup parent);
    public View getEmptyItem(View convertView, ViewGroup parent);
    public void registerDataSetObserver(DataSetObserver observer);
    public void unregisterDataSetObserver(DataSetObserver observer);
}
