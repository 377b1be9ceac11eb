package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the range bar library's RangeBar: a bar of ticks from tickStart to tickEnd, one
 * per whole number, with a left and a right pin the user drags. Each move of a pin is reported
 * with both pins' indices and values.
 */
public class RangeBar extends View {
	public interface OnRangeBarChangeListener {
		void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
				String leftPinValue, String rightPinValue);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mTickStart = 0;
	private int mTickEnd = 5;
	private int mLeftIndex = 0;
	private int mRightIndex = 5;
	private boolean mDraggingLeft;
	private OnRangeBarChangeListener mListener;

	/**
	 * attrs only reach View: the library's RangeBar reads its ticks and colours from these XML
	 * attributes, while this stub always starts with ticks 0 to 5.
	 */
	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 10 * getResources().getDisplayMetrics().density;
	}

	/** Throws IllegalArgumentException unless start is below the tick end. */
	public void setTickStart(int start) {
		setTicks(start, mTickEnd);
	}

	/** Throws IllegalArgumentException unless end is above the tick start. */
	public void setTickEnd(int end) {
		setTicks(mTickStart, end);
	}

	/** The pins move to the two ends. */
	private void setTicks(int start, int end) {
		if (end <= start) {
			throw new IllegalArgumentException("tick end " + end + " must be above tick start " + start);
		}
		mTickStart = start;
		mTickEnd = end;
		mLeftIndex = 0;
		mRightIndex = end - start;
		invalidate();
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	private float xOf(int index) {
		return mRadius + index * (getWidth() - 2 * mRadius) / (mTickEnd - mTickStart);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		mPaint.setStrokeWidth(mRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(xOf(0), y, xOf(mTickEnd - mTickStart), y, mPaint);
		mPaint.setColor(0xff33b5e5);
		canvas.drawLine(xOf(mLeftIndex), y, xOf(mRightIndex), y, mPaint);
		canvas.drawCircle(xOf(mLeftIndex), y, mRadius, mPaint);
		canvas.drawCircle(xOf(mRightIndex), y, mRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = mTickEnd - mTickStart;
		int index = Math.round((event.getX() - mRadius) * count / (getWidth() - 2 * mRadius));
		index = Math.max(0, Math.min(count, index));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The pin nearer to the touch is dragged.
			mDraggingLeft = Math.abs(index - mLeftIndex) <= Math.abs(index - mRightIndex)
					&& index <= mRightIndex;
		}
		int left = mDraggingLeft ? Math.min(index, mRightIndex) : mLeftIndex;
		int right = mDraggingLeft ? mRightIndex : Math.max(index, mLeftIndex);
		if (left != mLeftIndex || right != mRightIndex) {
			mLeftIndex = left;
			mRightIndex = right;
			invalidate();
			if (mListener != null) {
				mListener.onRangeChangeListener(this, left, right,
						String.valueOf(mTickStart + left), String.valueOf(mTickStart + right));
			}
		}
		return true;
	}
}
