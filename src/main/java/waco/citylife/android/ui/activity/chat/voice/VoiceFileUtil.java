/*
 * Caches voice clips as <id>.amr files under a voice subfolder and swaps remote addresses for
 * local paths once a complete copy exists. One entry point returns a cached path or starts a
 * background download for next time. The other downloads on the caller's thread. Both use
 * download, which writes a .tmp file and renames it only after the whole stream is read.
 */
package waco.citylife.android.ui.activity.chat.voice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;

/**
 * 语音文件缓存在 voice_file_path 下的子目录，文件名为消息或动态的ID
 */
public class VoiceFileUtil {

	/**
	 * 已缓存时返回本地文件；否则在后台下载以备下次使用，返回""（调用者直接播放网络地址）
	 */
	public static String WriteVoiceFileFroomService(final String url, int id, String folder) {
		final File file = new File(SystemConst.voice_file_path + "/" + folder, id + ".amr");
		// File.length is 0 for a missing file, and because of the .tmp rename only complete
		// downloads carry this name.
		if (file.length() > 0) {
			return file.getAbsolutePath();
		}
		new Thread() {
			public void run() {
				download(url, file);
			}
		}.start();
		return "";
	}

	/**
	 * 在取消息的线程中下载，成功后 FileUrl 改为本地文件
	 */
	public static void WriteVoiceFileFroomService(MsgBean msg, String folder) {
		File file = new File(SystemConst.voice_file_path + "/" + folder, msg.MsgID + ".amr");
		// The download runs only when no cached copy exists; on failure FileUrl keeps the remote
		// address.
		if (file.length() > 0 || download(msg.FileUrl, file)) {
			msg.FileUrl = file.getAbsolutePath();
		}
	}

	private static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// The rename result is returned, so a failed rename also counts as a failed download.
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}
}
