/*
 * Plain holder for one post's title, thumbnail and normal picture fields and creation time, with
 * flags for whether a thumbnail or image is present, both false by default.
 */
package waco.citylife.android.bean;

public class WeiboDataBean {
	public String title;
	public String thumbTitle;
	public String thumbPic;
	public String normalPic;
	public String createdTime;
	public boolean hasThumb = false;
	public boolean hasImage = false;
}
