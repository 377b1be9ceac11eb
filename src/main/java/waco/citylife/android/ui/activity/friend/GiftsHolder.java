/*
 * Holds the image, name and price views of one gift row.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.ImageView;
import android.widget.TextView;

class GiftsHolder {
	ImageView pic ;
	TextView giftName;
	TextView price;
}
