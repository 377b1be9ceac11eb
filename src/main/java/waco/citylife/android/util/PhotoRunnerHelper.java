package waco.citylife.android.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片方向：读取 EXIF 旋转角度，把图片转正
 */
public class PhotoRunnerHelper {

	/**
	 * 照片的旋转角度（0、90、180、270），读不到时为 0
	 */
	public static int getExifOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Flipped and transposed orientations fall through to 0. Only pure rotations are
			// handled.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap getNormalPic(Bitmap bitmap, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With angle 0 this may return the same bitmap object, so do not recycle the input without
		// checking. The filter flag smooths rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
