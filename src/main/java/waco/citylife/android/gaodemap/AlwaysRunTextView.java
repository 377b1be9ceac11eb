package waco.citylife.android.gaodemap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动（跑马灯）的文字：不需要获得焦点
 */
public class AlwaysRunTextView extends TextView {

	public AlwaysRunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always reporting focus lets the marquee scroll even though the view never holds focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
