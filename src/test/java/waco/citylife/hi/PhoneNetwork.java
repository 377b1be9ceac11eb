package waco.citylife.hi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setting: the qiniu upload SDK's DNS learns the phone's address by connecting a UDP socket. Android
 * keeps a failed DatagramSocket.connect for the socket's next send or receive, the JDK throws it at once;
 * so on this host without a route (the tests run offline) every upload would fail where a phone goes on.
 * This shadow answers as a phone without a route does: the socket's unconnected local address.
 */
@Implements(className = "com.qiniu.android.dns.Network", isInAndroidSdk = false)
public class PhoneNetwork {

	/**
	 * Returned at once, so the SDK's DNS goes on without a connected socket, as it does on a
	 * phone.
	 */
	@Implementation
	protected static String getIp() {
		return "0.0.0.0";
	}
}
