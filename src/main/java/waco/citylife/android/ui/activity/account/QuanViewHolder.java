/*
 * Groups the index, icon, name, description and count views of one row.
 */
package waco.citylife.android.ui.activity.account;

import android.widget.ImageView;
import android.widget.TextView;

class QuanViewHolder {
    TextView indexV;
    ImageView quanIcon;
	TextView quanName;
	TextView quanDesc;
	TextView quanCount;
}
