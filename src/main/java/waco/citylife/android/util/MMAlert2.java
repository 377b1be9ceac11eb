package waco.citylife.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 单选列表框：标出当前选中项，点选后关闭并回调
 */
public class MMAlert2 {

	public interface OnAlertSelectId {
		/** @param whichButton 选中项的序号 */
		void onClick(int whichButton);
	}

	/**
	 * 窗口贴底显示，x、y 为偏移；selectPos 为当前选中项
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId alertDo,
			int x, int y, int selectPos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		// A selectPos of -1 leaves no item checked.
		builder.setSingleChoiceItems(items, selectPos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Single-choice items do not close the dialog on their own. It is dismissed before
				// the callback, which may open another dialog.
				dialog.dismiss();
				alertDo.onClick(which);
			}
		});
		builder.setNegativeButton(exit == null ? "取消" : exit, null);
		return MMAlert.showAt(builder.create(), x, y);
	}
}
