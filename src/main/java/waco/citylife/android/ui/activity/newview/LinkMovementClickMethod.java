package waco.citylife.android.ui.activity.newview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理点在链接上的触摸：点在链接上时执行链接，否则不消费事件，长按等仍由文字控件处理
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	private static LinkMovementClickMethod sInstance;

	/**
	 * Created lazily without locking and shared by every TextView that uses it.
	 */
	public static LinkMovementClickMethod getInstance_2() {
		if (sInstance == null) {
			sInstance = new LinkMovementClickMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// Converts the touch point to text coordinates. For example, touch x 50 with 10
			// padding and 0 scroll gives x 40.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			// DOWN on a link highlights its text and UP runs it. Returning true consumes the
			// event.
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
				} else {
					Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
							buffer.getSpanEnd(links[0]));
				}
				return true;
			}
			// Outside a link the event is not consumed, so the TextView still gets long presses
			// and other gestures.
			Selection.removeSelection(buffer);
		}
		return false;
	}
}
