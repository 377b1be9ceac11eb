/*
 * Holds the views of one shop post row, so the adapter looks them up once per inflated view and
 * reuses them when the row is recycled.
 */
package waco.citylife.android.ui.weibotrends;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import waco.citylife.android.ui.activity.newview.CollapsibleTextView;

class ShopDynamicHolder {
	
	TextView 		name;
	CollapsibleTextView 		msg;
	TextView 		commentsCounts;
	TextView 		time;
	ImageView 		head;
	ImageView 		image;
	TextView 		likeNum;
	RelativeLayout 		likeU;
	TextView 		from;
	ImageView sex;
}
