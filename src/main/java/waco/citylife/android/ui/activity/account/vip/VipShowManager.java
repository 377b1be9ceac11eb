/*
 * Appends a VIP badge to a name shown in a TextView. When the user is an annual member or has a
 * non-empty leaveCode, a "[vip]" marker is added and drawn as an image span, and the whole text is
 * colored #eb4847; otherwise the text is set unchanged. Badge bounds are computed once from
 * SystemConst.appContext when the class loads, so that context must be set before first use.
 */
package waco.citylife.android.ui.activity.account.vip;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.R;

public class VipShowManager {
    public VipShowManager() {

    }

    static int faceHight = SystemConst.appContext.getResources()
            .getDimensionPixelOffset(R.dimen.vipIconSize);

    /**
     * Badge bounds are given in sp and converted to pixels once for the screen density; top is
     * negative, so the image reaches above its origin line.
     */
    static int b_left = DisplayUtil.sp2px(SystemConst.appContext, 5);
    static int b_top = DisplayUtil.sp2px(SystemConst.appContext, -8);
    static int b_right = DisplayUtil.sp2px(SystemConst.appContext, 33);
    static int b_bottom = DisplayUtil.sp2px(SystemConst.appContext, 9);

    public static void setVipText(TextView name, String msg, final int isNianFei,
                                  String leaveCode) {
        // Plain text is used only when isNianFei is not 1 and leaveCode is empty; isNianFei 1
        // picks the yearly badge, and every other case picks the other badge.
        if (isNianFei != 1 && StringUtil.isEmpty(leaveCode)) {
            name.setText(msg);
            return;
        } else {
            String StanderStr = "[vip]";

            String Stander = "[vip]";

            String newmsg = msg + StanderStr;
            // For msg "Tom", newmsg is "Tom[vip]", start is 3 and end is 8, so the image covers
            // indices 3 to 8, which are exactly the five marker characters.
            int start = msg.length();
            int end = newmsg.length();

            int standerLen = Stander.length();

            SpannableStringBuilder sBuilder = new SpannableStringBuilder(newmsg);

            Drawable drawable;


            if (isNianFei == 1) {
                drawable = SystemConst.appContext.getResources().getDrawable(R.drawable.yearvip);
            } else {
                drawable = SystemConst.appContext.getResources().getDrawable(R.drawable.morevip);
            }


            // With bottom 0 the badge height is -b_top; the builder overload uses b_bottom as the
            // bottom instead.
            drawable.setBounds(b_left, b_top, b_right, 0);

            ImageSpan span = new ImageSpan(drawable, Stander);
            sBuilder.setSpan(
                    span, end
                            - standerLen, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color span starts at 0, so the name and the badge marker are both colored, not
            // only the badge.
            sBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#eb4847")),0, sBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(sBuilder);
            return;
        }
    }

    /**
     * Follows the same rules as the String overload but uses the "_m" badges. It appends to the
     * caller's builder in place, so spans the caller already set are kept, and two calls on one
     * builder add two markers.
     */
    public static void setVipText(TextView name, SpannableStringBuilder sbuilder,
                                  final int isNianFei, String leaveCode) {
        if (isNianFei != 1 && StringUtil.isEmpty(leaveCode)) {
            name.setText(sbuilder);
            return;
        } else {
            String StanderStr = "[vip]";

            String Stander = "[vip]";
            sbuilder.append(StanderStr);

            int standerLen = Stander.length();

            // end is read after the append, so end minus 5 is where the marker starts, whatever
            // length the builder had before.
            int end = sbuilder.length();

            Drawable drawable;

            if (isNianFei == 1) {
                drawable = SystemConst.appContext.getResources().getDrawable(R.drawable.yearvip_m);
            } else {
                drawable = SystemConst.appContext.getResources().getDrawable(R.drawable.morevip_m);
            }

            drawable.setBounds(b_left, b_top, b_right, b_bottom);
            ImageSpan span = new ImageSpan(drawable, Stander);
            sbuilder.setSpan(
                    span, end
                            - standerLen, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#eb4847")),0, sbuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(sbuilder);
            return;
        }
    }

}
