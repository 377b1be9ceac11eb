/*
 * Reports whether external storage is mounted, returning true only for MEDIA_MOUNTED and not for
 * read-only or removed media.
 */
package waco.citylife.android.util;

import android.os.Environment;

public class CheckSDUtil {

    /**
     * 判断SD卡是否存在。
     *
     * @return true：存在,false：不存在。
     */
    public static boolean CheckSD() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }
}
