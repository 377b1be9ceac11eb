package waco.citylife.android.sqlite;

/**
 * Sqliter 常量文件
 */
public class SQLiterConst
{
    /** Sqliter 版本 */
    public static final int    VERSION          = 9;
    /** sqliter 数据库名称 */
    public static final String NAME             = "NCDB";
    /** sqliter 数据库路径 */
    public static final String PATH             = "/data/data/waco.citylife.android/databases/";
    /**
     * Result codes passed to ISqliteCallback: 0 on success, -100 on failure.
     */
    public static final int    ERROR_CODE_SUCCESS = 0;
    /** 错误 */
    public static final int    ERROR_CODE_ERROR   = -100;
}
