package waco.citylife.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WXUtil {

	/**
	 * Bitmap 转 PNG 字节（微信缩略图），needRecycle 为 true 时回收该 Bitmap
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has written the bytes; when needRecycle is true the
			// caller must not use bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
