package waco.citylife.android.ui.shops;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one contact row; in the choice grid only mhead and mlocation are set.
 */
class FriendHolder {
	/**
	 * In the choice grid the text and sex fields stay null, so check them before use.
	 */
	TextView mName;
	TextView mMsg;
	TextView mPopularity;
	ImageView mhead;
	ImageView mlocation;
	ImageView msexiv;
	TextView msextv;
}
