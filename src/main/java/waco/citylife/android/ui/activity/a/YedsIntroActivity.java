/*
 * Shows a recommendation list built by NewTypeIndexAdapter on the same page layout the news screen
 * uses. The adapter is set directly on the ListView with the divider removed, and then its first
 * load is started. A tap maps the list position to a bean and hands it to ShopIndexItemJumpUtil to
 * choose the screen to open.
 */
package waco.citylife.android.ui.activity.a;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.NewTypeIndexAdapter;
import waco.citylife.android.ui.activity.ShopIndexItemJumpUtil;
import waco.citylife.hi.R;

public class YedsIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeds_info_page);
		this.initTitle("推荐");
		initViews() ;
	}

	private void initViews() {
		Button backBtn = (Button) this.findViewById(R.id.maps);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView list = (ListView) this.findViewById(R.id.shop_list);
		list.setDivider(null);
		final NewTypeIndexAdapter mAdapter = new NewTypeIndexAdapter(mContext);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerCount = list.getHeaderViewsCount();
				// Header views are subtracted, and out-of-range positions such as the footer are
				// ignored.
				int pos = position - headerCount;
				int size = mAdapter.getBeanList().size();
				if (pos < 0 || pos >= size)
					return;
				NewTypeIndexBean bean = mAdapter.getBeanList().get(pos);
				ShopIndexItemJumpUtil.setContentActivity(mContext, bean);
			}
		});
		// Loading starts only after the adapter and the click listener are attached.
		mAdapter.request();
	}

}
