package waco.citylife.android.ui.activity.findphotofile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabetix.util.NetWUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.data.SystemConst;

/**
 * 发布时已选的图片：list 为选中顺序，map 以原图路径为键
 */
public class Bimp {
	/**
	 * Static, so the selection survives across activities until something clears it.
	 */
	public static List<BmpTempBean> list = new ArrayList<BmpTempBean>();
	public static HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();

	/**
	 * 按网络缩小图片：网络状态为0时边长不超过1280，否则不超过800
	 */
	public static Bitmap revitionImageSizeCareNet(String path) throws IOException {
		int max = NetWUtil.getNetworkState(SystemConst.appContext) == 0 ? 1280 : 800;
		return revitionImageSize(path, max);
	}

	/**
	 * 缩小图片，边长不超过1000
	 */
	public static Bitmap revitionImageSizes(String path) throws IOException {
		return revitionImageSize(path, 1000);
	}

	/**
	 * 采样率按2的倍数增大，直到宽高都不超过max
	 */
	private static Bitmap revitionImageSize(String path, int max) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// outWidth stays non-positive when the file cannot be decoded, for example when it is
		// missing or not an image.
		if (options.outWidth <= 0) {
			throw new IOException("cannot decode " + path);
		}
		int sample = 1;
		// Doubles until both sides fit: a 4000x3000 image with max 1000 gives sample 4, which is
		// 1000x750.
		while (options.outWidth / sample > max || options.outHeight / sample > max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
