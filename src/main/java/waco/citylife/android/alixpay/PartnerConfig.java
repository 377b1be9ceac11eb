/*
 * Holds the Alipay partner ID, seller account and plugin APK file name as constants.
 */
package waco.citylife.android.alixpay;

public class PartnerConfig {
	// 商户PID
		public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
		// 商户收款账号
		public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
