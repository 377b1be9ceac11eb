package waco.citylife.android.ui.activity.webpager;

import android.app.Activity;
import android.os.Handler;

import waco.citylife.android.ui.activity.indents.AliPayHelper;
import waco.citylife.android.ui.tools.WaitingView;

/**
 * 网页中的支付宝支付链接：未支付订单再次支付。
 * 格式：yedushichat://AliSignRecepitUnpayExtend/ProductOrderID/{订单ID}/CouponUsageID/{优惠券}/AccountPayAmount/{余额支付}/AliPayAmount/{支付宝支付}/CallBackUrl/{支付成功后加载的地址}
 * 支付成功后由 AliPayHelper 把回调地址以 MSG_ALIPAY_SUCCESS 发给网页的 Handler。
 */
public class UrlAlipayCheckUtil {

	static final String URL_QUICK_PAY = "AliSignRecepitUnpayExtend/ProductOrderID/";

	/**
	 * @return true 已处理该链接
	 */
	public static boolean checkUrl(String url, Activity act, Handler handler) {
		int start = url.indexOf(URL_QUICK_PAY);
		if (start == -1) {
			return false;
		}
		// 0订单ID 1"CouponUsageID" 2值 3"AccountPayAmount" 4值 5"AliPayAmount" 6值 7"CallBackUrl" 8回调地址
		String[] infoArray = url.substring(start + URL_QUICK_PAY.length()).split("/", 9);
		// The split limit of 9 keeps every '/' of the callback URL inside the last element. Fewer
		// than 9 parts means a field is missing, so the link is not handled here.
		if (infoArray.length < 9) {
			return false;
		}
		// Amounts at index 2, 4 and 6 must be plain integers for Integer.parseInt.
		WaitingView.show(act);
		new AliPayHelper(act, handler, infoArray[0], Integer.parseInt(infoArray[2]),
				Integer.parseInt(infoArray[4]), Integer.parseInt(infoArray[6]), infoArray[8]).useAlipay();
		return true;
	}
}
