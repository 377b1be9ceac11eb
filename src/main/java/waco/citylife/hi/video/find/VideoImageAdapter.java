package waco.citylife.hi.video.find;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import waco.citylife.android.ui.activity.findphotofile.ImageBucketAdapter;
import waco.citylife.android.ui.activity.findphotofile.ImageBucketBean;
import waco.citylife.hi.R;

/**
 * 视频目录列表：每项显示目录中第一个视频的画面、目录名和视频数
 */
public class VideoImageAdapter extends ImageBucketAdapter {
	HashMap<String, Bitmap> mThumbs = new HashMap<String, Bitmap>();

	public VideoImageAdapter(Activity act, List<ImageBucketBean> list) {
		super(act, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		ImageBucketBean item = dataList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(item.count));
		// Every bucket must hold at least one video; an empty imageList throws here.
		String path = item.imageList.get(0).imagePath;
		// Made once per path on the calling thread and kept; a null result is cached as well, so a
		// failed path is not tried again.
		if (!mThumbs.containsKey(path)) {
			mThumbs.put(path, ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND));
		}
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(mThumbs.get(path));
		return convertView;
	}
}
