/*
 * Holds references to the views of one list row so an adapter can fill a recycled row without
 * looking them up again. These are image views (among them four head images), text views, layouts
 * and a rating bar.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OrderViewHolder {

    ImageView icon;
    TextView shopName;

    TextView avg;
    TextView distance;
    ImageView recommend;

    TextView OriginalPrice;
    TextView Keyword;
    TextView proname;
    TextView humanCount;
    TextView Distance;
    RelativeLayout rly;
    LinearLayout ly;
    public int position;
    RatingBar ratingBar;
    ImageView head1;
    ImageView head2;
    ImageView head3;
    ImageView head4;

    public ImageView hasgift;
    public ImageView hasorder;
    LinearLayout starLinear;
    TextView starLinears;
    TextView name;
    ImageView typeImage;
}
