package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * item 消息类
 */
class MsgHomeItemViewHolder {
	ImageView icon;
	TextView name;
	TextView age;
	TextView content;
	TextView time;
	TextView chatCount;
	TextView chatCount2;
	ImageView sex;
	RelativeLayout genderRly;
}
