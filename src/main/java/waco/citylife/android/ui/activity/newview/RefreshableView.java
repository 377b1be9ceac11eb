package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新的容器，内容是布局文件中写在它里面的视图（如 ListView）
 */
public class RefreshableView extends PullToRefreshBase<View> {

	public interface RefreshListener {
		public void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// null makes PullToRefreshBase use the first view written inside this one in the layout.
		return null;
	}

	public void setRefreshListener(final RefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(RefreshableView.this);
			}
		});
	}

	/**
	 * 不用拖动，直接进入刷新
	 */
	public void refresh() {
		// Shows the header and calls the listener at once, so the listener must already be set.
		setRefreshing(REFRESH_TOP);
	}

	public void finishRefresh() {
		onRefreshComplete();
	}
}
