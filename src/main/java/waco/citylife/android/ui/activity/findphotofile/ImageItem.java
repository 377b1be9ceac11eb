/*
 * Serializable record for one media entry: id, thumbnail and full paths, selection flag, EXIF
 * orientation and video duration.
 */
package waco.citylife.android.ui.activity.findphotofile;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	/** 用来反应图片EXIF信息中的方向值 */
	public int oriental = 0;
	/** 当期类型为视频时为视频长度 */
	public long duration;
}
