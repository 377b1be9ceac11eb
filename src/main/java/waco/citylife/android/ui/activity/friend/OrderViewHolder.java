/*
 * Holds the views of one product row: the icon, the name, the sale and original price labels, and
 * the booking button.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class OrderViewHolder {
	ImageView icon;
	TextView proname, salePrice,OriginalPrice;
	Button bookBtn;

}
