/*
 * Plain holder for one user trends entry: poster details, like state (0 by default) and an
 * initially empty, non-null picture list.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;

public class UserTrendsBean {
	public int ID;
	public int UID;
	public String BigPicUrl;
	public long ModDate;
	public String IconPicUrl;
	public String Nickname;
	public int Sex;
	public int LikeNum;
	public int LikeStatus = 0;
	public ArrayList<PicBean> PicList = new ArrayList<PicBean>();

}
