/*
 * Holds a Sex value defaulting to UNKOWN (-1), with constants 1 and 2 for the two sexes.
 */
package waco.citylife.android.bean;

/**
 * Nothing here checks that Sex matches one of the constants.
 */
public class SexBean {
    public int Sex = -1;
    public static final int BOY = 1;
    public static final int GIRL = 2;
    public static final int UNKOWN = -1;
}
