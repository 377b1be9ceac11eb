/*
 * Caches one order row's views, filled once by UserIndentAdapter.initHolder and read on every bind
 * in setViewContent.
 */
package waco.citylife.android.ui.activity.account;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class UserIndentHolder
{
	TextView orderName,orderNum,orderTime,orderState,tradingName;
	LinearLayout animationLy,deleteLy;
	Button deletBtn;
	RelativeLayout msgItemRy;
}
