package waco.citylife.android.ui.activity.newview.pulltorefresh;
public class PullToRefreshGridView extends PullToRefreshBase<waco.citylife.hi.widget.GridViewWithHeaderAndFooter> {
	public PullToRefreshGridView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
