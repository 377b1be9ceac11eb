/*
 * View cache for one comment row, filled by the adapter's initHolder and reused on each rebind.
 */
package waco.citylife.android.ui.weibotrends;

import android.widget.ImageView;
import android.widget.TextView;

class UserDynamicReviewHolder{
	TextView popnum;
	ImageView head;
	TextView name,msg,time;
	public ImageView vipimage;
	ImageView topLine;
	ImageView divider;
	ImageView divider1;
}
