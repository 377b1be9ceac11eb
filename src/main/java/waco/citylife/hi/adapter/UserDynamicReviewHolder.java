/*
 * Holds the view references of one review row. Only vipview and violation are public, and the
 * message uses TextViewFixTouchConsume rather than a plain TextView.
 */
package waco.citylife.hi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.util.TextViewFixTouchConsume;

class UserDynamicReviewHolder {
    ImageView divider1;
    public ImageView vipview;
    public TextView violation;
    ImageView divider;
    ImageView head;
    TextView name;
    TextView time;
    TextViewFixTouchConsume msg;
    TextView popnum;
    ImageView topLine;
    
    ImageView mRankIv;
    ImageView mRoleIv;
}
