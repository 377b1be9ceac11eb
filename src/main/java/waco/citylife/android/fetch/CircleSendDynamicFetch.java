/*
 * Builds a request that publishes a new post to a circle and sends it on a background thread; the
 * post carries a circle ID, the session ID, a location, and optionally text, a JPEG image and a
 * voice clip. The caller first fills the inherited mParam map through one of the addParams
 * overloads, then calls request(handle). request sets the endpoint and callback and starts run on
 * a new thread. run serializes mParam with getParams, gzips it, POSTs it as an octet-stream,
 * stores the returned ID and reports a result code through callback.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.util.HttpContainsCheck;

/**
 * 发表新动态
 */

public class CircleSendDynamicFetch extends BaseUserFetch implements Runnable {
	/**
	 * Endpoint builder, created only in request; run reads it, so running this object without
	 * request first would fail and report -1000.
	 */
	UrlParse parse;
	/**
	 * Receives run's outcome: 0 on success, -1 when the reply contains the offline text, -1000 on
	 * any exception.
	 */
	INetCallback callback;
	private final String TAG = "CircleSendDynamicFetch";
	/**
	 * Set from the reply's "ID" field on the worker thread; optInt yields 0 when the field is
	 * missing or not numeric, and a failed post leaves the previous value.
	 */
	public int ID;
	Handler mHandle;
	private String tag = "Add_Dynamic";

	/**
	 * Reads the whole file into memory and returns it Base64-encoded; append runs only after a
	 * complete read, so a missing or unreadable file gives an empty string rather than partial
	 * data.
	 */
	String fileToStream(String rourceFilePath) {
		StringBuffer buffer = new StringBuffer();

		int count = 0;
		byte[] temp = new byte[1024];
		File rourcefFile = new File(rourceFilePath);
		try {
			FileInputStream in = new FileInputStream(rourcefFile);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int len;
			while ((len = in.read(temp)) != -1) {
				count += len;
				bytes.write(temp, 0, len);
			}
			in.close();
			buffer.append(Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

	/**
	 * Quality 100 is the JPEG maximum, and the whole encoded image is held in memory before it is
	 * Base64-encoded.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Kept empty; run reads the reply through getInfo instead.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"SendUserDynamic");
		callback = getDefaultCallback(handle);
		mHandle = handle;
		// The URL and callback are assigned before the thread starts so the worker sees them;
		// mParam must already be filled, because run reads it at once.
		new Thread(this).start();
	}

	/**
	 * Image-and-voice overload, which sends no Msg; FileList holds the image entry followed by the
	 * voice entry. Both entries sit inside the bm null check, so a null bitmap drops the voice
	 * clip too.
	 */
	public void addParams(Bitmap bm, String voicefileStr, String quanId,
			String voiceLen) {

		// Clearing first means only the last addParams call made before request is sent.
		mParam.clear();
		if (bm != null) {
			JSONArray mArray = new JSONArray();
			String stream = Base64.encodeToString(Bitmap2Bytes(bm),
					Base64.DEFAULT);
			JSONObject object1 = new JSONObject();
			try {
				object1.put("FileType", "6");
				object1.put("FileLen", "");
				object1.put("FileContext", stream);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 语音文件
			String voiceStream = "";
			try {
				voiceStream = Base64.encodeToString(BasePostFetch.File2Bytes(voicefileStr),
						Base64.DEFAULT);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			JSONObject voiceObj = new JSONObject();
			try {
				voiceObj.put("FileType", "7");
				voiceObj.put("FileLen", voiceLen);
				voiceObj.put("FileContext", voiceStream);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArray.put(object1);
			mArray.put(voiceObj);
			mParam.put("FileList", mArray.toString());
		}
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", quanId);
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		// Location comes from values saved in shared preferences; when none are saved, both
		// coordinates are sent as the string "0".
		if (mBean != null) {
			if (mBean.lat == 0 || mBean.lng == 0) {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			} else {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}
		} else {
			mParam.put("ALat", "0");
			mParam.put("ALng", "0");
		}

	}

	/**
	 * Text-only overload, which sends no FileList. String.valueOf turns a null Msg into the
	 * four-letter text "null" instead of omitting the field.
	 */
	public void addParams(String Msg, String quanId) {

		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Msg", String.valueOf(Msg));
		mParam.put("QuanID", quanId);
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		if (mBean != null) {
			if (mBean.lat == 0 || mBean.lng == 0) {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			} else {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}
		} else {
			mParam.put("ALat", "0");
			mParam.put("ALng", "0");
		}
	}

	/**
	 * Text-and-image overload; FileList holds a single image entry with an empty FileLen and is
	 * left out when bm is null.
	 */
	public void addParams(Bitmap bm, String Msg, String quanId) {

		mParam.clear();
		if (bm != null) {
			JSONArray mArray = new JSONArray();
			String stream = Base64.encodeToString(Bitmap2Bytes(bm),
					Base64.DEFAULT);
			JSONObject object1 = new JSONObject();
			try {
				object1.put("FileType", "6");
				object1.put("FileLen", "");
				object1.put("FileContext", stream);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArray.put(object1);
			mParam.put("FileList", mArray.toString());
		}
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Msg", String.valueOf(Msg));
		mParam.put("QuanID", quanId);

		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		if (mBean != null) {
			if (mBean.lat == 0 || mBean.lng == 0) {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			} else {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}
		} else {
			mParam.put("ALat", "0");
			mParam.put("ALng", "0");
		}
	}

	public byte[] gzipData(String url) throws IOException {
		byte[] result = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		GZIPOutputStream gzos = new GZIPOutputStream(os);
		// getBytes uses the platform default charset, so the same text can compress to different
		// bytes on devices with different defaults.
		gzos.write(url.getBytes());
		gzos.flush();
		// Closing the GZIP stream writes its trailer, so this must happen before toByteArray;
		// reading the buffer earlier would give a truncated stream.
		gzos.close();
		os.close();
		result = os.toByteArray();
		return result;
	}

	/**
	 * 解压缩
	 * 
	 * @throws IOException
	 */
	public String uncompress(String str) throws IOException {
		// Null or empty input is returned as is, without decompressing.
		if (str == null || str.length() == 0)
			return str;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(
				str.getBytes("iso-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString();
	}

	public String postData(String url, byte[] data) throws IOException {
		LogUtil.d(tag, "url:" + url);
		LogUtil.d(tag, "data:" + data.toString());

		URL requestUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection) requestUrl
				.openConnection();
		// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
		con.setConnectTimeout(5000);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-type", "application/octet-stream");
		con.setRequestProperty("Accept-Encoding", " gzip, deflate");
		con.setRequestProperty("Connection", "keep-alive");
		con.setDoOutput(true);
		con.setDoInput(true);
		con.connect();

		OutputStream os = con.getOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		dos.write(data);
		dos.flush();
		// Closing the stream ends the request body before the reply is read.
		dos.close();

		String text = HttpContainsCheck.doGetResultString(con);
		LogUtil.v(tag, " " + text);
		return text;
	}

	public void getInfo(String stream) throws Exception {
		JSONObject temp = new JSONObject(stream);
		// A reply that is not a JSON object throws here, and run then reports -1000 instead of 0.
		ID = temp.optInt("ID");
	}

	@Override
	public void run() {
		String re = null;
		try {
			String param = this.getParams(mParam);
			// the request contains the session id, so only its size is logged
			LogUtil.d(tag, "ReqMsg length:" + (param == null ? 0 : param.length()));
			re = postData(this.parse.toString(), gzipData(param));
			// A reply containing the server's "user is offline" text is passed on with code -1,
			// and ID is left unchanged.
			if (re.contains("用户已离线")) {
				callback.callback(-1, re);
			} else {
				getInfo(re);
				LogUtil.d(tag, "result:" + re);
				callback.callback(0, re);
			}
		} catch (IOException e) {
			// re is still null when the failure came before any reply, for example a connect
			// timeout. When getInfo failed, the received text is passed instead.
			callback.callback(-1000, re);
			e.printStackTrace();
		} catch (Exception e) {
			callback.callback(-1000, re);
			e.printStackTrace();
		}
	}

}
