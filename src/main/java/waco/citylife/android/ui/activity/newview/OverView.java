package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;

/**
 * 资料页的下拉刷新容器，内容是布局文件中写在它里面的视图（如 ScrollView）
 */
public class OverView extends PullToRefreshBase<View> {

	public interface RefreshListener {
		public void onRefresh(OverView view);
	}

	public OverView(Context context, AttributeSet attrs) {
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
				// Wraps the base listener so callers receive this view.
				listener.onRefresh(OverView.this);
			}
		});
	}

	public void finishRefresh() {
		onRefreshComplete();
	}
}
