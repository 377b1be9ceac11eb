package waco.citylife.android.ui.activity.account.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import waco.citylife.android.util.HttpContainsCheck;

/**
 * 新浪微博发微博接口（statuses/update、statuses/upload），在后台线程请求，结果在主线程交给 RequestListener
 */
public class StatusesAPI {
	private static final String BOUNDARY = "----SinaFormBoundary";

	Context mContext;
	String mAppKey;
	Oauth2AccessToken mAccessToken;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whatever thread started
	 * the request.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/** 发文字微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		request("statuses/update.json", params(content, lat, lon), null, listener);
	}

	/** 发图片微博 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		ByteArrayOutputStream pic = new ByteArrayOutputStream();
		// The image is sent as JPEG at quality 85.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, pic);
		request("statuses/upload.json", params(content, lat, lon), pic.toByteArray(), listener);
	}

	Map<String, String> params(String content, String lat, String lon) {
		// LinkedHashMap keeps insertion order, so fields go out as source, access_token, status,
		// lat, long.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("source", mAppKey);
		params.put("access_token", mAccessToken.getToken());
		params.put("status", content);
		params.put("lat", lat);
		params.put("long", lon);
		return params;
	}

	/**
	 * pic 为 null 时表单提交，否则 multipart 提交（图片字段 pic）
	 */
	void request(final String path, final Map<String, String> params, final byte[] pic, final RequestListener listener) {
		// Runs on a new thread for each call; a null pic selects a form-encoded body, otherwise
		// multipart.
		new Thread() {
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(SinaConst.SINA_API + path).openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(30000);
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					DataOutputStream out;
					if (pic == null) {
						StringBuilder sb = new StringBuilder();
						for (Map.Entry<String, String> e : params.entrySet()) {
							// Values are URL-encoded as UTF-8, while keys are written as they are.
							sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
						}
						con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						out = new DataOutputStream(con.getOutputStream());
						out.write(sb.toString().getBytes("UTF-8"));
					} else {
						con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
						out = new DataOutputStream(con.getOutputStream());
						for (Map.Entry<String, String> e : params.entrySet()) {
							// Each part opens with "--" plus the boundary, and its headers end
							// with a blank line; the boundary must not occur in any value or in
							// the image bytes.
							out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
							out.write(e.getValue().getBytes("UTF-8"));
							out.writeBytes("\r\n");
						}
						out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n"
								+ "Content-Type: image/jpeg\r\n\r\n");
						out.write(pic);
						// "--" after the final boundary marks the end of the multipart body.
						out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
					}
					// The body is finished and closed before the response is read.
					out.close();
					final String result = HttpContainsCheck.doGetResultString(con);
					mHandler.post(new Runnable() {
						public void run() {
							listener.onComplete(result);
						}
					});
				} catch (final Exception e) {
					// Any failure, URL and encoding errors included, reaches onWeiboException
					// carrying only the message.
					mHandler.post(new Runnable() {
						public void run() {
							listener.onWeiboException(new WeiboException(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}
}
