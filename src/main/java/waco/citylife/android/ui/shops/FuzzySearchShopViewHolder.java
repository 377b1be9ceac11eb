/*
 * Holds the shop name and address text views of one row.
 */
package waco.citylife.android.ui.shops;

import android.widget.TextView;

class FuzzySearchShopViewHolder {

    TextView shopName;
    TextView shopAddress;

}
