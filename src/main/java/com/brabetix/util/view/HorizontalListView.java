package com.brabetix.util.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表，子项由 ListAdapter 提供，支持拖动、惯性滑动和条目点击
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/**
	 * Children are always the adapter positions mFirstIndex, mFirstIndex + 1, and so on in order.
	 * onSingleTapUp relies on this.
	 */
	private ListAdapter mAdapter;
	/** 第一个子 View 对应的 adapter 位置 */
	private int mFirstIndex;
	/** 第一个子 View 的左边位置(不大于0) */
	private int mFirstLeft;
	/** 待滚动的距离，正数表示内容向左移 */
	private int mPendingDx;
	private int mLastScrollerX;
	private boolean mDataChanged;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The next layout drops every child and rebuilds from mFirstIndex.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Also scrolls back to the first item.
			mFirstIndex = 0;
			mFirstLeft = 0;
			onChanged();
		}
	};

	/**
	 * Posted after each layout while a fling runs, so the fling advances one layout per frame.
	 */
	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which moves content left.
				mPendingDx += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollerX = 0;
				// Velocity is negated so a leftward fling gives growing x. The wide bounds leave
				// it to onLayout to stop at either end.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Hit test by x only. The adapter position is mFirstIndex plus the child
					// index.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstIndex + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter, or null, resets the scroll and rebuilds.
		mObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 把 position 项滚到最左边
	 */
	@Override
	public void setSelection(int position) {
		// A position at or past the count is reset to 0 in the next layout.
		mFirstIndex = position;
		mFirstLeft = 0;
		mObserver.onChanged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		// The detector sees every event, even ones a child consumes.
		return super.dispatchTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int width = getWidth();
		if (mDataChanged) {
			removeAllViewsInLayout();
			if (mFirstIndex >= count) {
				mFirstIndex = 0;
				mFirstLeft = 0;
			}
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			// The scroller gives an absolute x. The difference from the last x is this frame's
			// step.
			mPendingDx += mScroller.getCurrX() - mLastScrollerX;
			mLastScrollerX = mScroller.getCurrX();
		}
		mFirstLeft -= mPendingDx;
		mPendingDx = 0;

		// 右边补齐，再移除左边已移出的子项
		int x = mFirstLeft + childrenWidth();
		// Items 200px wide, width 480 and mFirstLeft -50: three children are added (x reaches
		// 550).
		while (x < width && mFirstIndex + getChildCount() < count) {
			x += addItem(mFirstIndex + getChildCount(), -1).getMeasuredWidth();
		}
		// Children wholly left of 0 are removed, and mFirstIndex moves past them.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			removeViewInLayout(getChildAt(0));
			mFirstIndex++;
		}
		// 到了最右端时不再留出空白
		x = mFirstLeft + childrenWidth();
		if (mFirstIndex + getChildCount() >= count && x < width) {
			// For example x = 400 and width 480 moves everything 80px right. The fling stops at
			// this edge.
			mFirstLeft += width - x;
			mScroller.forceFinished(true);
		}
		// 左边补齐，到了最左端时靠左对齐
		while (mFirstLeft > 0 && mFirstIndex > 0) {
			mFirstIndex--;
			mFirstLeft -= addItem(mFirstIndex, 0).getMeasuredWidth();
		}
		if (mFirstLeft > 0) {
			// Fewer items than fill the width stay aligned to the left.
			mFirstLeft = 0;
			mScroller.forceFinished(true);
		}

		x = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// 移除右边已移出的子项
		while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= width) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private int childrenWidth() {
		int w = 0;
		for (int i = 0; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	private View addItem(int position, int index) {
		View child = mAdapter.getView(position, null, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp, true);
		// Width is unspecified so the child keeps its own width. Height is exactly this view's
		// height.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, lp.height));
		return child;
	}
}
