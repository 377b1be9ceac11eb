package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 放在 ScrollView 里的“列表”：按 adapter 把所有条目依次加进来，全部展开。
 * 数据变化后调用 resetView 重新生成条目。
 */
public class AsListView extends LinearLayout {

	private ListAdapter mAdapter;

	public AsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Changes to the adapter's data are not observed, so resetView must be called by hand.
		resetView();
	}

	public void resetView() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Every item is built fresh with no convertView, so the cost grows with the item
			// count.
			addView(mAdapter.getView(i, null, this));
		}
	}
}
