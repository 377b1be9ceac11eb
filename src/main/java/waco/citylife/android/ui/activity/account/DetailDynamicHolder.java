/*
 * Holds the views of one post row, filled by DetailTrendsAdapter.initHolder: date parts, text,
 * image and source tag, plus one sub-layout for MsgType 2 to 4 and one for types 1 and 5 with
 * voice controls.
 */
package waco.citylife.android.ui.activity.account;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import waco.citylife.android.ui.activity.newview.CollapsibleTextView;

class DetailDynamicHolder{

	//用户动态列表布局变量
	CollapsibleTextView msg;
	TextView timeDay;
	TextView timeMonth;
	TextView timeYear;
	ImageView image;
	ImageView tipIcon;
	TextView tipName;
	RelativeLayout tipLocLy;
	// MsgType234 小布局
	RelativeLayout msgType234Ly;
	ImageView msgType234PicIv;
	TextView msgType234Tv;
	//MsgType15 小布局
	RelativeLayout msgType15Ly;
	RelativeLayout mVoiceLy;
	ImageView mvoiceImg;
	TextView  mvoiceTimetv;
}
