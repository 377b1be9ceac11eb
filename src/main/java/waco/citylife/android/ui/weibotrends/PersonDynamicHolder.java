/*
 * Plain holder of one personal-dynamic row's views: image, text, shop location, like and comment
 * counts, and the date split into day and month.
 */
package waco.citylife.android.ui.weibotrends;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PersonDynamicHolder {
	ImageView image;
	TextView msg;
	/**
	 * 商店圖標
	 */
	RelativeLayout shopLocLy;

	/**
	 * 商戶名称
	 */
	TextView shopLocName;

	TextView likeNum;
	TextView timeDay;
	TextView timeMonth;
	/**
	 * 点赞图标
	 */
	RelativeLayout likeU;
	/**
	 * 動態評論數
	 */
	TextView commentsCounts;
}
