/*
 * Holds the view references of one row: two images and three text fields.
 */
package waco.citylife.hi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GuardHolder {
    ImageView      mhead;
    ImageView      msex;
    TextView       mname;
    TextView       msignature;
    TextView       mage;
}
