package waco.citylife.android.ui.activity.newview;

public class AsListView extends android.widget.ListView {
	public AsListView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
