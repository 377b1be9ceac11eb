package waco.citylife.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字条目的滚轮 adapter：条目视图由 itemResource 布局生成（TEXT_VIEW_ITEM_RESOURCE 时直接用一个 TextView），
 * 文字写进其中 id 为 itemTextResource 的 TextView（NO_RESOURCE 时条目本身就是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/**
	 * Negative, so it cannot clash with a layout resource id.
	 */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// Null out of range; WheelView then puts a blank View in its place.
			return null;
		}
		if (convertView == null) {
			convertView = itemResourceId == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		// With NO_RESOURCE the item view itself must be a TextView, or the cast throws.
		TextView text = (TextView) (itemTextResourceId == NO_RESOURCE ? convertView
				: convertView.findViewById(itemTextResourceId));
		if (text != null) {
			text.setText(getItemText(index));
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// WheelView passes null, so this gives null and WheelView uses a blank View.
		return convertView;
	}

	// WheelView 每次绘制都从 adapter 重新取条目，不需要数据变化的通知
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
