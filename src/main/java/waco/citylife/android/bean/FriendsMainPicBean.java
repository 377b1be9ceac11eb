/*
 * Pairs a picture URL with an integer flag; neither is parsed or set here.
 */
package waco.citylife.android.bean;

public class FriendsMainPicBean {

	public String IconPicUrl;
	
	public int flag;
}
