/*
 * Builds image File paths under SystemConst.BASE_DIR/Photo, writes bitmaps into them, and reports
 * storage state and byte counts. getNoticeCacheImagePath and both saveMyBitmap overloads all go
 * through CreateNewPhotoFile(String), which makes sure the Photo folder exists and then returns a
 * File that is only a path until something writes to it. The size queries multiply a StatFs block
 * count by the block size. The external-storage variants return -1 when storage is not mounted.
 */
package waco.citylife.android.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import waco.citylife.android.data.SystemConst;

@SuppressLint("SimpleDateFormat")
public class SDcardFileHelper {

	public static final String TAG_NOTICE = "notice";

	private static final String TAG = "SDcardFileHelper";

	public static String getNoticeCacheImagePath(String companyID,
			long publishTime) {

		// 去文件夹里面找
		String path = null;
		// The cached notice image is looked up by a fixed name pattern. For example, companyID
		// "12" and publishTime 1000 give notice-12-1000.jpg. The result stays null when no such
		// file exists yet.
		File file = CreateNewPhotoFile(TAG_NOTICE + "-" + companyID + "-"
				+ publishTime);
		if (file.exists()) {
			path = file.getAbsolutePath();
		}
		Log.d(TAG, "path:" + path);
		return path;

	}

	/**
	 * 创建新照片文件
	 * 
	 * @return 照片文件
	 */
	public static File CreateNewPhotoFile() {
		// Names are built at one-second resolution, so two calls within the same second produce
		// the same name, and a later write replaces the earlier file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String photoName = sdf.format(new Date(System.currentTimeMillis()));
		return CreateNewPhotoFile(photoName);
	}

	/**
	 * 创建新照片文件
	 * 
	 * @param photoName
	 *            照片名称——文件名称
	 * @return 照片文件，失败时为null
	 */
	public static File CreateNewPhotoFile(String photoName) {
		File file = null;
		try {
			File sampleDir = Environment.getExternalStorageDirectory();
			// The app's cache directory is used instead when the external storage root cannot be
			// written.
			if (!sampleDir.canWrite()) {
				sampleDir = SystemConst.appContext.getCacheDir();
			}
			if (!sampleDir.exists()) {
				sampleDir.mkdirs();
			}
			CreatePhotoFolder();
			file = new File(SystemConst.BASE_DIR + "/Photo" + "/" + photoName
					+ ".jpg");
		} catch (Exception ex) {
			// Any exception is logged and the method returns null instead of a File.
			Log.e(TAG, "创建新照片文件失败！", ex);
		}
		return file;
	}

	/**
	 * 创建文件夹
	 */
	private static void CreatePhotoFolder() {
		String path = "";
		path = SystemConst.BASE_DIR + "/Photo";
		File f = new File(path);
		// The folder is created only when the path is not an existing regular file and nothing
		// exists there yet.
		if (!f.isFile()) {
			if (!f.exists()) {
				Log.v(TAG, "Make a dir.:" + path);
				f.mkdirs();
				Log.v(TAG, "Make a dir success? :" + f.mkdirs());
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param mBitmap
	 *            需要保存的图像
	 * @return 保存文件成功后，文件的路径地址
	 * @throws Exception
	 */
	public static String saveMyBitmap(Bitmap mBitmap) throws Exception {
		// A null name makes the overload below use a timestamp name.
		return saveMyBitmap(mBitmap, null);
	}

	/**
	 * 保存文件
	 * 
	 * @param mBitmap
	 *            需要保存的图像
	 * @param filename
	 *            文件名。需要去掉后缀名
	 */
	public static String saveMyBitmap(Bitmap mBitmap, String filename)
			throws Exception {
		File file = null;
		if (filename == null) {
			file = CreateNewPhotoFile();
		} else {
			file = CreateNewPhotoFile(filename);
		}

		FileOutputStream fOut = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		fOut.close();
		return file.getAbsolutePath();
	}

	/**
	 * 检测SD卡
	 */
	public static boolean checkSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
		return status.equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	/**
	 * 获取手机内部剩余存储空间
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The block size is widened to long before multiplying. For example, 4096-byte blocks
		// times 1,000,000 available blocks gives 4,096,000,000 bytes, which would overflow an int.
		return availableBlocks * blockSize;
	}

	/**
	 * 获取手机内部总的存储空间
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 获取SDCARD剩余存储空间
	 * 
	 * @return 无SD卡时为-1
	 */
	public static long getAvailableExternalMemorySize() {
		if (checkSDCard()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			// -1 separates "no card" from a card with 0 bytes free.
			return -1;
		}
	}

	/**
	 * 获取SDCARD总的存储空间
	 * 
	 * @return 无SD卡时为-1
	 */
	public static long getTotalExternalMemorySize() {
		if (checkSDCard()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}

}
