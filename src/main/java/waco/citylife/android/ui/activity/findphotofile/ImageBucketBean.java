package waco.citylife.android.ui.activity.findphotofile;

import java.util.List;

/**
 * 一个相册（目录）及其中的图片；count 为 -1 时表示拍照入口
 */
public class ImageBucketBean {
	/**
	 * AlbumHelper keeps this equal to imageList.size(); -1 marks the camera entry.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
