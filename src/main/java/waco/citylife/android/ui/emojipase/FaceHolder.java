/*
 * Keeps the image view of one face grid cell for reuse.
 */
package waco.citylife.android.ui.emojipase;

import android.widget.ImageView;

class FaceHolder {
	ImageView image;
}
