package waco.citylife.hi.widget;

public class BTViewPager extends android.support.v4.view.ViewPager {
	public BTViewPager(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
