/*
 * Holds the name and address text views of one result row.
 */
package waco.citylife.android.ui.shops;

import android.widget.TextView;

class FuzzySearchShopResultViewHolder {

    TextView name;
    TextView shopAddress;

}
