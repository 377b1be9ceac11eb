/*
 * Field bag for an evaluation row's widgets, filled by EvaluationAdapter.initHolder.
 */
package waco.citylife.android.ui.activity.a;

import android.widget.ImageView;
import android.widget.TextView;

class EvaluatiionHolder {
	TextView orderName , orderTime , evaText ,evaUserName;
	ImageView image ;
 }
