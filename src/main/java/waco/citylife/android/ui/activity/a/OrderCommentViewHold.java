/*
 * Holds the views of one comment row, including the reply block and the photo table that
 * setViewContent fills.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

class OrderCommentViewHold {
    TextView name;
    TextView content;
    TextView time;
    TextView toReviewText;
    TextView exTime;
    LinearLayout exly;
    TextView evaStateTv;
    public TableLayout TableLayout01;
}
