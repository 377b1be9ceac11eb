/*
 * Bag of row widgets (text views, images, rating bar, layouts) plus public order and gift icons
 * and the row position, with no behavior of its own.
 */
package waco.citylife.android.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	TextView name,avg,Distance,Keyword,shopName,starLinears,proname,OriginalPrice;
	ImageView icon,recommend;
	RatingBar ratingBar;
	ImageView typeImage,head1,head2,head3,head4;
	LinearLayout starLinear;
	RelativeLayout rly;
	public ImageView hasorder,hasgift;
	public int position;
	TextView distance,humanCount;
	 
}
