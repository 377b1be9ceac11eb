package waco.citylife.android.util;

public class TextViewFixTouchConsume extends android.widget.TextView {
	public TextViewFixTouchConsume(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
