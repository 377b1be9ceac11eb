/*
 * Base URL to which the Sina request classes append API paths.
 */
package waco.citylife.android.ui.activity.account.sina;

public class SinaConst {

	public final static  String SINA_API = "https://api.weibo.com/2/";
	
	 
}
