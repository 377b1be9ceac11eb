/*
 * Sends a receipt to the server for checking on a background thread, using its own HTTP code
 * rather than the shared fetcher. request() records the URL, handler and default callback, then
 * starts a thread. That thread's run() turns mParam into a JSON string, gzips it and posts the
 * bytes to User/AliCheckRecepit. The unzipped reply goes to the callback with code 0, or -1000 on
 * an I/O error. addParams must run before request(), since run() reads mParam.
 */
package waco.citylife.android.fetch;

import android.os.Handler;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.INetCallback;

public class AliCheckRecepitFetch extends BaseUserFetch implements Runnable {
	public AliCheckRecepitFetch() {
		super();
	}

	// 将文件转换成base64后的中间结果，转化为string用来传送
	String fileToStream(String rourceFilePath) {
		// Reads the file in 1024-byte blocks and appends Base64 text per block; on an exception
		// the trace is printed and whatever was appended so far is returned.
		StringBuffer sb = new StringBuffer();
		File rourcefFile = new File(rourceFilePath);
		FileInputStream in;
		try {
			in = new FileInputStream(rourcefFile);
			byte[] temp = new byte[1024];
			while ((in.read(temp)) != -1) {
				sb.append(Base64.encodeToString(temp, Base64.DEFAULT));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();

	}

	@Override
	protected void parse(JSONObject obj) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion("AliCheckRecepit");
		// These fields are read by run() on the new thread, so they must be set before start().
		callback = getDefaultCallback(handle);
		mHandle = handle;
		Thread thread = new Thread(this);
		thread.start();
	}

	public void addParams(String bm) {
		mParam.clear();
		Base64.encodeToString(bm.getBytes(), Base64.DEFAULT);
		mParam.put("Recepit", bm);
		String UID = UserSessionManager.getSessionID();
		mParam.put("SessionID", UID);
	}

	/**
	 * 接口直接返回的是一个map，通过这个函数将其转换为一个json对象的string形式
	 *
	 * @param params
	 * @return
	 */
	public String getJsonString(Map<String, Object> params) {
		String result = "";
		JSONObject object = new JSONObject();
		// Each map entry becomes one field of a single JSON object; a value that put rejects is
		// printed and skipped.
		Iterator<String> iter = params.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = params.get(key);

			try {
				object.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		result = object.toString();
		// 只记录参数名，不记录会话ID等参数值
		LogUtil.d("", "params object keys:" + params.keySet());
		return result;
	}

	/**
	 * 将压缩的的传送数据进行解压
	 *
	 * @param str
	 *            压缩后的数据
	 * @return 解压后的数据
	 * @throws IOException
	 */
	public String uncompress(String str) throws IOException {
		// null and empty input are returned unchanged, without any decompression.
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ISO-8859-1 maps each char back to exactly one byte, reversing how postData decoded the
		// reply bytes into text.
		ByteArrayInputStream in = new ByteArrayInputStream(
				str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString();
	}

	/**
	 * 对待传送的数据进行压缩
	 *
	 * @param data
	 *            待压缩的数据
	 * @return 压缩后的数据
	 * @throws IOException
	 */

	public byte[] gzipData(String data) throws IOException {
		ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
		GZIPOutputStream gZIPOutStream = new GZIPOutputStream(
				byteArrayOutStream);
		gZIPOutStream.write(data.getBytes());
		gZIPOutStream.flush();
		// Closing the gzip stream writes its trailer; the bytes are taken only after that, or the
		// compressed data would be incomplete.
		gZIPOutStream.close();
		byteArrayOutStream.close();
		byte[] workingData = byteArrayOutStream.toByteArray();
		return workingData;
	}

	/**
	 * 对指定的url post数据，并接受post返回的数据
	 *
	 * @param url
	 *            post的url地址
	 * @param data
	 *            post的数据
	 * @return 服务器端返回的数据
	 * @throws IOException
	 */
	public String postData(String url, byte[] data) throws IOException {
		String value = "";
		LogUtil.d(tag, "url:" + url);
		LogUtil.d(tag, "data:" + data.toString());
		URL requestUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection) requestUrl
				.openConnection();
		// Five-second connect timeout; no read timeout is set here, so a slow reply keeps the
		// worker thread waiting.
		con.setConnectTimeout(5 * 1000);
		con.setRequestMethod("POST");

		con.setRequestProperty("Content-type", "application/octet-stream");
		con.setRequestProperty("Accept-Encoding", " gzip, deflate");
		con.setRequestProperty("Connection", "keep-alive");
		con.setDoOutput(true);
		con.setDoInput(true);

		con.connect();
		// 写入
		OutputStream os = con.getOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		dos.write(data);
		dos.flush();
		dos.close();
		// 写完关掉
		int responseCode = con.getResponseCode();
		StringBuffer sb = new StringBuffer();
		// Only a 200 reply is read; any other code leaves sb empty, and uncompress then returns
		// the empty string.
		if (HttpURLConnection.HTTP_OK == responseCode) {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(con.getInputStream(), "ISO8859-1"));
			LogUtil.v("reader toString :", reader.toString());

			while (true) {
				String readLine = reader.readLine();
				if (readLine == null) {
					break;
				}
				sb.append(readLine);
			}
			reader.close();
		}

		con.disconnect();
		// The reply is treated as gzip data; content that is not gzip makes GZIPInputStream throw
		// IOException, which run() reports as -1000.
		value = uncompress(sb.toString());
		LogUtil.v(tag, " " + value);
		return value;

	}

	private String tag = "AliCheckRecepitFetch";
	INetCallback callback;
	UrlParse parse;
	Handler mHandle;

	@Override
	public void run() {
		String param = null;
		// result stays null if postData throws, so the error callback receives null.
		String result = null;
		try {
			param = getJsonString(mParam);
			result = postData(parse.toString(), gzipData(param));
			LogUtil.d(tag, "result:" + result);
			callback.callback(0, result);
		} catch (IOException e) {
			callback.callback(-1000, result);
			e.printStackTrace();
		}

	}

}
