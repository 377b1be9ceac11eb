package com.brabetix.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 创建文件，上级目录不存在时一并创建
	 */
	public static boolean createFile(File file) throws IOException {
		File parent = file.getParentFile();
		// A path with no parent, such as a bare file name, skips directory creation.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Returns false when the file already exists.
		return file.createNewFile();
	}

	/**
	 * 删除文件或文件夹(含其中全部内容)
	 */
	public static void delele(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			// Contents go first because a directory must be empty before it can be deleted.
			delAllFile(path);
		}
		file.delete();
	}

	/**
	 * 删除文件夹中的全部内容，保留文件夹本身
	 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null for plain files and for unreadable paths.
		if (files == null) {
			return;
		}
		for (File f : files) {
			delele(f.getPath());
		}
	}
}
