/*
 * Holds the views of one like-message row, filled in by LikeMsgListAdapter.initHolder and reused
 * by setViewContent.
 */
package waco.citylife.android.ui.activity.message;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LikeMsgViewHold {
	ImageView icon;
	TextView name;
	TextView time;
	TextView content;
	LinearLayout dyContentLy;
	TextView dyContentTv;
}
