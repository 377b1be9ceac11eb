package waco.citylife.android.ui.activity.newview.pulltorefresh;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import waco.citylife.hi.AppTest;

/** 下拉刷新：内容在顶端时拉过阈值松开即刷新；刷新中不接手拖动；onRefreshComplete 收起后可再刷新 */
public class PullToRefreshTest extends AppTest {

	@Test
	public void pullRefreshesUntilComplete() {
		PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		final int[] refreshes = { 0 };
		view.setOnRefreshListener(() -> refreshes[0]++);
		View header = view.getChildAt(0);

		// A 40 px pull stays under the refresh threshold, so nothing refreshes and the header
		// stays hidden.
		drag(view, 40);
		assertEquals(0, refreshes[0]);
		assertEquals(View.GONE, header.getVisibility());
		// A 400 px pull passes the threshold: one refresh, and the header stays shown while it
		// runs.
		drag(view, 400);
		assertEquals(1, refreshes[0]);
		assertEquals(View.VISIBLE, header.getVisibility());
		// While a refresh runs the view does not take over the drag, so a second pull adds no
		// refresh.
		drag(view, 400);
		assertEquals(1, refreshes[0]);
		// Hiding the header here is what lets the next pull refresh again.
		view.onRefreshComplete();
		assertEquals(View.GONE, header.getVisibility());
		drag(view, 400);
		assertEquals(2, refreshes[0]);
	}

	/** 从顶部向下拖到 y 后松开 */
	static void drag(View view, float y) {
		// All four events share one timestamp; the finger goes down at y = 10, moves to y / 2,
		// then to y, and lifts there.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
	}
}
