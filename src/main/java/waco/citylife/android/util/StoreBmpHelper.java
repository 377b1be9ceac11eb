/*
 * Saves an image into the device gallery from one of three sources: the ImageLoader memory cache,
 * a remote URL, or a local file. storeBmp tries the cache first. Otherwise it downloads on a
 * background AsyncTask when the path contains "http", or decodes the path as a file. Every route
 * ends in storeInSDs, which inserts the bitmap into MediaStore, resolves the result to a file
 * path, and broadcasts a media scan.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.tools.DBBitmapDownLoader;

/**
 * 
 * 保存图片
 * 
 */
public class StoreBmpHelper {

	Context context;
	private File imageFile;

	private static final String TAG = null;

	public StoreBmpHelper(Context ctx) {
		context = ctx;
	}

	public void storeBmp(String path, ImageLoader imageLoader) {
		// Nothing is saved unless external storage is mounted; otherwise the user only sees a
		// toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Bitmap bitmap = ImageLoaderHelper.getFromcache(path, imageLoader);
			if (bitmap != null) {
				storeInSDs(context, bitmap);
			} else {
				// 从url下载图片
				if (path.indexOf("http") != -1) {
					DownLoadBitmapTask task = new DownLoadBitmapTask();
					task.execute(path);
				} else {
					// decodeFile returns null for a missing or unreadable file, which storeInSDs
					// then reports as a failure.
					Bitmap bitmap2 = BitmapFactory.decodeFile(path);
					storeInSDs(context, bitmap2);
				}
			}
		} else {
			ToastUtil.show(context, "您的手机还没装sd卡，无法保存", 500);
		}
	}

	private void storeInSDs(Context context, Bitmap res) {
		if (res == null) {
			ToastUtil.show(context, "保存图片失败！", 0);
		} else {
			// MediaStore.insertImage returns null when the insert fails, which is caught by the
			// empty check below.
			String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), res, "citylife", "citylife");
			LogUtil.e(TAG, " uriInfo :" + uri);
			if (StringUtil.isEmpty(uri)) {
				ToastUtil.show(context, "保存图片失败！", 0);
			} else {
				if (uri.startsWith("file://")) {
					int end = uri.length();
					uri = uri.substring(7, end);
					LogUtil.e(TAG, "new uri:" + uri);
				}
				String path = BitmapHelper.getFilePathByContentResolver(context, Uri.parse(uri));
				// The media scan broadcast makes the saved file show up in gallery apps.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uris = Uri.fromFile(new File(path));
				intent.setData(uris);
				context.sendBroadcast(intent);
				ToastUtil.show(context, "保存到相册成功", 0);
			}

		}
	}

	// 存到内存卡上
	private void storeInSD(Bitmap bitmap1) {
		File file = new File(SystemConst.IMAGE_DIR);
		if (!file.exists()) {
			// mkdir creates only the last path level, so the parent of IMAGE_DIR must already
			// exist.
			file.mkdir();
		}

		// Names are at one-second resolution, so two saves within the same second write to the
		// same file.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String rel = formatter.format(curDate);
		String fileNameRandom = rel;

		imageFile = new File(file, fileNameRandom + ".png");
		try {
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality argument of 50 has no effect.
			bitmap1.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	// 从url下载图片
	class DownLoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				int count = params.length;
				// Only the first argument is used. With no arguments the result is null, which
				// shows the failure toast.
				if (0 < count) {
					String urlString = params[0];
					URL u = new URL(urlString);
					bitmap = DBBitmapDownLoader.downloadImage(u);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap res) {
			// This runs on the UI thread, so showing a toast and inserting into the gallery happen
			// there.
			if (res == null) {
				ToastUtil.show(context, "图片下载失败。", 0);
			} else {
				storeInSDs(context, res);
			}
		}
	}
}
