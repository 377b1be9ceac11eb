package waco.citylife.android.ui.activity.newview.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import waco.citylife.hi.R;

/**
 * 下拉（或上拉）刷新的容器：内容已在顶端（或底端）时继续拖动，拖过一定距离松开即刷新。
 * mode 属性：1 只从顶端下拉，2 只从底端上拉，3 两者都可。
 * 内容由 createRefreshableView 创建；为 null 时使用布局文件中写在它里面的第一个子视图。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 刷新类型：从顶端下拉 */
	protected static final int REFRESH_TOP = 1;
	/** 刷新类型：从底端上拉 */
	protected static final int REFRESH_BOTTOM = 2;

	protected T mRefreshableView;
	private TextView mHeader, mFooter;
	private int mMode;
	private int mRefreshType = REFRESH_TOP;
	private boolean mRefreshing, mPulling;
	private float mDownY;
	private int mTouchSlop, mThreshold;
	private OnRefreshListener mListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// mode is a bit set: 1 top, 2 bottom, 3 both. It defaults to top only.
		mMode = a.getInt(R.styleable.PullToRefresh_mode, REFRESH_TOP);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp; at density 2.0 this is 120 px. Because the label grows at half the finger travel,
		// that takes a 240 px drag.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		// The header is always child 0, which is why onFinishInflate takes child 1.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView != null) {
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			// A footer exists only when the content is created in code and mode includes 2.
			// Without it checkPull never starts a bottom pull.
			if ((mMode & REFRESH_BOTTOM) != 0) {
				mFooter = createLabel(context);
				addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	@SuppressWarnings("unchecked")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views written inside this one in the layout are added after the header, so child 1 is
		// the first of them.
		if (mRefreshableView == null && getChildCount() > 1) {
			mRefreshableView = (T) getChildAt(1);
		}
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 最近一次刷新的类型：1 顶端下拉，2 底端上拉 */
	public int getRefreshType() {
		return mRefreshType;
	}

	/**
	 * 显示刷新中并通知监听者
	 */
	protected void setRefreshing(int type) {
		mRefreshType = type;
		mRefreshing = true;
		// REFRESH_BOTTOM needs a footer; label returns mFooter, which may be null.
		TextView label = label(type);
		// Restores the height that dragging set to the pull distance.
		label.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		label.setText(type == REFRESH_TOP ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_footer_refreshing_label);
		label.setVisibility(VISIBLE);
		label.requestLayout();
		if (mListener != null) {
			// The listener runs synchronously, before setRefreshing returns.
			mListener.onRefresh();
		}
	}

	/**
	 * 刷新结束，收起提示
	 */
	public void onRefreshComplete() {
		// The heights left from the drag are not reset here; setRefreshing restores them the next
		// time.
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		if (mFooter != null) {
			mFooter.setVisibility(GONE);
		}
	}

	private TextView label(int type) {
		return type == REFRESH_TOP ? mHeader : mFooter;
	}

	/**
	 * 内容已在顶端向下拖动，或已在底端向上拖动时开始拉动
	 */
	private void checkPull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// canScrollVertically(-1) being false means the content is already at its top.
		if (dy > mTouchSlop && (mMode & REFRESH_TOP) != 0
				&& !mRefreshableView.canScrollVertically(-1)) {
			mRefreshType = REFRESH_TOP;
			mPulling = true;
		} else if (dy < -mTouchSlop && mFooter != null
				&& !mRefreshableView.canScrollVertically(1)) {
			mRefreshType = REFRESH_BOTTOM;
			mPulling = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the content and no new pull can start.
		if (mRefreshing || mRefreshableView == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkPull(ev);
		}
		// Once a pull starts, the rest of the gesture is taken from the content and handled in
		// onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mRefreshableView == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 内容没有接收按下（如列表为空）时，由这里接着处理拖动
			mDownY = ev.getY();
			mPulling = false;
			// Claiming DOWN keeps the rest of the gesture coming here.
			return true;
		}
		if (!mPulling) {
			checkPull(ev);
			if (!mPulling) {
				return true;
			}
		}
		// The label grows at half the finger travel. For example, a 200 px drag gives a 100 px
		// label.
		int distance = (int) Math.abs(ev.getY() - mDownY) / 2;
		TextView label = label(mRefreshType);
		boolean top = mRefreshType == REFRESH_TOP;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			label.setVisibility(VISIBLE);
			label.getLayoutParams().height = distance;
			if (distance >= mThreshold) {
				label.setText(top ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_footer_release_label);
			} else {
				label.setText(top ? R.string.pull_to_refresh_pull_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			label.requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// CANCEL never refreshes, even past the threshold.
			if (distance >= mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing(mRefreshType);
			} else {
				label.setVisibility(GONE);
			}
			break;
		}
		return true;
	}
}
