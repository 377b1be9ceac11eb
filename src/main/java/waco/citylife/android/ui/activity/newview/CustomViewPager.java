package waco.citylife.android.ui.activity.newview;

public class CustomViewPager extends android.support.v4.view.ViewPager {
	public CustomViewPager(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
