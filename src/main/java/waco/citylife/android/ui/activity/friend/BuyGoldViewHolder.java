/*
 * Holds the row views that BuyGoldAdapter looks up once per inflated row.
 */
package waco.citylife.android.ui.activity.friend;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BuyGoldViewHolder {
    TextView typeName;     //支付类型
    RelativeLayout lyBg; //金币信息栏
    Button goBuy;          //购买金币
}
