package waco.citylife.android.bean;

public class MixDialoguBean {
	public  long CreateDate;
	//0：系统信息   1：好友信息   2：验证信息
	public  int MsgType;
	public final static int TYPE_SYSTEM = 0;
	public final static int TYPE_FRI_MSG = 1;
	public final static int TYPE_ADD_FRI_CHECK= 2;
	
	public int FromUID;
	public String IconPicUrl;
	public String Nickname;//昵称
	public String Remarkname;//备注
	public int Sex;//性别
	public int Age;//年龄
	public String Msg;
	public int chatCount;//未读信息数
	
	/**
	 * UI selection state, not server data.
	 */
	public boolean CheckBoxStatus = false;
	public int WealthNum = 0;//身家
	public int PopularityNum = 0;//人气
	
	public String ToIconPicUrl;//自己的资料图片
	public String ToNickname;//自己的资料昵称

}
