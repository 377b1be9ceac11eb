package waco.citylife.android.ui.activity.newview;

public class SlipSwitchBtn extends android.view.View {
	public SlipSwitchBtn(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
