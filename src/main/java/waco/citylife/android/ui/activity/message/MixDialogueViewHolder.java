package waco.citylife.android.ui.activity.message;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one conversation row; deleteLy and animationLy hold the swipe-to-delete parts.
 */
class MixDialogueViewHolder {
	ImageView icon;
	TextView name;
	TextView content;
	TextView time;
	TextView chatCount;
	TextView chatCount2;
	TextView age;
	ImageView sex;
	RelativeLayout genderRly;
	Button deletBtn;
	LinearLayout deleteLy;
	RelativeLayout msgItemRy;
	LinearLayout animationLy;
}
