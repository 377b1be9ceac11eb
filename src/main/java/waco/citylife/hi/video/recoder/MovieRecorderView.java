package waco.citylife.hi.video.recoder;

public class MovieRecorderView extends android.widget.LinearLayout {
	public MovieRecorderView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
