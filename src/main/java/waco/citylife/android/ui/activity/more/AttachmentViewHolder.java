/*
 * Holds the views of one plugin row; AttachmentAdapter.initHolder fills them once, and they are
 * reused whenever rows are bound.
 */
package waco.citylife.android.ui.activity.more;

import android.widget.RelativeLayout;
import android.widget.TextView;

import waco.citylife.android.ui.activity.newview.SlipSwitchBtn;

class AttachmentViewHolder {
    TextView name;
    SlipSwitchBtn slipBtn;
    RelativeLayout rly;
    TextView indexTv;
}
