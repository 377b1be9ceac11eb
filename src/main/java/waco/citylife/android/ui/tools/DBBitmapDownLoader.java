/*
 * Fetches an image over HTTP and decodes it into a Bitmap; the String overload parses the address
 * and passes the URL to the URL overload, and both return null instead of throwing when anything
 * fails.
 */
package waco.citylife.android.ui.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DBBitmapDownLoader {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 5000;

	public static Bitmap downloadImage(URL imageUrl) {
		HttpURLConnection urlConnection = null;
		Bitmap bitmap = null;

		try {
			// A non-HTTP URL makes this cast throw. Like a timeout or an I/O error, it is caught
			// below, and the method returns null.
			urlConnection = (HttpURLConnection) imageUrl.openConnection();
			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			// decodeStream yields null for data it cannot decode, which callers cannot tell apart
			// from a failed download.
			bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 下载网络图片
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static Bitmap downloadImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			URL _u = new URL(imageUrl);
			bitmap = downloadImage(_u);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
