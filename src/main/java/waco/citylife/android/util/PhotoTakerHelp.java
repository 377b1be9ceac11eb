/*
 * Gets a Bitmap from a result Intent and writes a Bitmap as a PNG file in a fixed folder on
 * external storage. Reading prefers the "data" extra and falls back to decoding the file at the
 * Intent's Uri path, with a toast if both fail. Saving returns the written file's path, or an
 * empty string on any error.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoTakerHelp {

	/**
	 * 
	 * @Title: getBitmapFromBundler
	 * @Description: 解析返回参数，获取图片数据
	 * @param data
	 * @return 返回Bitmap 对象
	 */
	public static Bitmap getBitmapFromBundler(Context context,Intent data) {
		Bitmap photo = null;
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			photo = (Bitmap) bundle.get("data");
		}

		
		// The fallback decodes the Uri's path directly as a file path; if that yields null, a
		// toast is shown and null is still returned.
		if (photo == null) {
			Uri uri = data.getData();
			photo = BitmapFactory.decodeFile(uri.getPath());
			if (photo == null) {
				ToastUtil.show(context, "获取图像失败", Toast.LENGTH_LONG);
			}
		}
		return photo;
	}


	/**
	 * 
	 * @Title: savePhotoInSDCard
	 * @Description: 将数据保存到sdcard
	 * @param bitmap
	 * @return 保存成功返回文件路径/保存失败返回空字符串
	 */
	public static String savePhotoInSDCard(Bitmap bitmap,
			String fileSaveName) {
		String pictureDir = "";
		ByteArrayOutputStream byteArrayOutputStream = null;
		// 保存图片至sdcard
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// The whole image is PNG-encoded into memory first; PNG is lossless, so the quality
			// argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
			byte[] bytes = byteArrayOutputStream.toByteArray();
			String dirPath = Environment
					.getExternalStorageDirectory() + "/CityLife/tempImage";
			File file = new File(dirPath);
			if (!file.exists()) {
				// mkdirs creates any missing parent directory levels too.
				file.mkdirs();
			}
			file = new File(dirPath, fileSaveName);
			// Any existing file with this name is removed so the new PNG replaces it.
			file.delete();
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			pictureDir = file.getPath();
			// The finally block still runs after this return; closing bos there flushes the
			// buffered bytes to the file.
			return pictureDir;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a caught exception, so pictureDir is still empty here.
		return pictureDir;
	}
}
