/*
 * Groups the name, count, description and icon views of one circle row.
 */
package waco.citylife.android.ui.activity.account.myquanzi;

import android.widget.ImageView;
import android.widget.TextView;

class QuanViewHolder {
	TextView quanName;
	TextView quanCount;
	TextView quanDesc;
	ImageView quanIcon;
}
