/*
 * Handles callbacks from the Tencent XG push SDK, logging the outcome of register, unregister and
 * tag operations and acting on notification clicks and pass-through messages. On a click, the
 * notification's custom JSON is read, and a non-empty "key" value is either handled by
 * UrlSelectUtil or opened in WebViewActivity. A successful registration while logged in, and every
 * pass-through message, starts SearchMsgAsync, which asks the shared MsgFetch for new messages and
 * turns its counters into app-wide broadcasts. Registration also controls
 * ZhiYouPushSetAliasService: success stops it and failure starts it.
 */
package waco.citylife.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.brabetix.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.service.ZhiYouPushSetAliasService;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.UrlSelectUtil;

/**
 * 处理信鸽推送的消息
 */
public class XGPushReceiver extends XGPushBaseReceiver {
	/**
	 * Tag shared by every log call in this receiver and its inner task.
	 */
	private static final String TAG = "Self_XGPushReceiver";

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

	}

	// 反注册的回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// With no context nothing is logged or shown.
		if (context == null) {
			return;
		}
		String text = "";
		// Any code other than SUCCESS is treated as failure and appended to the text.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtil.d(TAG, text);
		show(context, text);

	}

	// setTag设置标签的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtil.d(TAG, text);
		show(context, text);
	}

	// deleteTag删除标签的回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogUtil.d(TAG, text);
		show(context, text);

	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		// Action types are compared as long literals; any type other than 0 or 2 leaves text null.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			// APP自己处理点击的相关动作
			text = "通知被打开 :" + message;
			// 获取自定义key-value
			String customContent = message.getCustomContent();
			// Null or empty custom content skips parsing and falls through to the final log.
			if (customContent != null && customContent.length() != 0) {
				LogUtil.e(TAG, "customContent:" + customContent);
				JSONObject obj;
				try {
					obj = new JSONObject(customContent);
					// isNull is true both when "key" is absent and when it holds JSON null, so
					// either case skips navigation.
					if (!obj.isNull("key")) {
						String value = obj.getString("key");
						LogUtil.e(TAG, "get custom value:" + value);
						if (!StringUtil.isEmpty(value)) {
							// Only when UrlSelection returns false is the value passed to
							// WebViewActivity as the "mUrl" extra.
							if (!UrlSelectUtil.UrlSelection(
									SystemConst.appContext, value, true)) {
								Intent intent = new Intent(
										SystemConst.appContext,
										WebViewActivity.class);
								// The application context is not an Activity, so Android requires
								// NEW_TASK to start an activity from it.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("mUrl", value);
								SystemConst.appContext.startActivity(intent);
							}
							// Returns whether or not UrlSelection handled the value, so a
							// navigated click skips the final log.
							return;
						}
					}
				} catch (JSONException e) {
					// A malformed JSON string is only printed; control continues to the final log.
					e.printStackTrace();
				}
			}
			// 获取自定义key-value end
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			// APP自己处理通知被清除后的相关动作
			text = "通知被清除 :" + message;

		}
		LogUtil.e(TAG, text);
	}

	// 注册的回调
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();

			// On success, new messages are fetched only for a logged-in user; the alias service is
			// stopped either way.
			if (UserSessionManager.isLogin()) {
				GetMsgFromCLService();
			}
			// 停止设别名的服务
			context.stopService(new Intent(context,
					ZhiYouPushSetAliasService.class));
		} else {
			// On failure the alias service is started so it keeps retrying the alias every 15
			// seconds.
			text = message + "注册失败，错误码：" + errorCode;
			// 开启设别名的服务
			context.startService(new Intent(context,
					ZhiYouPushSetAliasService.class));
		}
		LogUtil.e(TAG, "信鸽注册：" + text);
		show(context, text);
	}

	// 消息透传的回调
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取透传消息
		String text = "收到消息:" + message.toString();
		// The parsed "key" value is only logged here; it does not change what happens next.
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			JSONObject obj;
			try {
				obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.d(TAG, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.e(TAG, "onTextMessage" + text);
		show(context, text);
		// Every pass-through message triggers a fetch, with no login check here.
		GetMsgFromCLService();
	}

	private void show(Context context, String str) {
	}

	private void GetMsgFromCLService() {
		// Runs the single SearchMsgAsync instance created with this receiver on AsyncTask's
		// default executor.
		mMsgTask.execute(0);
	}

	/**
	 * Task, fetcher and running flag are fields, so the callback reads the counters of the same
	 * MsgFetch that made the request.
	 */
	SearchMsgAsync mMsgTask = new SearchMsgAsync();
	boolean isRunning = false;
	MsgFetch fetcher = new MsgFetch();
	boolean hadLogin = false;

	/**
	 * doInBackground returns "" right after handing the request to requestAync; the broadcasts
	 * come from the callback, not from onPostExecute.
	 */
	class SearchMsgAsync extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			isRunning = true;

			fetcher.requestAync(new MsgFetch.FetchCallback() {

				@Override
				public void callback(int errorCode, List<MsgBean> dataList) {
					// A nonzero error code logs the fetcher's error description and sends no
					// broadcast.
					if (errorCode != 0) {
						LogUtil.v(TAG, " get msg from CLService: "
								+ fetcher.getErrorDes());
					} else {
						Intent intent = new Intent();
						// Example: 2 chat, 1 system and 0 quiet messages give 3, which later
						// triggers CHATCOUNT.CHANGED.
						int totalcount = fetcher.mChatMsgCount
								+ fetcher.mSystemMsgCount
								+ fetcher.mQuietMsgCount;
						LogUtil.v(TAG, "--totalcount =" + totalcount);

						// Sender ID and icon come from the first list item, and the chat count
						// sent is chatMsgIdContainer.size() rather than mChatMsgCount.
						if (fetcher.mChatMsgCount > 0) {
							FriActivity.mMsgId = fetcher.getList().get(0).FromUID;
							intent.putExtra("ID",
									fetcher.getList().get(0).FromUID);
							intent.putExtra("IconUrl",
									fetcher.getList().get(0).IconPicUrl);
							intent.putExtra(
									"WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT",
									fetcher.chatMsgIdContainer.size());
							SystemConst.appContext
									.sendBroadcast(intent
											.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT"));
							LogUtil.i(TAG, "--------fetcher.mChatMsgCount= "
									+ fetcher.mChatMsgCount + "isIntentMSg="
									+ fetcher.isIntentMsg);
						}
						if (fetcher.mSystemMsgCount > 0) {
							// If the first item has MsgType 0, a FRIEND.NEWLIST broadcast is also
							// sent.
							if (fetcher.getList().get(0).MsgType == 0) {
								SystemConst.appContext
										.sendBroadcast(new Intent(
												"WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
							}
							// The same intent is reused, so after a chat broadcast it still
							// carries ID and IconUrl when re-sent with the SYS action.
							intent.putExtra(
									"WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS",
									fetcher.sysMsgIdContainer.size());
							intent.putExtra("NotifyMsgStr",
									fetcher.mNotifyMsgstr);
							intent.putExtra("IsIntentMsg", fetcher.isIntentMsg);
							LogUtil.i(TAG,
									"--------fetcher.mSystemMsgCount= "
											+ fetcher.mSystemMsgCount
											+ "isIntentMSg="
											+ fetcher.isIntentMsg);
							SystemConst.appContext
									.sendBroadcast(intent
											.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS"));
						}
						// Quiet messages count toward this total even though they get no broadcast
						// of their own.
						if (totalcount > 0) {
							SystemConst.appContext
									.sendBroadcast(new Intent()
											.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
						}
					}
				}
			});
			return "";
		}

		/**
		 * Clears the running flag once doInBackground has returned, which may be before the fetch
		 * callback runs.
		 */
		protected void onPostExecute(String res) {
			isRunning = false;
			LogUtil.v(TAG, "onPostExcute: " + res);
			if (res.equals("y")) {

			}
		}

	}
}
