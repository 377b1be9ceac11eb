/*
 * Holds the views of one type-index row, filled by NewTypeIndexAdapter.initHolder.
 */
package waco.citylife.android.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NewTypeIndexViewHolder {
	
	TextView title;
	TextView textInfo;
	ImageView typeImage;
	RelativeLayout rly;
	ImageView mHotpic;
}
