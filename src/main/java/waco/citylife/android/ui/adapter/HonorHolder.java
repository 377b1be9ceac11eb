/*
 * Holds the views of one medal row, including both divider images that setViewContent switches
 * between.
 */
package waco.citylife.android.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HonorHolder{
	TextView amount,title,content;
	ImageView icon;
	ImageView divNorTv,divBomTv;
}
