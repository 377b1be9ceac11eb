package waco.citylife.android.fetch.base;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import waco.citylife.android.net.HeaderHelpUtil;
import waco.citylife.android.ui.tools.hmac.HMACSHAUtil;

/**
 * 带文件的 POST 请求：multipart/form-data，字段 ReqMsg 为 mTParam 生成的 JSON，
 * 其后每个文件一段，段名为 files 的键（与 FileList 中的 FileName 对应）。
 */
public abstract class BasePostByByteFetch extends BasePostFetch {

	protected Map<String, Object> mTParam = new LinkedHashMap<String, Object>();
	protected Map<String, File> files = new LinkedHashMap<String, File>();

	/**
	 * This text must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----CityLifeFormBoundary";

	@Override
	protected void writeBody(HttpURLConnection con) throws IOException {
		String reqMsg = getParams(mTParam);
		// The signature covers exactly the ReqMsg bytes sent below, so reqMsg must not change
		// after this.
		HeaderHelpUtil.HttpURLConnectionSetHeader(con, HMACSHAUtil.HMACSHA1Encrypt(reqMsg));
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		// writeBytes keeps only the low byte of each char, so header lines, keys and file names
		// must be ASCII. ReqMsg itself is written as UTF-8.
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"ReqMsg\"\r\n\r\n");
		out.write(reqMsg.getBytes("UTF-8"));
		out.writeBytes("\r\n");
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ entry.getValue().getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			// Each file is read wholly into memory before writing.
			out.write(File2Bytes(entry.getValue().getPath()));
			out.writeBytes("\r\n");
		}
		// The closing boundary carries a trailing "--".
		out.writeBytes("--" + BOUNDARY + "--\r\n");
		out.close();
	}
}
