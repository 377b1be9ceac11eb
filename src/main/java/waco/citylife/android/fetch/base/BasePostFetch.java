package waco.citylife.android.fetch.base;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import waco.citylife.android.net.HeaderHelpUtil;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.ui.tools.hmac.HMACSHAUtil;
import waco.citylife.android.util.HttpContainsCheck;

/**
 * POST 请求基类：mParam 生成的 ReqMsg（JSON）gzip 压缩后作为正文发送，签名放在请求头 Sign。
 * 子类在 urlAppendRegion 中设置 parse（接口地址），返回结果按 Code/ErrorDesc 处理（见 BaseUserFetch）。
 */
public abstract class BasePostFetch extends BaseUserFetch implements Runnable {
	private static final String TAG = "BasePostFetch";

	protected UrlParse parse;
	INetCallback mCallback;

	final int ConnectTimeOut = 10000;
	final int ReadTimeOut = 30000;

	/** 设置接口地址 parse */
	public abstract void urlAppendRegion();

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	@Override
	public void request(Handler handle) {
		// urlAppendRegion runs before the thread starts, so parse is already set when run builds
		// the URL from it.
		urlAppendRegion();
		mCallback = getDefaultCallback(handle);
		// The request runs on its own thread, and its result reaches the handler only through
		// mCallback.
		new Thread(this).start();
	}

	@Override
	public void run() {
		String result = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(parse.toString()).openConnection();
			con.setConnectTimeout(ConnectTimeOut);
			con.setReadTimeout(ReadTimeOut);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			// Headers are set inside writeBody before getOutputStream is called, because the
			// connection accepts no headers once the body has begun.
			writeBody(con);
			result = HttpContainsCheck.doGetResultString(con);
			LogUtil.v(TAG, String.valueOf(result));
			mCallback.callback(0, result);
		} catch (IOException e) {
			e.printStackTrace();
			// I/O failure reports -1000; result is passed as it stands, null when the failure came
			// before the response was read.
			mCallback.callback(-1000, result);
		}
	}

	/**
	 * 写请求头和正文
	 */
	protected void writeBody(HttpURLConnection con) throws IOException {
		String reqMsg = getParams(mParam);
		// The signature covers the uncompressed JSON text, not the gzip bytes that are sent.
		HeaderHelpUtil.HttpURLConnectionSetHeader(con, HMACSHAUtil.HMACSHA1Encrypt(reqMsg));
		con.setRequestProperty("Content-Type", "application/octet-stream");
		GZIPOutputStream out = new GZIPOutputStream(con.getOutputStream());
		out.write(reqMsg.getBytes("UTF-8"));
		// Closing the gzip stream writes its trailer; without it the body ends truncated.
		out.close();
	}

	/**
	 * Bitmap 转 JPEG 字节
	 */
	protected byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 读取文件全部字节
	 */
	public static byte[] File2Bytes(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
