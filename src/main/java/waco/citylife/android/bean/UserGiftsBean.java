/*
 * Extends GiftBean with five public fields and no methods of its own.
 */
package waco.citylife.android.bean;

public class UserGiftsBean extends GiftBean{
	
	public int FromUID;
	public String UserPicUrl;
	public String FromNickName;
	public String Message;
	public Long CreateTimeStamp;
}
