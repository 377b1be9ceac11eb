/*
 * Holds a bank row's name text view so the row can be reused.
 */
package waco.citylife.android.ui.activity.account;

import android.widget.TextView;

class BankTypeHolder{
	TextView text;
}
