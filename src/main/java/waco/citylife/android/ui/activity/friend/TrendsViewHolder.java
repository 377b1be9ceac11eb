/*
 * Holds the views of one trends row, filled by TrendsAdapter.initHolder.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.ImageView;
import android.widget.TextView;

class TrendsViewHolder {

	ImageView icon;

	TextView name;

	TextView time;
	
	TextView likeNum;
	
	ImageView likeU;
	
	ImageView image1;
	
	ImageView image2;
	
	ImageView image3;
}
