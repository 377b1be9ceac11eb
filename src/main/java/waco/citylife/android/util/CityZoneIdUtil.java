/*
 * Normalizes a zone code. Four specific city codes ending in 0100 become the matching code ending
 * in 0000, and any other value, including 0 or a negative number, is returned unchanged.
 */
package waco.citylife.android.util;

public class CityZoneIdUtil {

    /**
     * 城市编号的编号:北京/上海/重庆/天津是以城市开头编号,其它地区的城市是编号,用区域编号来替代。
     * */
    public static int ZoneIDChanger(int mCityZoneId) {
        // 北京地区城市 编号
        if (mCityZoneId == 110100) {
            mCityZoneId = 110000;
        }
        // 上海 地区编号
        else if (mCityZoneId == 310100) {
            mCityZoneId = 310000;
        }
        // 重庆 地区编号
        else if (mCityZoneId == 500100) {
            mCityZoneId = 500000;
        }
        // 天津 地区编号
        else if (mCityZoneId == 120100) {
            mCityZoneId = 120000;
        }
        return mCityZoneId;
    }
}
