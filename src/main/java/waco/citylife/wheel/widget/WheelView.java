package waco.citylife.wheel.widget;

public class WheelView extends android.view.View {
	public WheelView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
