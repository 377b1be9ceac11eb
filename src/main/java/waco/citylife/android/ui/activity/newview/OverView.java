package waco.citylife.android.ui.activity.newview;

public class OverView extends android.widget.LinearLayout {
	public OverView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
