/*
 * Holds the views of one list row, plus its position, so an adapter can reuse them without looking
 * them up again.
 */
package waco.citylife.android.ui.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
	public int position;
	TextView avg;
	TextView name;
	ImageView icon;
	ImageView recommend;
	RatingBar ratingBar;
	TextView Keyword;
	TextView proname;
	TextView starLinears;
	public ImageView hasgift,hasorder;
	TextView Distance;
	TextView OriginalPrice;
	
}
