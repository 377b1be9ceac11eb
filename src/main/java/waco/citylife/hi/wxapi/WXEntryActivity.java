/*
 * Handles the result WeChat returns after a share. On success it reads the stored "wxtittle"
 * string and "type" int from SharePrefs, sends both through SendShareFetch, and clears the stored
 * title once the fetch replies. Every outcome ends in a long toast, and then the response passes
 * to the superclass.
 */
package waco.citylife.hi.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.SendShareFetch;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class WXEntryActivity extends WXCallbackActivity implements
		IWXAPIEventHandler {

	@Override
	public void onResp(BaseResp resp) {

		String result;

		// Each error code selects one string resource, and any code that is not listed gets the
		// unknown message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getResources().getString(R.string.errcode_success);
			// Missing keys fall back to an empty title and a type of 0, so the count request is
			// still sent.
			String wxtittle = SharePrefs.get(SystemConst.appContext,
					"wxtittle", "");
			int wxtype = SharePrefs.get(SystemConst.appContext,
					"type", 0);
			count(wxtype, wxtittle);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getResources().getString(R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = getResources().getString(R.string.errcode_deny);
			break;
		default:
			result = getResources().getString(R.string.errcode_unknown);
			break;
		}

		

		ToastUtil.show(SystemConst.appContext, result, Toast.LENGTH_LONG);
		// An exception from the superclass is printed and swallowed, after the toast has already
		// been queued.
		try {
			super.onResp(resp);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void count(int wxtype, String wxtittle) {
		SendShareFetch fetch = new SendShareFetch();
		fetch.setParams(wxtype, wxtittle);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The title is reset in the reply handler, whatever the reply's message says.
				SharePrefs.set(SystemConst.appContext,
						"wxtittle", "");
				int what = msg.what;
			}
		});
	}
}
