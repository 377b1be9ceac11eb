package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 *  item 类
 */

class NearViewHolder {
	ImageView hasgift;
	ImageView hasorder;
	ImageView recommend;
	ImageView icon;
	TextView name;
	TextView Distance;
	TextView avg;
	TextView Keyword;
	RatingBar ratingBar;
}
