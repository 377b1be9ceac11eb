/*
 * Groups the name, icon, popularity, sex and rank views of one displayed entry in package-visible
 * fields.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.widget.ImageView;
import android.widget.TextView;

class DialogueViewHolder {
	TextView name;
	ImageView icon;
	TextView popularity;
	ImageView sex;
	TextView popularity_num;
	TextView topNum;
}
