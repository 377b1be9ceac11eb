/*
 * Fetches images over HTTP and can write them to external storage. downloadImage(URL) does the
 * network work, and both the String overload and run go through it, yielding null on any failure.
 * An instance holds one URL and, after run, the decoded bitmap. togetBipFormUrl calls run
 * directly, so the download happens on the caller's thread unless the instance is given to a
 * Thread. downloadStartImage downloads an image and saves it with storeInSD under a fixed file
 * name.
 */
package waco.citylife.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoadHelper implements Runnable {
    private static final String TAG = "BitmapLoadHelper";
    private static final int READ_TIMEOUT = 5 * 1000;
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int IO_BUFFER_SIZE = 1024;
    String mUrl;
    Bitmap mBmp;

    public BitmapLoadHelper(String url) {
        mUrl = url;
        mBmp = null;
    }

    public static void downloadStartImage(String url) {
        try {
            // Besides null, the literal text "null" is treated as no URL.
            if (url == null || url.equals("null"))
                return;
            URL u = new URL(url);
            String mBitmapPath = storeInSD(downloadImage(u), "start.jpg");
            LogUtil.v(TAG, "startImagePath: " + mBitmapPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static String storeInSD(Bitmap bitmap1, String picname) {
        // Files go to CityLife/tempImage under the external storage root. mkdir creates only that
        // last directory, so its parent must already exist.
        final String saveDir = Environment.getExternalStorageDirectory()
                + "/CityLife/tempImage";
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdir();
        }
        File imageFile = new File(file, picname);// 创建文件
        try {
            imageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imageFile);// 创建文件输出流
            bitmap1.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the bare file name is returned, not the full path, and it is returned even when
        // writing failed.
        return imageFile.getName();
    }

    /**
     * Download a bitmap from a URL.
     *
     * @param url The URL to fetch
     * @return the decoded bitmap, or null on failure
     */
    public static Bitmap downloadImage(String url) {
        Bitmap bitmap = null;
        try {
            URL u = new URL(url);
            bitmap = downloadImage(u);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Download a bitmap from a URL using HttpURLConnection.
     *
     * @param url The URL to fetch
     * @return the decoded bitmap, or null on failure
     */
    public static Bitmap downloadImage(URL url) {
        HttpURLConnection conn = null;
        BufferedInputStream in = null;
        Bitmap bitmap = null;
        try {

            // Both timeouts are 5 seconds, so a stalled server ends in a caught exception and a
            // null result.
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);  //连接超时时间
            conn.setReadTimeout(READ_TIMEOUT);  //读取超时时间
            in = new BufferedInputStream(conn.getInputStream(),
                    IO_BUFFER_SIZE);
            // getInputStream above already throws for HTTP error statuses, so this check only logs
            // success.
            if (conn.getResponseCode() == 200) {
                LogUtil.v(TAG, "HttpURLConnection " + " OK ");
            }
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

            int b;
            // Reads the body one byte at a time from the 1024-byte buffered stream, keeping it all
            // in memory before decoding.
            while ((b = in.read()) != -1) {
                dataStream.write(b);
            }
            final byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on both success and failure, and an error while closing is ignored.
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
        }
        return bitmap;
    }

    public Bitmap togetBipFormUrl() {
        // Runs the download on the calling thread and returns its result, which is null if the
        // download failed.
        run();
        if (mBmp != null)
            return mBmp;
        else
            return null;

    }

    @Override
    public void run() {
        mBmp = downloadImage(mUrl);
    }
}
