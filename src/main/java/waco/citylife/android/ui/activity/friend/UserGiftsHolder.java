/*
 * Holds one gift row's views; only pic is filled when the adapter's Type is 1.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class UserGiftsHolder{
	ImageView pic;
	TextView name;
	TextView giftName;
	TextView time;
	TextView price;
	TextView popularity;
	Button giftReturn;
}
