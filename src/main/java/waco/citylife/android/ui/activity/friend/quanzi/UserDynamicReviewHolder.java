/*
 * Holds the views of one review row: avatar, role, rank and VIP icons, name, time, count, message,
 * dividers and violation label.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.util.TextViewFixTouchConsume;

class UserDynamicReviewHolder {
	ImageView head,mRoleIv,mRankIv;
	public ImageView vipview;
	TextViewFixTouchConsume msg;
	TextView name, time, popnum;
	ImageView divider,divider1;
	ImageView topLine;
	public TextView violation;
}
