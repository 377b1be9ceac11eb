package waco.citylife.hi.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以在末尾加 FOOT 区域的 GridView：每个 FOOT 占满一整行，最后一行数据不足时补空格。
 * FOOT 在 setAdapter 之前或之后加都可以，排在数据之后，不作为条目点击。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private ArrayList<View> mFooters = new ArrayList<View>();
	private FooterAdapter mWrapper;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		mFooters.add(v);
		if (mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
	}

	public void removeFooterView(View v) {
		if (mFooters.remove(v) && mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Footers added before or after this call live in mFooters, so the wrapper shows them
		// either way.
		mWrapper = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mWrapper);
	}

	/**
	 * 装 FOOT 的容器，宽度撑满整个 GridView
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class FooterAdapter extends BaseAdapter {
		final ListAdapter mAdapter;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Passes changes in the wrapped data on, so counts and padding cells are recomputed.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		int columns() {
			// getNumColumns can be below 1 before layout or with auto-fit; 1 keeps the row
			// arithmetic from dividing by zero.
			return Math.max(1, getNumColumns());
		}

		/** 数据加上补齐最后一行的空格 */
		int dataCells() {
			int n = mAdapter.getCount();
			int c = columns();
			// Rounds up to full rows: 7 items in 3 columns gives 9.
			return (n + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			// Each footer takes a whole row: 7 items, 3 columns, 2 footers gives 9 + 6 = 15.
			return dataCells() + mFooters.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Padding cells and footer cells are never clickable.
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Footer and padding views are kept out of recycling, so a footer container is never
			// handed back as convertView for data.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position)
					: IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			int f = position - dataCells();
			// The first cell of a footer row holds the footer; FullWidthLayout stretches it across
			// the row.
			if (f >= 0 && f % columns() == 0) {
				View footer = mFooters.get(f / columns());
				// A view can have only one parent, so it is detached from the container built on
				// an earlier call.
				if (footer.getParent() instanceof ViewGroup) {
					((ViewGroup) footer.getParent()).removeView(footer);
				}
				FullWidthLayout container = new FullWidthLayout(getContext());
				container.addView(footer);
				return container;
			}
			// 空格：补齐最后一行数据，或 FOOT 所在行的其余列
			return new View(getContext());
		}
	}
}
