package waco.citylife.android.ui.activity.newview;

public class UnScrollGridView extends android.widget.GridView {
	public UnScrollGridView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
