/*
 * Sets a TextView's text and, when type is 1, appends a gift icon drawn inline as an ImageSpan.
 * The icon size comes from faceHight, which is read once from a dimension resource.
 */
package waco.citylife.android.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.R;

public class ShopUtil {
	/**
	 * This is read when the class is first loaded, so SystemConst.appContext must already be set
	 * before any use of ShopUtil.
	 */
	static int faceHight = SystemConst.appContext.getResources().getDimensionPixelOffset(R.dimen.shopGiftIconSize);

	public static void refreshCityDB() {

	}

	public static void setGiftText(TextView name, String msg, int type) {
		if (type == 1) {
			// The span covers only the last six characters, "[gift]". For example, "Bob" becomes
			// "Bob    [gift]" with length 13, and the icon replaces characters 7 to 13, leaving
			// four spaces of padding.
			String StanderStr = "    [gift]";
			String Stander = "[gift]";
			String newmsg = msg + StanderStr;
			int end = newmsg.length();
			int standerLen = Stander.length();
			SpannableStringBuilder sBuilder = new SpannableStringBuilder(newmsg);
			Drawable drawable = SystemConst.appContext.getResources().getDrawable(R.drawable.shop_hav_gif_icon);
			// The icon is square, faceHight pixels on each side, and shifted 5 pixels right.
			drawable.setBounds(5, 0, faceHight + 5, faceHight);
			ImageSpan span = new ImageSpan(drawable, Stander);
			sBuilder.setSpan(span, end - standerLen, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			name.setText(sBuilder);
		} else {
			name.setText(msg);
		}
	}
}
