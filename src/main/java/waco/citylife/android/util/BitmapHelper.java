package waco.citylife.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 图片读取与压缩
 */
public class BitmapHelper {

	/** 质量压缩，见 BitmapCompUtil.compressImage */
	public static Bitmap compressImage(Bitmap image) {
		return BitmapCompUtil.compressImage(image);
	}

	/**
	 * 从 Uri 读取图片，失败返回 null
	 */
	public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// Returns null both when the data cannot be decoded and, through the catch, when the
			// Uri cannot be opened.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 媒体库 Uri 对应的文件路径
	 */
	public static String getFilePathByContentResolver(Context context, Uri uri) {
		String path = null;
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				// Column 0 is DATA, the only projected column. path stays null when the cursor is
				// null or empty.
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}
}
