package waco.citylife.hi.video.find;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import waco.citylife.android.ui.activity.findphotofile.AlbumHelper;
import waco.citylife.android.ui.activity.findphotofile.ImageBucketBean;
import waco.citylife.android.ui.activity.findphotofile.ImageItem;

/**
 * 从媒体库读出所有视频，按所在目录分组；ImageItem.duration 为视频长度
 */
public class VideoHelper extends AlbumHelper {
	private static VideoHelper instance;

	public static VideoHelper getHelper() {
		// Lazily created without locking.
		if (instance == null) {
			instance = new VideoHelper();
		}
		return instance;
	}

	@Override
	protected List<ImageBucketBean> buildBucketList() {
		// Newest first; the LinkedHashMap keeps buckets in the order they first appear, so each
		// bucket sits where its newest video does.
		Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION },
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		LinkedHashMap<String, ImageBucketBean> buckets = new LinkedHashMap<String, ImageBucketBean>();
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				// MediaStore duration, in milliseconds.
				item.duration = cur.getLong(3);
				addToBucket(buckets, cur.getString(2), item);
			}
			cur.close();
		}
		return new ArrayList<ImageBucketBean>(buckets.values());
	}
}
