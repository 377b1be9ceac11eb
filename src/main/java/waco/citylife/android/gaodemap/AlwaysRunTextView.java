package waco.citylife.android.gaodemap;

public class AlwaysRunTextView extends android.widget.TextView {
	public AlwaysRunTextView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
