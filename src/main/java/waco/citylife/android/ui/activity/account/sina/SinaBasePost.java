package waco.citylife.android.ui.activity.account.sina;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 新浪微博 POST 接口的基类：子类填 params（表单参数），调用 request，结果交给 AfterSuccess / AfterFailed
 */
public class SinaBasePost {

	protected Map<String, String> params = new HashMap<String, String>();

	/**
	 * @param url 完整的接口地址
	 * @param handle 可为 null；成功发 0，失败发请求的错误码
	 */
	public void request(String url, final Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		transfer.setUrl(url);
		transfer.setRequestType("POST");
		// params is read when request is called, so subclasses must fill it first.
		transfer.setParamter(params);
		transfer.setCallBack(new INetCallback() {
			@Override
			public void callback(int errorCode, String stream) {
				// 0 means success; the handler gets the same code only after AfterSuccess or
				// AfterFailed has run.
				if (errorCode == 0) {
					AfterSuccess(stream);
				} else {
					AfterFailed();
				}
				if (handle != null)
					handle.sendEmptyMessage(errorCode);
			}
		});
		transfer.request();
	}

	public void AfterSuccess(String stream) {

	}

	public void AfterFailed() {

	}
}
