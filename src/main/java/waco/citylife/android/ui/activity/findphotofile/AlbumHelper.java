package waco.citylife.android.ui.activity.findphotofile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读出所有图片，按所在目录分组为相册
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	protected ContentResolver cr;
	List<ImageBucketBean> bucketList;

	/**
	 * Lazy singleton. init must run before the first getImagesBucketList, since cr is null until
	 * then.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * refresh 为 false 时使用上次读出的结果
	 */
	public List<ImageBucketBean> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildBucketList();
		}
		return bucketList;
	}

	protected List<ImageBucketBean> buildBucketList() {
		// Newest first, and the LinkedHashMap keeps buckets in first-seen order, so albums are
		// ordered by their most recent image.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		LinkedHashMap<String, ImageBucketBean> buckets = new LinkedHashMap<String, ImageBucketBean>();
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				item.oriental = cur.getInt(3);
				// Column indexes follow the projection order: 0 id, 1 path, 2 bucket name, 3
				// orientation.
				addToBucket(buckets, cur.getString(2), item);
			}
			cur.close();
		}
		return new ArrayList<ImageBucketBean>(buckets.values());
	}

	protected void addToBucket(LinkedHashMap<String, ImageBucketBean> buckets, String name, ImageItem item) {
		ImageBucketBean bucket = buckets.get(name);
		if (bucket == null) {
			bucket = new ImageBucketBean();
			bucket.bucketName = name;
			bucket.imageList = new ArrayList<ImageItem>();
			buckets.put(name, bucket);
		}
		bucket.imageList.add(item);
		bucket.count++;
	}
}
