package waco.citylife.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import waco.citylife.android.data.SystemConst;

/**
 * 列表数据的本地缓存：每个键一个文件（应用缓存目录下 config/），按缓存模式判断是否过期。
 */
public class CacheUtil {

	public enum ConfigCacheModel {
		/** 长期缓存：7 天 */
		CONFIG_CACHE_MODEL_LONG(7 * 24 * 3600 * 1000L);

		final long timeout;

		ConfigCacheModel(long timeout) {
			this.timeout = timeout;
		}
	}

	static File getFile(String key) {
		File dir = new File(SystemConst.appContext.getCacheDir(), "config");
		// Runs on every access. Its result is ignored when the directory already exists.
		dir.mkdirs();
		return new File(dir, key);
	}

	/**
	 * 读取缓存，不存在或已过期时返回 null
	 */
	public static String getUrlCache(String key, ConfigCacheModel model) {
		File file = getFile(key);
		// Age is judged by the file's modification time, so each setUrlCache restarts the timeout.
		if (!file.exists() || System.currentTimeMillis() - file.lastModified() > model.timeout) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0, len;
			// read may return fewer bytes than asked. The loop runs until the buffer is full or
			// the stream ends, and only the off bytes read are decoded.
			while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
				off += len;
			}
			in.close();
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Overwrites any earlier cache for the key. Write failures are only logged.
	 */
	public static void setUrlCache(String data, String key) {
		try {
			FileOutputStream out = new FileOutputStream(getFile(key));
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void clearCache(String key) {
		getFile(key).delete();
	}
}
