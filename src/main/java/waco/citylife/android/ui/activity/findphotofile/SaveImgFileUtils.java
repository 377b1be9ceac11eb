package waco.citylife.android.ui.activity.findphotofile;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import waco.citylife.android.data.SystemConst;

/**
 * 发布前压缩过的图片存放在临时目录，发布完成后整个删除
 */
public class SaveImgFileUtils {
	public static final String SDPATH = SystemConst.BASE_DIR + "/formats/";

	/**
	 * 保存为 SDPATH/name.jpg，返回文件路径；失败时返回 null
	 */
	public static String saveBitmap(Bitmap bm, String name) {
		try {
			File dir = new File(SDPATH);
			dir.mkdirs();
			// A file with the same name is overwritten.
			File f = new File(dir, name + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除临时目录下的所有文件
	 */
	public static void deleteDir() {
		// Only files directly in the folder are removed. listFiles is null when the folder does
		// not exist.
		File[] files = new File(SDPATH).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
