package waco.citylife.android.ui.activity.newview;

public class CollapsibleTextView extends android.widget.LinearLayout {
	public CollapsibleTextView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
