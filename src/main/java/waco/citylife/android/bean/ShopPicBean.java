/*
 * Adds a shop ID to the fields inherited from PicBean.
 */
package waco.citylife.android.bean;

public class ShopPicBean extends PicBean{

	/**
	 * 商家ID
	 */
	public int ShopID;
	 
}
