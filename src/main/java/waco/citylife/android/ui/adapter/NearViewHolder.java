package waco.citylife.android.ui.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * View references for one nearby shop row.
 */
class NearViewHolder {
	ImageView icon;//shop picture
	TextView name;//附近商家名称
	ImageView recommend;//yes 为推荐商家
	ImageView hasorder;//yes 为可预定
	ImageView hasgift;//yes 为有可领取的礼品
	RatingBar ratingBar;//评分
	TextView Keyword;//关键字
	TextView avg;//人均
	TextView Distance;//距离
}
