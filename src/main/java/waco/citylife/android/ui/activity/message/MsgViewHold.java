/*
 * Holds the views of one message row so they are looked up once. The fields are grouped by row
 * variant: system text, sender icon and name, button bar, high-version layout, gift picture, and
 * the msgtype16 layout.
 */
package waco.citylife.android.ui.activity.message;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MsgViewHold {
	TextView sys_content;
	TextView content;
	TextView time;

	ImageView icon;
	TextView name;

	RelativeLayout btnsly;
	Button blackListBtn;

	Button btn1;
	Button btn2;
	LinearLayout mContentLy;

	RelativeLayout hightVerLy;
	TextView hightVerTime;
	
	
	RelativeLayout normalVerLy;
	ImageView giftPicIv;
	
	RelativeLayout msgtype16Ly;
	ImageView msgtype16IconIv;
	TextView msgtype16ContentTv;
	TextView msgtype16TimeTv;

}
