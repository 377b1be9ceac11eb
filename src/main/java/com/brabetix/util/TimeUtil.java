/*
 * Converts between epoch timestamps and display strings, mostly by building a new SimpleDateFormat
 * on each call and formatting a Date. Each method that formats first sets the JVM-wide default
 * time zone to UTC. Output is therefore the UTC wall clock, and once any of them has run, every
 * later default-zone user in the process sees UTC, including the parsers here and the Calendar in
 * getTimeHHSS. Most methods take seconds and multiply by 1000, but a few take milliseconds
 * directly. Beijing time comes from adding eight hours to the instant and then formatting it in
 * UTC. getTimeHHSS combines the year, month and day formatters to pick a relative label.
 */
package com.brabetix.util;

import android.text.format.Time;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    final public static String PATTERN_FULL_CHINA_TIME = "MM月dd日 HH:mm:ss";
    final public static String PATTERN_FULL_CHINA_TIME_MONTH = "MM-dd";
    final public static String PATTERN_FULL_CHINA_TIME_YEAR = "yyyy";
    final public static String PATTERN_FULL_CHINA_TIME_MONTHS = "MM";
    final public static String PATTERN_FULL_CHINA_TIME_DAY = "dd";
    final public static String PATTERN_FULL_CHINA_TIME_HOURS = "HH";
    final public static String PATTERN_FULL_CHINA_TIME_MINUTES = "mm";
    final public static String PATTERN_FULLS_CHINA_TIME = "yyyy年MM月dd日 HH:mm";
    final public static String PATTERN_FULL_CHINA_TIME_HOURSEMINUTE = "HH:mm";
    final public static String PATTERN_FULL_CHINA_TIME_diffence = "yyyy-MM-dd";
    final public static String PATTERN_FULL_CHINA_TIME_SIMPLE = "MM-dd HH:mm";
    /**
     * Milliseconds per hour, 3,600,000; eight of these (28,800,000 ms) make the Beijing offset
     * added in getWeiboBJTimeFormStr.
     */
    final static int HourUnit = 1000 * 60 * 60;// 转换成小时的单位
    public static final String TAG = "TimeUtil";

    /**
     * Input is epoch seconds as text; a non-numeric string throws NumberFormatException. For
     * example "60" becomes 60,000 ms and formats as the epoch day at "00:01:00".
     */
    public static String getTimeStr(String mString) {
        long times = Long.parseLong(mString);
        // SimpleDateFormat takes the default zone when it is constructed, so this call must come
        // before the constructor on the next line.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(times * 1000));
    }

    /**
     * Unlike getTimeStr(String), a null or non-numeric input is swallowed and leaves times at 0,
     * so the epoch date is returned instead of an exception.
     */
    public static String getTimediffence(String mString) {
        long times = 0;

        try {
            times = Long.parseLong(mString);
        } catch (Exception e) {
        }
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(times * 1000));
    }

    public static String getTimeHourseMinute(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(times * 1000));
    }

    /**
     * Takes milliseconds, not seconds: there is no ×1000 here, unlike getTimeNoSS.
     */
    public static String getTimeNoSS1(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(times));
    }

    public static String getTimeNoSS(String mString) {
        long times = Long.parseLong(mString);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(times * 1000));
    }

    public static String getTimeStr(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME);
        return format.format(new Date(times * 1000));
    }

    /**
     * Same seconds input as getTimediffence(long), but with dots as the separators.
     */
    public static String getTimeDiffence(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(times * 1000));
    }

    public static String getTimediffence(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(times * 1000));
    }

    public static String getTimediffences(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(new Date(times * 1000));
    }

    public static String getTimeStrSimple(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_SIMPLE);
        return format.format(new Date(times * 1000));
    }

    public static String getTimeStrMonth(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_MONTH);
        return format.format(new Date(times * 1000));
    }

    /**
     * Takes milliseconds and returns only the two-digit UTC hour.
     */
    public static String getTimeStrhours(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_HOURS);
        return format.format(new Date(times));
    }

    public static String getTimeStrDay(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_DAY);
        return format.format(new Date(times * 1000));
    }

    /**
     * Same output as getTimeStrDay, but the input is milliseconds rather than seconds.
     */
    public static String getTimeStrDays(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_DAY);
        return format.format(new Date(times));
    }

    public static String getTimeStrMonths(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_MONTHS);
        return format.format(new Date(times * 1000));
    }

    public static String getTimeStrYear(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_YEAR);
        return format.format(new Date(times * 1000));
    }

    /**
     * Milliseconds in, two-digit minute out.
     */
    public static String getTimeStrminutes(long mString) {
        long times = mString;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME_MINUTES);
        return format.format(new Date(times));
    }

    /**
     * The pattern has no year field, so the parsed date falls in the epoch year, in whatever
     * default zone is current. For example "01月01日 00:00:10" under UTC gives 10. A ParseException
     * returns 0.
     */
    public static long getTimeFormStr(String time) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_CHINA_TIME);
        Date date;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime() / 1000;
    }

    /**
     * Same as getTimeFormStr, but the pattern includes the year and stops at minutes, so the
     * seconds of the result are always 0.
     */
    public static long getTimeFormStrfulls(String time) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULLS_CHINA_TIME);
        Date date;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime() / 1000;
    }

    /**
     * The argument is a date string, not a number: new Date(String) parses it with the deprecated
     * Date.parse and throws IllegalArgumentException if the text cannot be read. The result is
     * then printed in UTC.
     */
    public static String getWeiboTimeFormStr(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
    /**
     * 微博的时间根据一个时间长串转为北京时间
     */
    public static String getWeiboBJTimeFormStr(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Date mDate = new Date(time);
        // Shifts the instant forward eight hours so that the UTC formatter shows the UTC+8 clock.
        // For example, 00:00:00 UTC prints as "08:00:00".
        long times = mDate.getTime() + HourUnit * 8;
        LogUtil.e("时间转换","mDate.getTime():"+mDate.getTime() + " mDate.getTime()+HourUnit*8:" + times);
        mDate = new Date(times);
        return format.format(mDate);
    }

    public static String getWeiboTimeFormStrOnlyHours(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(time));
    }

    /**
     * Time in GMT, with toMillis(true) ignoring daylight saving, gives the real epoch
     * milliseconds. The eight-hour shift then makes the value a Beijing-clock reading rather than
     * a true epoch. At epoch 0 this returns 28800.
     */
    public static long getCurrentTime() {
        Time t;
        t = new Time("GMT");
        t.setToNow();
        long mTime = (t.toMillis(true) + (1000) * 60 * 60 * 8);
        // The compound assignment divides in place, so the returned value is in seconds.
        return mTime /= 1000;

    }

    /**
     * Same shifted value as getCurrentTime, but kept in milliseconds.
     */
    public static long getCurrentTimeMini() {
        Time t;
        t = new Time("GMT");
        t.setToNow();
        long mTime = t.toMillis(true) + (1000) * 60 * 60 * 8;
        return mTime;

    }

    public static String getCurrentBJTimeStr() {
        // Already shifted by getCurrentTime, so formatting in UTC prints Beijing wall-clock time.
        long times = getCurrentTime();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(times * 1000));
    }

    /**
     * 联网读取网站的日期时间
     */
    public static long getNetTime() throws Exception {
        // URLConnection.getDate reads the HTTP Date response header as epoch milliseconds and
        // yields 0 when the header is absent. The connection is opened on the calling thread, and
        // network failures propagate as exceptions.
        URL url = new URL("http://www.bjtime.cn");
        URLConnection uc = url.openConnection();// 生成连接对象
        uc.connect(); // 发出连接
        long ld = uc.getDate(); // 读取网站日期时间
        new Date(ld);
        return ld;

    }

    /*
     * 根据秒级时间戳返回显示文字：往年为完整日期，今天、昨天带时分，其余为月日时分
     */
    public static String getTimeHHSS(String CreateDate) {
        // An empty or non-numeric CreateDate leaves time at 0. The epoch then always lands in an
        // earlier year and takes the full-date branch, giving a date with "00:00".
        long time = 0;
        if (!StringUtil.isEmpty(CreateDate)) {
            try {
                time = Long.valueOf(CreateDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String mString = "";
        // Calendar reads the default zone at this moment, while the helpers below set UTC
        // themselves. The two agree only if UTC was already the default.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, which is why the comparisons below use month + 1 against
        // the 1-based "MM" value.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int tempYear = Integer.valueOf(getTimeStrYear(time));
        int tempMonth = Integer.valueOf(getTimeStrMonths(time));
        int tempDay = Integer.valueOf(getTimeStrDay(time));
        if (year - tempYear > 0) {
            mString = getTimeNoSS(String.valueOf(time));
        } else if (year == tempYear && month + 1 == tempMonth && day == tempDay) {
            mString = "今天 " + getTimeHourseMinute(time);
        } else if (year == tempYear && month + 1 == tempMonth && day - 1 == tempDay) {
            mString = "昨天 " + getTimeHourseMinute(time);
        } else {
            mString = getTimeStrSimple(time);
        }
        return mString;
    }
}
