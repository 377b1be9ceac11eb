/*
 * Groups the views of one trends entry: author icon, name, sex and VIP marks, time, collapsible
 * message, images, like and popularity counts with their layouts, voice layout and duration, and
 * circle name label.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import waco.citylife.android.ui.activity.newview.CollapsibleTextView;

class NewTrendsViewHolder {
	ImageView icon;
	TextView name, ysdTime, textOfDynamic,IconQuanTv;
	public ImageView dynamicImage,topview;
	public ImageView essence;
	ImageView likeyou_image, image_comment;
	RelativeLayout popU, likeU,QuanNameLy;
	TextView likeNum, popNum;
	TextView mAdds, mvoiceTimetv;
	public TableLayout TableLayout01;
	ImageView vipimage,msex;
	RelativeLayout mVoiceLy;
	ImageView mvoiceImg;
	CollapsibleTextView msg;
}
