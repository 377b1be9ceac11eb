/*
 * Keeps the six views of one nearby-user row so setViewContent skips repeated lookups.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.TextView;

class NearbyPersonHolder {
    TextView nameTv;
    TextView signTv;
    ImageView image;
    ImageView genderIcon;
    TextView distanceTv;
    TextView timeTv;
}
