/*
 * Plain holder of the views for one new-trends row: avatar, text, image, location, like and
 * popularity counters, time, name and sex icon; it has fields only.
 */
package waco.citylife.android.ui.weibotrends;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NewTrendsViewHolder {
	ImageView icon;
	/**
	 * 主要内容
	 */
	TextView msg;
	ImageView dynamicImage;
	TextView textOfDynamic;
	 RelativeLayout location_ly;
	/**
	 * 商戶名称
	 */
	TextView mAdds;
	/**
	 * 点赞图标
	 */
	RelativeLayout likeU;
	/**
	 * 萌值图标
	 */
	RelativeLayout popU;
	TextView ysdTime;
	/**
	 * 点赞数
	 */
	TextView likeNum;
	/**
	 * 萌值数
	 */
	TextView popNum;
	TextView name;
	ImageView msex;
}
