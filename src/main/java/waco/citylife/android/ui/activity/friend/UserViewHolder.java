/*
 * Holds the row views that UserListAdapter.initHolder finds once per inflated row, so binding does
 * not repeat lookups; fields it never sets stay null.
 */
package waco.citylife.android.ui.activity.friend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class UserViewHolder {

    TextView name;
    public View toply;
    TextView indexV;
    TextView signature;
    ImageView icon;
    ImageView sex;
    public CheckBox check;
    public TextView ds;
    TextView chatCount;
    public TextView agetv;
    public ImageView listhr, circlerule;
}
