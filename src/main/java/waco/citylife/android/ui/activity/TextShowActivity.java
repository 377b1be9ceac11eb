/*
 * Displays a shop description, passed in the intent under "ShopDesc", in a text view. The title
 * comes from the "ToTitle" extra when that extra is not empty, and a back button closes the
 * screen.
 */
package waco.citylife.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.hi.R;

public class TextShowActivity extends BaseActivity {

	TextView mTitle;
	ShopsSearchFetch mFetcher = new ShopsSearchFetch();
	String title;
	String shopDesc;
	ShopBean myBean;
	TextView view;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_des_info_page);
		title = getIntent().getStringExtra("ToTitle");
		if (!title.equals("")) {

			initTitle(title);
		}
		shopDesc = getIntent().getStringExtra("ShopDesc");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after setContentView and after shopDesc is read, since it looks up the text view
		// and shows that field.
		inTextShopDes();
	}

	public void inTextShopDes() {
		view = (TextView) findViewById(R.id.shop_desInfo);
		// the description is shown as is; it may contain '%'
		view.setText(shopDesc);
	}
}
