package waco.citylife.android.bean;

/**
 * 描述：第三方微薄账号
 */
public class OtherWeiboAccountBean {
	/**
	 * 账号Uid
	 */
	public Long WeiboUID;

	/**
	 * 类型
	 */
	public int AccountType;

}
