package waco.citylife.android.ui.activity.newview;
public abstract class ZoomGalleryAdapter extends android.widget.BaseAdapter {}
