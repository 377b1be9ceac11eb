/*
 * View references for one check-in row, filled by TaskCheckInAdapter.initHolder.
 */
package waco.citylife.android.ui.activity.more;

import android.widget.Button;
import android.widget.TextView;

class TaskCheckInHolder{
	TextView shopName;
	TextView keyword;//关键字
	Button checkInBtn;//打卡按钮
}
