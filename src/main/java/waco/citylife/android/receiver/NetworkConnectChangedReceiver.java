/*
 * Reacts to connectivity-change broadcasts by logging the network details and recording
 * availability in SystemConst.NETWORK_IS_USEFUL (1 or 0). It then rebroadcasts the new state on
 * the app's own refresh action with a "status" extra. On loss, an extra alert broadcast is sent
 * first.
 */
package waco.citylife.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkConnectChangedReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Without a NetworkInfo extra nothing is logged, stored or broadcast.
			if (info != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("info.getTypeName() : ").append(info.getTypeName()).append("\n");
				sb.append("getSubtypeName() : ").append(info.getSubtypeName()).append("\n");
				sb.append("getState() : ").append(info.getState()).append("\n");
				sb.append("getDetailedState() : ").append(info.getDetailedState().name()).append("\n");
				sb.append("getDetailedState() : ").append(info.getExtraInfo()).append("\n");
				sb.append("getType() : ").append(info.getType());
				LogUtil.i("APActivity", sb.toString());
				// Any state other than CONNECTED, such as CONNECTING or SUSPENDED, is handled as a
				// disconnect.
				if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					LogUtil.i(TAG, "NetworkInfo.State.CONNECTED");
					SystemConst.NETWORK_IS_USEFUL = 1;
					// 广播通知网络状态:已经连接
					Intent networkConnect = new Intent();
					networkConnect.setAction("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS");
					networkConnect.putExtra("status",1);
					context.sendBroadcast(networkConnect);
				} else {
					LogUtil.i(TAG, "NetworkInfo.State.DISCONNECTED");
					// The alert broadcast goes out before the flag is cleared and before the
					// status broadcast with status 0.
					context.sendBroadcast(new Intent("WACO.CITYLIFE.HI.ALERT.NET.CONNECT.INFO"));
					SystemConst.NETWORK_IS_USEFUL = 0;

					// 广播通知网络状态:断开
					Intent networkDisconnect = new Intent();
					networkDisconnect.setAction("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS");
					networkDisconnect.putExtra("status",0);
					context.sendBroadcast(networkDisconnect);
				}
			}
		}
	}
	
}
