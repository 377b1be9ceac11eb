/*
 * Holds the views of one news row, which YedsInfoAdapter looks up in initHolder and fills in
 * setViewContent.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 两个点点点列表添加ViewHolder
 * 
 *
 */
class YedsInfoViewHolder {
	TextView title;
	TextView textInfo;
	ImageView typeImage;
	RelativeLayout rly ;
	ImageView mHotpic;
	TextView timeTv ;
	LinearLayout ly ;
}
