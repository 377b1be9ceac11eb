package waco.citylife.android.ui.activity.newview.pulltorefresh;
public abstract class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout {
	public PullToRefreshBase(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
