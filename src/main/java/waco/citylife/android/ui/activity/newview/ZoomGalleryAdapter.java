package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.util.ImageLoaderHelper;

/**
 * ZoomGallery 的图片：每项一个图片地址，整屏显示
 */
public class ZoomGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList = new ArrayList<String>();
	private ImageLoader imageLoader = ImageLoaderHelper.getInstance().getImageLoader();

	public ZoomGalleryAdapter(Context context) {
		mContext = context;
	}

	public List<String> getList() {
		// Returns the live list. Callers add URLs here and then call notifyDataSetChanged.
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view is assumed to be an ImageView created below.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageLoader.displayImage(mList.get(position), iv);
		return iv;
	}
}
