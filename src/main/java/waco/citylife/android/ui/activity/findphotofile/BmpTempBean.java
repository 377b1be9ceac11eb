package waco.citylife.android.ui.activity.findphotofile;

import android.graphics.Bitmap;

/**
 * 一张已选图片：原图路径、压缩后保存的路径和缩略图；新加入时为选中状态
 */
public class BmpTempBean {
	public String path;
	public String newPath;
	/**
	 * Filled from Bimp.map when the grid selection is confirmed.
	 */
	public Bitmap thubBmp;
	public boolean isSelect = true;
}
