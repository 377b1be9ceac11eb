/*
 * Holds one thumbnail ImageView reference.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.ImageView;

class PicThumbHolder {
	ImageView image;
}
