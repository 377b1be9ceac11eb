/*
 * Holds the views of one pay-type row: the type name label, the gold purchase button and the
 * background layout.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PayInfoHolder {
	TextView typeName;
	// 购买金币
	Button goBuy;
	RelativeLayout lyBg;

}
