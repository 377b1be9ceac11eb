/*
 * Holds one gift row's views, found by GiftFragmentAdapter2.initHolder and filled by its
 * setViewContent.
 */
package waco.citylife.hi.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SysGiftsHolder {
    ImageView pic;
    TextView giftName;
    TextView price;
    RelativeLayout rly;
}
