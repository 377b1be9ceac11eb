package waco.citylife.android.bean;

/**群集合牌实体bean
 * @param ID : ID
 * @param IconPicUrl ：用户头像链接地址
 * @param QuanID : 用户所属群ID
 * @param QuanUsers : 总数
 * @param UID ：用户ID
 * */
public class CircleStatInfoBean {
	
	/** ID */
	public int ID;
	
	/** 用户头像 */
	public String IconPicUrl;
	
	/** 用户所属群ID */
	public int QuanID;
	
	/** 总数*/
	public int QuanUsers;
	
	/** 用户ID*/
	public int UID;
}
