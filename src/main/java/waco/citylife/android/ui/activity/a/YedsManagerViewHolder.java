/*
 * Holds the row views that YedsManagerAdapter looks up once in initHolder and refills in
 * setViewContent when a row is reused.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 云E店－我的关注
 */
class YedsManagerViewHolder {
	
	//关注商户名
	TextView name;
	//关注商户的图片
	ImageView icon;
	
	//评分
	RatingBar ratingBar;
	//评价次数
	TextView evaCountTv;
	//店铺增加的等级图片ｉｍａｇｅ
	ImageView typeImage;
	//店铺名
	TextView shopName;
	//距离
	TextView distance;
	//性别
	ImageView gender;
	TextView ageTv;
	
	TextView levelTv;
	
	LinearLayout ratingLy;
}
