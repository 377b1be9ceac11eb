package waco.citylife.android.util;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import waco.citylife.android.ui.activity.newview.LinkMovementClickMethod;

/**
 * 列表条目里带链接的文字：只有点在链接上才消费触摸，其余的点击交给列表条目
 */
public class TextViewFixTouchConsume extends TextView {

	boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset on every event so a link hit from an earlier event is never reported again; only
		// LocalLinkMovementMethod sets it during super.onTouchEvent.
		linkHit = false;
		super.onTouchEvent(event);
		// False off a link, so the event goes on to the list item even though super has already
		// seen it.
		return linkHit;
	}

	/**
	 * 点中链接时告诉 TextViewFixTouchConsume
	 */
	public static class LocalLinkMovementMethod extends LinkMovementClickMethod {
		private static LocalLinkMovementMethod sInstance;

		/**
		 * Lazily created without locking, so call it from the main thread.
		 */
		public static LocalLinkMovementMethod getInstance_2() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			boolean hit = super.onTouchEvent(widget, buffer, event);
			if (hit && widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).linkHit = true;
			}
			return hit;
		}
	}
}
