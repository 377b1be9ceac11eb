/*
 * Converts bitmaps to and from text. The Base64 pair encodes PNG or JPEG bytes at quality 100 and
 * decodes them back with BitmapFactory, catching any exception and returning null. bitmapToString
 * and getDrawableToString instead carry raw PNG bytes inside a String through the ISO-8859-1
 * charset and rebuild a Drawable from it.
 */
package waco.citylife.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class BitmapGetUtil {
	//	Base64字符串转换为图片
	public static Bitmap stringtoBitmap(String string) {
		// Delegates directly to Base64StringtoBitmap, so both names behave the same.
		return Base64StringtoBitmap(string);
	}

	public static Bitmap Base64StringtoBitmap(String string) {
		Bitmap bitmap = null;
		// Malformed Base64, or bytes BitmapFactory cannot decode, end with null being returned.
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			if (bitmapArray == null) {
				LogUtil.e("decode error", "bitmaparray is null");
			}
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String bitmaptoBase64String(Bitmap bitmap) {
		String string = null;
		try {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String bitmaptoBase64StringJPG(Bitmap bitmap) {
		String string = null;
		try {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}


	//转换为字符串
	public static String bitmapToString(Bitmap bitmap) {
		String string = null;
		if (bitmap == null) {
			string = null;
		} else {
			ByteArrayOutputStream os;
			os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			// Turns raw PNG bytes into text with ISO-8859-1, which maps every byte to one char,
			// so getDrawableToString can rebuild the image from it.
			string = new String(os.toByteArray(), Charset.forName("ISO-8859-1"));
		}
		return string;
	}

	// 由字符串生成Drawable
	public static Drawable getDrawableToString(String string) {
		// A null string throws NullPointerException here, whereas bitmapToString maps a null
		// bitmap to null.
		byte[] b = string.getBytes(Charset.forName("ISO-8859-1"));
		Drawable drw = Drawable.createFromStream(new ByteArrayInputStream(b), "articleImage");
		return drw;
	}

}
