/*
 * Copies text to the system clipboard through the older android.text.ClipboardManager and then
 * shows a confirmation toast.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.text.ClipboardManager;

public class TextCopyUtil {
	public static void copyTextToBorad(Context mContext, String msg) {
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(msg);
		ToastUtil.show(mContext, "复制文本成功", 0);

	}
}
