/*
 * Holds the views of one search-result row, filled by FindResultAdapter.initHolder.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.ImageView;
import android.widget.TextView;

class FindResultViewHolder {

	ImageView icon;
	TextView name;
	ImageView sex;
	TextView age;
	TextView personalInfo;
	TextView add;
	ImageView likeiv;
	
	
	

}
