/*
 * Holds the one TextView that TempAdapter looks up in initHolder and writes its status text into.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.TextView;

/**
 * 两个点点点列表添加ViewHolder
 * 
 *
 */
class TempViewHolder {
	TextView title;
}
