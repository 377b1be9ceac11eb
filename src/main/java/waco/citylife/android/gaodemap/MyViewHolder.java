/*
 * Holds the three views of one route-step row, filled in by GaodeloadAdapter.initHolder.
 */
package waco.citylife.android.gaodemap;

import android.widget.ImageView;
import android.widget.TextView;

class MyViewHolder {
	public TextView loadline;
	public ImageView typeimage;
	public ImageView timeline;

}
