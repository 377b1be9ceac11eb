/*
 * Caches one row's views; initHolder fills it and setViewContent reads it.
 */
package waco.citylife.android.table.sys;

import android.widget.ImageView;
import android.widget.TextView;

class LikeMsgViewHold{
	
	ImageView icon;
	TextView name;
	TextView content;
	TextView time;
	TextView isReadIcon;
}
