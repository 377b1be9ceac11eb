/*
 * Holds SQL text over the T_SYSMSG table as static strings with no bound arguments; the unread
 * query returns READ=1 rows grouped by MSGID, so its count is the number of rows returned rather
 * than a COUNT column.
 */
package waco.citylife.android.table.sys;

public class SysTableSQL {
	/**
	 * 搜索全部系统消息
	 */
	public static String SEARCH_ALL_SYS_MSG = "SELECT * FROM T_SYSMSG";

	/**
	 * 搜索未读消息数量
	 */
	public static String SEARCHE_UNREAD_MSG_COUNT = "SELECT * FROM T_SYSMSG WHERE ( READ=1 ) group by MSGID ORDER BY CREATEDATE";

	/**
	 * 搜索系统消息
	 */
	public static String SEARCHE_SYS_MSG = "SELECT * FROM T_SYSMSG WHERE (MSGID > -1) group by MSGID ORDER BY CREATEDATE DESC";

	/**
	 * 搜索最新的系统消息
	 */
	public static String SEARCHE_LATEST_SYS_MSG = "SELECT * FROM T_SYSMSG WHERE (MSGID > -1) AND ( CreateDate  = (SELECT Max(CreateDate) FROM T_SYSMSG ) )";
}
