package waco.citylife.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import waco.citylife.hi.R;

/**
 * 高度随宽度变化的图片：高 = 宽 × my_height / my_width；未设比例时按普通 ImageView 测量
 */
public class AutoHeightImage extends ImageView {

	private int mWidth, mHeight;

	public AutoHeightImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoHeightImage);
		mHeight = a.getInt(R.styleable.AutoHeightImage_my_height, 0);
		mWidth = a.getInt(R.styleable.AutoHeightImage_my_width, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0 && mHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Height spec is ignored: width 300 with my_width 4 and my_height 3 gives 225; integer
			// division rounds down.
			setMeasuredDimension(width, width * mHeight / mWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
