/*
 * Groups references to the views of one member row, including a CheckBox and top and bottom
 * layouts, so they can be reached without repeated lookups.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MemberHolder {
	
	public View belowly;
	public View toply;
	public CheckBox check;
	public ImageView circlerule;
	ImageView icon;
	TextView name, indexV;
	TextView signature, chatCount;
	ImageView sex;
	public ImageView listhr;
	public TextView ds;

}
