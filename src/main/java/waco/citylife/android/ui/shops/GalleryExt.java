package waco.citylife.android.ui.shops;

public class GalleryExt extends android.widget.Gallery {
	public GalleryExt(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
