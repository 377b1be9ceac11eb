/*
 * Pairs an impression text with a count.
 */
package waco.citylife.android.bean;

public class ImpressionBean {
    public int num;
    public String Impression;
}
