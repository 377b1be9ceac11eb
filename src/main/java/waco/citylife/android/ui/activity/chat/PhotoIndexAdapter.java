/*
 * Shows local image files as square thumbnails in a Gallery, one cell per stored path. Paths are
 * appended through addItemData or addNewBean. getView decodes each file at reduced size every time
 * a cell is shown.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.hi.R;

public class PhotoIndexAdapter extends BaseAdapter {
	private static final String TAG = "PhotoIndexAdapter";
	/**
	 * File paths in display order; GetList hands out this same list, so edits through it change
	 * what the adapter shows.
	 */
	List<String> mList = new ArrayList<String>();

	Integer mDefaultResource = R.drawable.head_launcher_little;
	int diswidth = 0;
	int spacing = 0;
	private LayoutInflater myInflater = null;
	Context mContext;


	class ViewHolder {
		ImageView image;
	}

	public PhotoIndexAdapter(
			Context ctx,
			int DisWidth,
			int Spacing
			) {
		
		diswidth = DisWidth;
		spacing = Spacing;
		mContext = ctx;
		
	}

	public int getCount() {
		return mList.size();
	}

	public void addItemData(String bean) {
		// Neither add method calls notifyDataSetChanged, so the caller must do so before the
		// Gallery shows the new path.
		mList.add(bean);
	}

	public String getItem(int arg0) {
		return mList.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Fits four cells into the display width after eight spacings; e.g. width 720 and spacing
		// 10 give (720 - 80) / 4 = 160 px squares.
		int width = (diswidth - spacing * 8) / 4 ;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			myInflater = LayoutInflater.from(mContext);
			convertView = myInflater.inflate(R.layout.shop_detail_gallery_item,
					null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(width,width);
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image view is looked up again on every call, so the cached holder saves no lookup.
		holder.image = (ImageView) convertView.findViewById(R.id.gallery_item);

		String bean = getItem(position);
		holder.image.setTag(bean);
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// decode a downsampled thumbnail from the local file path
		BitmapFactory.Options options=new BitmapFactory.Options();   
		 options.inSampleSize=6;   
		// decodeFile returns null when the path cannot be decoded, which leaves the cell blank;
		// decoding runs on the calling thread.
		Bitmap bitmap = BitmapFactory.decodeFile(bean,options);
		holder.image.setImageBitmap(bitmap);
		LogUtil.v(TAG, "bean info: " + bean);
		return convertView;
	}
	
	public void addNewBean(String bean) {

		mList.add(bean);

	}

	public List<String> GetList() {

		return mList;
	}
}
