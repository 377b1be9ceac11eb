/*
 * Shows a list of activity news items and opens the one the user taps. onCreate sets the layout
 * and title, then initView wires the back button, hides the type button, attaches a
 * YedsInfoAdapter in type 1 and starts its first load. A tap maps the list position to a bean and
 * tries UrlSelectUtil first; only if that returns false does it open the URL in WebViewActivity.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import waco.citylife.android.bean.ActionBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class YedsInfoActivity extends BaseActivity {

	YedsInfoAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeds_info_page);
		this.initTitle("活动资讯");
		initView();
	}

	private void initView() {
		Button backBtn = (Button) this.findViewById(R.id.maps);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button shopTypeBtn = (Button) this.findViewById(R.id.choose_type_btn);
		shopTypeBtn.setVisibility(View.GONE);
		final ListView list = (ListView) this.findViewById(R.id.shop_list);
		// Type 1 keeps the extra first-row block hidden, since the adapter shows it only for type
		// 0.
		mAdapter = new YedsInfoAdapter(mContext,1);
		mAdapter.initListView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int headerCount = list.getHeaderViewsCount();
				// The position includes header views, so they are subtracted. For example, with
				// one header, position 1 maps to bean 0.
				int pos = position - headerCount;
				int size = mAdapter.getBeanList().size();
				// Taps on a header or on the footer fall outside the bean range and are ignored.
				if (pos < 0 || pos >= size)
					return;
				ActionBean bean = mAdapter.getBeanList().get(pos);
				if (!  UrlSelectUtil.UrlSelection(mContext, bean.ActiveDetialUrl))
				{
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("mUrl", bean.ActiveDetialUrl);
					intent.putExtra("Title", bean.Title);
					mContext.startActivity(intent);
				}
			}
		});
		// The first page is requested only after the adapter and the click listener are in place.
		mAdapter.request();
	}

}
