/*
 * Holds the name, number and add button views of one address list row.
 */
package waco.citylife.android.ui.activity.account;

import android.widget.Button;
import android.widget.TextView;

/**
 * 地址簿列表项的视图持有者
 */
class AdressListHolder {
    public TextView orderName;
    public TextView orderNum;

    public Button isadd;
}
