package waco.citylife.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import waco.citylife.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮选择器：显示 VISIBLE_ITEMS 个条目，当前条目在中间；上下拖动换条目，松手停在最近的条目上。
 * cyclic 时首尾相接。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;
	/** 拖动中当前条目偏离中间的像素 */
	private int scrollingOffset;
	private float lastY;
	private int itemHeight;
	private LinearLayout itemsLayout;
	private Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时：cyclic 则绕回，否则不变
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps negatives as well: -1 with 5 items gives 4, 7 gives 2.
			index = (index % count + count) % count;
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 生成当前条目上下各 VISIBLE_ITEMS/2+1 个条目的视图
	 */
	private void buildItems(int width) {
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		int count = itemsCount();
		// With 5 visible this is 3, so 7 rows are built; the extra row on each side fills the gap
		// while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		itemHeight = 0;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View v = null;
			if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
				// Wraps the index for cyclic wheels; outside the range on a non-cyclic wheel an
				// empty item is used.
				v = viewAdapter.getItem((i % count + count) % count, null, itemsLayout);
			} else if (viewAdapter != null) {
				v = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			itemsLayout.addView(v != null ? v : new View(getContext()),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY
				: MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemHeight = Math.max(itemHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
		}
		if (itemHeight == 0) {
			// At least 1 px, so the wheel never measures to zero height.
			itemHeight = 1;
		}
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec) : 0;
		buildItems(width);
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw, so adapter changes show without any data notification.
		buildItems(getWidth());
		int center = (getHeight() - itemHeight) / 2;
		canvas.save();
		// Row half of itemsLayout is currentItem: height 250, itemHeight 50 gives center 100 and a
		// shift of 100 - 150 = -50, plus the drag offset.
		canvas.translate(0, center - (VISIBLE_ITEMS / 2 + 1) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, center, getWidth(), center, linePaint);
		canvas.drawLine(0, center + itemHeight, getWidth(), center + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = itemsCount();
		if (count == 0) {
			// Consumes touches even when empty so they do not reach the parent.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// 偏过半个条目就换到相邻条目；非 cyclic 时到头为止
			while (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
				// Adding count keeps the remainder non-negative: item 0 of 5 goes to 4.
				currentItem = (currentItem - 1 + count) % count;
				scrollingOffset -= itemHeight;
			}
			while (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
				currentItem = (currentItem + 1) % count;
				scrollingOffset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release it snaps back to the current item with no animation.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
