package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 通讯录成员bean类
 * @param ContactID : ID
 * @param Name : 用户名
 * @param Nickname ： 用户昵称
 * @param IsFriend ： 是否是注册用户
 * @param Tel : 用户联系电话
 * **/
public class AddressListDetailBean implements Serializable {
	
	/**
	 * Changing this value breaks deserialization of instances stored with the current value.
	 */
	private static final long serialVersionUID = 3L;
	
	public int ContactID;
	
	/** 用户id */
	public int UID;
	
	/** 是否是注册用户 */
	public String IsFriend;
	
	/** 用户昵称 */
	public String Nickname;
	
	/** 用户名 */
	public String Name;
	
	/** 电话号码 */
	public String Tel;
	
	/** 排序关键字 */
	public String sortKey = "";
	
	/**
	 * Uses strict get* reads. The first missing key stops parsing and leaves the remaining fields
	 * at their defaults, with no error returned.
	 */
	public static AddressListDetailBean get(JSONObject obj) {
		AddressListDetailBean bean = new AddressListDetailBean();
		try {
			bean.ContactID = obj.getInt("ContactID");
			bean.UID = obj.getInt("UID");
			bean.IsFriend = obj.getString("IsFriend");
			bean.Nickname = obj.getString("Nickname");
			bean.Name = obj.getString("Name");
			bean.Tel = obj.getString("Tel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
