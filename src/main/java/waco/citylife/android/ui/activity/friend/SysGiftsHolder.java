/*
 * Caches the picture, price, container and name views of one gift cell.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SysGiftsHolder{
	ImageView pic;
	TextView price; 
	RelativeLayout rly;
	TextView giftName;
}
