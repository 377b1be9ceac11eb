package waco.citylife.android.ui.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面间传递数据的内存池：按键（多为目标界面的类名）存取对象
 */
public class CacheDataPools {

	/**
	 * Static and unsynchronized. Entries are never removed, so values live until overwritten or
	 * the process ends.
	 */
	private static final Map<String, Object> mPools = new HashMap<String, Object>();

	public static void put(String key, Object value) {
		mPools.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key, Class<T> cls) {
		// cls is not checked. A wrong type fails with ClassCastException where the caller uses the
		// result.
		return (T) mPools.get(key);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(String key, Class<T> cls) {
		return (List<T>) mPools.get(key);
	}
}
