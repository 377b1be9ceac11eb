/*
 * Holds one privacy row's views, filled in by PrivacyAdapter.initHolder.
 */
package waco.citylife.android.ui.activity.more;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PrivacyHolder {
    TextView name;
    CheckBox switchBtn;
    RelativeLayout rly;
}
