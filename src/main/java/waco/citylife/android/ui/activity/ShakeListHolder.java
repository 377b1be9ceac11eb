/*
 * Holds one history row's child views, looked up once in initHolder and reused on every rebind.
 */
package waco.citylife.android.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ShakeListHolder {

	public ImageView icon;
	public TextView name;
	public TextView juli;
	public TextView address;
	public TextView sign;
	public TextView friend_sex_tv;
	public ImageView friend_sex_iv;
}
