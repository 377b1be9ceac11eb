package waco.citylife.hi.widget;

public class AutoHeightImage extends android.widget.ImageView {
	public AutoHeightImage(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
