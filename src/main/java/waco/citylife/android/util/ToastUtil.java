/*
 * Shows short text messages as SuperToast pop-ups, given either a string or a string resource id.
 * The three-argument entry points act only while SystemConst.HAS_OTHER_ACTIVITY_IN_USE is true and
 * use a fixed grey background. They map any time tag other than LENGTH_LONG to LENGTH_SHORT, and
 * the show helpers then turn 0 into 2000 ms and 1 into 3500 ms, passing any other value through as
 * milliseconds.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.graphics.Color;

import com.github.johnpersano.supertoasts.library.SuperToast;
import com.brabetix.util.StringUtil;

import waco.citylife.android.data.SystemConst;

public class ToastUtil {
	private static final String TAG = "ToastUtil";

	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	
	final static long SHOW_STANDER_TIME = 3000;
	
	private static long lastClickTime = 0;

	public static void show(Context act, String msg, int timeTag) {
		if (SystemConst.HAS_OTHER_ACTIVITY_IN_USE) {
			// Null, empty or whitespace-only messages are dropped here before any toast is built.
			if (StringUtil.isEmpty(msg)) {
				return;
			}

			if (StringUtil.isEmpty(msg.trim())) {
				return;
			}
			int showTime = LENGTH_SHORT;

			if (timeTag == LENGTH_LONG) {
				showTime = LENGTH_LONG;
			}

			show(act, msg, showTime, Color.parseColor("#525252"));
		}
	}

	public static void show(Context act, String msg, int timeTag, int backColor) {
		int showTime = LENGTH_SHORT;

		if (timeTag == LENGTH_LONG) {
			showTime = LENGTH_LONG;
		}

		if (StringUtil.isEmpty(msg)) {
			msg = "";
		}

		if (StringUtil.isEmpty(msg.trim())) {
			return;
		}

		// After blank text, the literal word null (after trimming) is also dropped, so show(ctx, "
		// null ", 1, c) displays nothing.
		if (msg.trim().equals("null")) {

			return;
		}

		doShow(act, msg, showTime, backColor);
	}

	public static void show(Context act, int msg, int timeTag) {
		if (SystemConst.HAS_OTHER_ACTIVITY_IN_USE) {
			int showTime = LENGTH_SHORT;
			if (timeTag == LENGTH_LONG) {
				showTime = LENGTH_LONG;
			}
			doShowMsgByRID(act, msg, showTime, Color.parseColor("#525252"));
		}
	}

	public static void doShowMsgByRID(Context context, int rid, int showTime,
			int backColor) {
		// Example: showTime 1 becomes 3500 ms, while a caller passing 5000 keeps 5000, since only
		// 0 and 1 are treated as tags.
		if (showTime == 0) {
			showTime = 2000;
		} else if (1 == showTime) {
			showTime = 3500;
		}
		new SuperToast(context).setText(context.getString(rid))
				.setDuration(showTime).setFrame(2)
				.setAnimations(1).setColor(backColor)
				.show();
	}

	private static void doShow(Context context, String msg, int showTime,
			int backColor) {
		if (showTime == 0) {
			showTime = 2000;
		} else if (1 == showTime) {
			showTime = 3500;
		}
		new SuperToast(context).setText(msg).setDuration(showTime)
				.setFrame(2)
				.setAnimations(1).setColor(backColor)
				.show();
	}

	public static void show(Context context, String msg, int showTime,
			int viewFrame, int backColor, int gravity) {
		if (showTime == 0) {
			showTime = 2000;
		} else if (1 == showTime) {
			showTime = 3500;
		}
		new SuperToast(context).setText(msg).setDuration(showTime)
				.setFrame(viewFrame).setAnimations(2)
				.setColor(backColor).setGravity(gravity).show();

	}

}
