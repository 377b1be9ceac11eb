package waco.citylife.android.ui.activity.newview;

public class RefreshableView extends android.widget.LinearLayout {
	public RefreshableView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
