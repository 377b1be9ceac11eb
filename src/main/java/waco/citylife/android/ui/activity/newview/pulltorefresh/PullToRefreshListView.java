package waco.citylife.android.ui.activity.newview.pulltorefresh;
public class PullToRefreshListView extends PullToRefreshBase<android.widget.ListView> {
	public PullToRefreshListView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
