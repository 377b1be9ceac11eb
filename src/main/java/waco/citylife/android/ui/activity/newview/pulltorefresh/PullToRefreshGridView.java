package waco.citylife.android.ui.activity.newview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import waco.citylife.hi.widget.GridViewWithHeaderAndFooter;

/**
 * 可下拉刷新、可加 FOOT 区域的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter gv = new GridViewWithHeaderAndFooter(context);
		// Using android.R.id.list lets code find the grid by that id.
		gv.setId(android.R.id.list);
		return gv;
	}
}
