/*
 * Caches one purchase row's views so the adapter can bind data without repeating findViewById
 * lookups.
 */
package waco.citylife.android.ui.activity.account.vip;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class GoldHolders {
    TextView goldCount;
    Button buyReturn;
    ImageView pic; /* 图标 */
    TextView goldNames;
}
