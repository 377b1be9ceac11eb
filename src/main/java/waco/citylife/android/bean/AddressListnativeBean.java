package waco.citylife.android.bean;

/**通讯录搜索成员bean类
 * @param nickName : 昵称
 * @param contacts ：电话簿中的联系人
 * @param ContactID ：联系人ID
 *  */
public class AddressListnativeBean {
	
	public String nickName;
	
	public String contacts;
	
	/**
	 * Kept as a String here, while AddressListDetailBean stores ContactID as an int.
	 */
	public String ContactID;

}
