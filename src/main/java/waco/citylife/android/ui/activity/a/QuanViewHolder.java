/*
 * Holds one row's icon, three text views and a layout, for refilling a recycled row.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class QuanViewHolder {

    ImageView quanIcon;
    TextView quanName;
    TextView quanDesc;
    TextView quanCount;
    LinearLayout ly;
}
