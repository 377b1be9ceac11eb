/*
 * Caches the four views of one gold-coin row so initHolder looks them up once and setViewContent
 * rebinds them.
 */
package waco.citylife.android.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class GoldHolder {
	ImageView pic;
	TextView goldCount;
	Button buyReturn;
	TextView goldName;

}
