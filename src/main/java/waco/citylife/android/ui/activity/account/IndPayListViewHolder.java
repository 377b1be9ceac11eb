/*
 * Holds the views of one row in the income and expense list together.
 */
package waco.citylife.android.ui.activity.account;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 *function:收支明细ListView item Holder
 */
class IndPayListViewHolder {
	
	TextView orderTime, orderId, orderMoney, orderType;
	ImageView divider;
	RelativeLayout indentPayItem;
}
