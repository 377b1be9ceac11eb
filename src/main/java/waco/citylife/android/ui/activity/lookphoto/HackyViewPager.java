package waco.citylife.android.ui.activity.lookphoto;

public class HackyViewPager extends android.support.v4.view.ViewPager {
	public HackyViewPager(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
