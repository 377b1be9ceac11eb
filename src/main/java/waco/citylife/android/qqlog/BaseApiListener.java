package waco.citylife.android.qqlog;

import android.app.Activity;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;

import org.json.JSONObject;

/**
 * QQ 开放接口请求的回调：成功时交给 doComplete，由调用处覆写处理返回的 JSON
 */
public class BaseApiListener implements IRequestListener {
	private static final String TAG = "BaseApiListener";

	private String mScope;

	/**
	 * @param scope 接口名，用于日志
	 */
	public BaseApiListener(String scope, boolean needReAuth, Activity activity, Tencent tencent) {
		// needReAuth, activity and tencent are accepted but not kept; only scope is stored, for
		// the I/O error log.
		mScope = scope;
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		doComplete(response, state);
	}

	/**
	 * Empty by default; callers override this to read the returned JSON.
	 */
	protected void doComplete(JSONObject response, Object state) {
	}

	@Override
	public void onIOException(IOException e, Object state) {
		LogUtil.e(TAG, mScope + " onIOException: " + e.getMessage());
	}
}
