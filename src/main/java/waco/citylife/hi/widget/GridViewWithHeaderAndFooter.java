package waco.citylife.hi.widget;

public class GridViewWithHeaderAndFooter extends android.widget.GridView {
	public GridViewWithHeaderAndFooter(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
