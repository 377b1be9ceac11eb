package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import waco.citylife.hi.R;

/**
 * 开关按钮：点一下切换开/关，并通知 OnSwitchListener
 */
public class SlipSwitchBtn extends View implements View.OnClickListener {

	public interface OnSwitchListener {
		public void onSwitched(boolean isSwitchOn);
	}

	private boolean mSwitchOn;
	private Drawable mOn, mOff;
	private OnSwitchListener mListener;

	public SlipSwitchBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOn = getResources().getDrawable(R.drawable.switch_on);
		mOff = getResources().getDrawable(R.drawable.switch_off);
		setOnClickListener(this);
	}

	public void setSwitchState(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the listener receives the new value.
		setSwitchState(!mSwitchOn);
		if (mListener != null) {
			mListener.onSwitched(mSwitchOn);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size follows the "on" drawable. The "off" drawable is stretched to the same bounds
		// in onDraw.
		setMeasuredDimension(resolveSize(mOn.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(mOn.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = mSwitchOn ? mOn : mOff;
		d.setBounds(0, 0, getWidth(), getHeight());
		d.draw(canvas);
	}
}
