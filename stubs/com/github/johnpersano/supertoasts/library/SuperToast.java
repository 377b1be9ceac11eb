package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the SuperToasts library's toast, shown with android.widget.Toast: the text in
 * white on the given colour, short for up to 2000 ms and long above. A platform toast has one
 * frame and one animation, so those settings change nothing.
 */
public class SuperToast {
	private final Context mContext;
	private String mText;
	private int mDuration = 2000;
	private int mColor = Color.DKGRAY;
	private int mGravity;

	public SuperToast(Context context) {
		mContext = context;
	}

	public SuperToast setText(String text) {
		mText = text;
		return this;
	}

	/** Milliseconds. */
	public SuperToast setDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public SuperToast setFrame(int frame) {
		return this;
	}

	public SuperToast setAnimations(int animations) {
		return this;
	}

	public SuperToast setColor(int color) {
		mColor = color;
		return this;
	}

	/** android.view.Gravity flags. */
	public SuperToast setGravity(int gravity) {
		mGravity = gravity;
		return this;
	}

	public void show() {
		TextView view = new TextView(mContext);
		view.setText(mText);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(mColor);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mContext.getResources().getDisplayMetrics());
		view.setPadding(pad, pad / 2, pad, pad / 2);
		Toast toast = new Toast(mContext);
		toast.setView(view);
		// Only short or long; the SuperToasts library keeps a toast up for the given milliseconds.
		toast.setDuration(mDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (mGravity != 0) {
			toast.setGravity(mGravity, 0, 0);
		}
		toast.show();
	}
}
