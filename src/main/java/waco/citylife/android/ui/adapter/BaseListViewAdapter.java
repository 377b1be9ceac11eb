package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import waco.citylife.hi.R;

/**
 * 支持加载更多的ListView adapter基类。
 */
public abstract class BaseListViewAdapter<H, B> extends BaseListAdapter<H, B> {

	protected ListView mListView;

	public BaseListViewAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * 在ListView里增加FOOT区域并设置adapter
	 */
	public void initListView(ListView view) {
		mListView = view;
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		if (mFootView != null) {
			mListView.addFooterView(mFootView);
		}
		view.setAdapter(this);
	}

	/**
	 * 先将FOOT区域置为加载中状态再增加到ListView里
	 */
	public void initListViews(ListView view) {
		changeFooter(mFootView, 1);
		initListView(view);
	}

	/**
	 * 去掉FOOT区域；未经initListView设置的ListView里没有它
	 */
	public void setFootViewGone() {
		// Removes the footer only from the ListView given to initListView.
		if (mFootView != null && mListView != null) {
			mListView.removeFooterView(mFootView);
		}
	}

	/**
	 * 还原footView的状态（点击加载更多）
	 */
	public void ResetListFootView() {
		changeFooter(mFootView, 3);
	}

	public void setListFootViewGone() {
		if (mFootView != null) {
			// Only hides the inner layout. The footer stays in the ListView, and changeFooter
			// still updates it.
			mFootView.findViewById(R.id.my_rly).setVisibility(View.GONE);
		}
	}

	public void setListFootViewVisible() {
		if (mFootView != null) {
			mFootView.findViewById(R.id.my_rly).setVisibility(View.VISIBLE);
		}
	}
}
