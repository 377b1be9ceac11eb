package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 商户介绍页顶部的 ViewPager
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Behaves exactly like ViewPager. Only the layout constructor exists.
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
