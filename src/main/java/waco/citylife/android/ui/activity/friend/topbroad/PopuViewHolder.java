/*
 * Holds the row views PopularityAdapter looks up once in initHolder and fills in setViewContent.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.widget.ImageView;
import android.widget.TextView;

class PopuViewHolder {
	TextView topNum;// 名次
	ImageView icon;// 头像
	ImageView sex;// 性别
	TextView name;// 昵称
	TextView age;
	TextView popularity;
}
