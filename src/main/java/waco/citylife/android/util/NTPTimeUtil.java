/*
 * Estimates the clock offset between this device and a server from the four timestamps of one
 * request/response exchange, saves it in SharePrefs, and adds the saved offset to the local clock
 * to produce server-time stamps. The getServerTime overloads that take timestamps compute and save
 * a fresh offset. The other methods only read the last saved offset, which is 0 until one is
 * saved. Callers share one instance through getInstance.
 */
package waco.citylife.android.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

public class NTPTimeUtil {
	static NTPTimeUtil instance;

	final String GET_SERVER_TIME_OFFSET = "get_server_time_offset";

	public static NTPTimeUtil getInstance() {
		if (null == instance) {
			instance = new NTPTimeUtil();
		}
		return instance;
	}

	/**
	 * 获得偏移量=[(t2-t1)+(t3-t4)]/2
	 * 
	 * @param T1
	 *            客户端发出请求时间
	 * @param T2
	 *            服务端收到请求时间
	 * @param T3
	 *            服务端回复时间
	 * @param T4
	 *            客户端收到回复时间
	 * @return 偏移量时间
	 */
	public long getOffset(final Context context, long T1, long T2, long T3, long T4) {
		LogUtil.e("NTPTimeUtil", "getOffset:\nt1:" + T1 + "\nt2:" + T2 + "\nt3:" + T3 + "\nt4:" + T4);
		// Example: T1=1000, T2=1600, T3=1700, T4=1300 gives (600 + 400) / 2 = 500, so the server
		// clock runs 500 ahead; long division truncates odd sums toward zero.
		long offset=((T2 - T1) + (T3 - T4)) / 2;
		setOffset(context, offset);
		return offset;
	}
	
	/**
	 * 获得服务器时间T5=T4+OFFSET
	 * 
	 * @param T1
	 * @param T2
	 * @param T3
	 * @param T4
	 * @return 根据服务器时间重新设定的单位到毫秒的long型时间值
	 */
	public long getServerTime(Context context, long T1, long T2, long T3, long T4) {
		long offset = getOffset(context, T1, T2, T3, T4);
		// With the example above, 1300 + 500 = 1800, the server's time when the reply arrived.
		long t5 = T4 + offset;
		return t5;
	}

	public long getServerTime(Context context, long T1, String T2str, String T3str, long T4) {
		long T2 = 0;
		long T3 = 0;
		try {
			// If a string cannot be parsed, the saved offset is kept and used instead.
			T2 = Long.valueOf(T2str);
			T3 = Long.valueOf(T3str);
		} catch (Exception e) {
			e.printStackTrace();
			return T4 + getOffset(context);
		}

		long offset = getOffset(context, T1, T2, T3, T4);
		long t5 = T4 + offset;
		return t5;
	}
	


	
	/** 根据系统时间和偏移量获取时间戳并转换为String */
	public String getServerTime(Context context) {
		long offset=getOffset(context);
		return getServerTimeStr(context, offset);
	}
	
	public long getServerTimeLongMilis(Context context){		
		long offset=getOffset(context);
		return getServerTimeLong( context,  offset);
	}

	
	/** 根据系统时间和偏移量获取时间戳并转换为long型 单位秒 */
	public long getServerTimeLong(Context context) {
		// Dividing by 1000 truncates to whole seconds, e.g. 1800999 ms becomes 1800.
		return getServerTimeLongMilis(context)/1000;
	}

	
	/** 根据偏移量offset获取时间戳并转换为String */
	public String getServerTimeStr(Context context,long offset) {
		// This string is in milliseconds, because it uses the millisecond overload, unlike the
		// seconds returned by the one-argument getServerTimeLong.
		return String.valueOf(getServerTimeLong(context, offset));
	}
	
	/** 根据偏移量offset获取时间戳并转换为long型 单位毫秒*/
	public long getServerTimeLong(Context context,long offset) {
		return TimeUtil.getCurrentTimeMini() + offset;
	}
	
	/** 保存偏移量 */
	public void setOffset(Context context,long offset) {
		SharePrefs.set(context, GET_SERVER_TIME_OFFSET, offset);
	}

	/** 读取偏移量 */
	public long getOffset(Context context) {
		// Defaults to 0 when nothing was saved, so callers then get the unadjusted device time.
		long offset = SharePrefs.get(context, GET_SERVER_TIME_OFFSET, 0L);
		return offset;
	}
}
