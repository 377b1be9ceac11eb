/*
 * Holds the views of one user row, with the same fields as MemberHolder except the bottom layout
 * view.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class UserViewHolder {
	public View toply;
	public CheckBox check;
	public ImageView circlerule,listhr;
	ImageView icon;
	TextView name, indexV;
	TextView signature, chatCount;
	ImageView sex;
	public TextView ds;
}
