package waco.citylife.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * 读取 HttpURLConnection 的返回内容，返回头 Content-Encoding 含 gzip 时先解压
 */
public class HttpContainsCheck {

	public static String doGetResultString(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		String encoding = con.getContentEncoding();
		// Content-Encoding may be null. Any value containing "gzip" triggers decompression.
		if (encoding != null && encoding.contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		con.disconnect();
		// The body is always decoded as UTF-8, whatever charset the server names. The connection
		// is closed before this.
		return out.toString("UTF-8");
	}
}
