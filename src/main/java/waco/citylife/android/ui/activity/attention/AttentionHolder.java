/*
 * Holds the image and name views of one followed-shop grid cell.
 */
package waco.citylife.android.ui.activity.attention;

import android.widget.ImageView;
import android.widget.TextView;

class AttentionHolder {
	ImageView pic;
	TextView name;
}
