/*
 * Holds a title, an icon value and text content for one honor item.
 */
package waco.citylife.android.bean;

public class HonorBean {

    public String title;

    public int icon;

    public String content;
}
