package waco.citylife.android.ui.activity.findphotofile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import waco.citylife.hi.R;

/**
 * 相册列表的适配器：每项显示相册第一张图、名称和图片数；count 为 -1 的拍照入口显示相机图标
 */
public class ImageBucketAdapter extends BaseAdapter {
	protected Activity act;
	protected List<ImageBucketBean> dataList;
	BitmapCache cache;

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bmp, Object... params) {
			// 视图已被复用时不显示
			if (bmp != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bmp);
			}
		}
	};

	public ImageBucketAdapter(Activity act, List<ImageBucketBean> list) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache(act);
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView count = (TextView) convertView.findViewById(R.id.count);
		ImageBucketBean item = dataList.get(position);
		name.setText(item.bucketName);
		if (item.count == -1) {
			// The tag is cleared so a late thumbnail callback for this reused view is ignored.
			iv.setTag(null);
			iv.setImageResource(R.drawable.camera);
			count.setText("");
		} else {
			count.setText(String.valueOf(item.count));
			// Buckets built by AlbumHelper are created on their first image, so they always hold
			// at least one.
			ImageItem first = item.imageList.get(0);
			// The tag is set before loading so the callback can match the path against it.
			iv.setTag(first.imagePath);
			cache.displayBmp(first.imageId, iv, first.thumbnailPath, first.imagePath,
					first.oriental, callback);
		}
		return convertView;
	}
}
