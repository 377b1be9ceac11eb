/*
 * Wraps the Alipay SDK PayTask for one Activity. doPay and check run the blocking SDK calls on a
 * new thread and post the outcome as a message to mHandler. mHandler shows a toast and, for
 * payments, calls the listener. getInstance and setListener write static fields, so the last
 * instance and the last listener set are shared by all instances. getUncodeURL is a separate
 * helper that rewrites a key=value order string: it URL-decodes the quoted values and appends
 * payment type and charset fields.
 */
package waco.citylife.android.alixpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import waco.citylife.android.util.ToastUtil;

public class AlipayUtil {
	Activity mActivity;

	/**
	 * Every call builds a new AlipayUtil, replacing the stored instance rather than reusing it.
	 */
	public static AlipayUtil getInstance(Activity activity) {
		instance = new AlipayUtil(activity);
		return instance;
	}

	/**
	 * Example: seller="x%20y"&sign=XYZ becomes seller_id="x
	 * y"&sign=XYZ&payment_type="1"&_input_charset="utf-8".
	 */
	public static String getUncodeURL(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();
		String strUrlParam = URL;
		if (strUrlParam == null) {
			// A null input returns an empty string, without the appended payment_type and charset
			// fields.
			return buffer.toString();
		}
		// 每个键值为一组
		String[] arrSplit = strUrlParam.split("[&]");
		int size = arrSplit.length;
		if (arrSplit != null && arrSplit.length > 0) {
			for (int i = 0; i < size; i++) {
				String strSplit = arrSplit[i];
				String[] arrSplitEqual = strSplit.split("[=]");
				String value = "";
				// 解析出键值
				if (arrSplitEqual != null && arrSplitEqual.length > 0) {
					String key = arrSplitEqual[0];
					// 正确解析
					if (arrSplitEqual.length > 1) {
						// 是否忽略
						if (key.equals("notify_url") || key.equals("sign")) {
							value = (arrSplitEqual[1]);
							mapRequest.put(key, value);
						} else {
							try {
								// 原始内容
								String originalValue = arrSplitEqual[1].substring(1, arrSplitEqual[1].length() - 1);
								String encoderStr = URLDecoder.decode(originalValue, "UTF-8");
								value = "\""+encoderStr+"\"";
								mapRequest.put(arrSplitEqual[0], value);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								value = arrSplitEqual[1];
								mapRequest.put(key, value);
							}
						}
					} else {
						// A piece with no '=' still appears as "key=" in the output, with an empty
						// value.
						if(!StringUtil.isEmpty(key)){
							value = "";
							mapRequest.put(key, value);
						}
					}

					if (key.equals("seller")) {
						// 修改为seller_id
						buffer.append("seller_id");
					} else {
						// 拼接
						buffer.append(key);
					}
					// 拼接
					buffer.append("=");
					// 拼接
					buffer.append(value);
					// 拼接
					if (i < size - 1) {
						buffer.append("&");
					}
				}
			}
		}

		buffer.append("&");
		buffer.append("payment_type");
		buffer.append("=");
		buffer.append("\"1\"");
		
		buffer.append("&");
		buffer.append("_input_charset");
		buffer.append("=");
		buffer.append("\"utf-8\"");

		return buffer.toString();
	}

	public AlipayUtil(Activity activity) {
		mActivity = activity;
	}

	protected static final String TAG = "AlipayUtil";

	/**
	 * Static, so setListener on any instance replaces the callback for all of them.
	 */
	private static PayResultListener mListener;

	public interface PayResultListener {
		public void onFailed(String resultStatus, String info);

		public void onSuccess(String resultStatus, String info);
	}

	public void setListener(PayResultListener listener) {
		mListener = listener;
	}

	private static AlipayUtil instance;

	public void check(View v) {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(mActivity);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		// The existence check runs off the calling thread, and its boolean reaches mHandler only
		// to be shown as a toast.
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	public void doPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper. AlipayUtil must
	 * therefore be created on a thread that has one, and handleMessage runs there, which lets it
	 * show toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay, parsed here into a result
				// status and result text.
				PayResult payResult = new PayResult((String) msg.obj);
				LogUtil.e(TAG, "payResult:"+payResult);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.show(mActivity, "支付成功", Toast.LENGTH_SHORT);
					if (mListener != null) {
						mListener.onSuccess(resultStatus,payResult.toYedsString());
					}
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.show(mActivity, "支付结果确认中", Toast.LENGTH_SHORT);

					} else {
						// 其他值判断为支付失败
						ToastUtil.show(mActivity, "支付失败", Toast.LENGTH_SHORT);

					}
					if (mListener != null) {
						mListener.onFailed(resultStatus,resultInfo);
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				ToastUtil.show(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
				break;
			}
			default:
				break;
			}
		};
	};

}
