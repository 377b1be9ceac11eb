/*
 * Groups the name, picture and price views of one gift entry.
 */
package waco.citylife.android.ui.activity.more;

import android.widget.ImageView;
import android.widget.TextView;

class GiftsHolder {
	
	TextView giftName;
	
	ImageView pic;
	
	TextView price;
	
}
