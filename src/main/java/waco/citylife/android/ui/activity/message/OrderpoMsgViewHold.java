/*
 * Caches one order-message row's views for OrderPoMsgListAdapter's initHolder and setViewContent.
 */
package waco.citylife.android.ui.activity.message;

import android.widget.ImageView;
import android.widget.TextView;

class OrderpoMsgViewHold {

	ImageView icon;
	TextView name;
	TextView content;
	TextView time;
	TextView icon_isRead;

}
