/*
 * Shows the shops the user follows in a three-column grid and opens a shop's detail screen when
 * one is tapped. onCreate sets the layout and wires the back button. It then calls initView, which
 * sizes and attaches the adapter, and only after that asks the adapter to load its data. Tapping a
 * cell looks up its ShopBean in the adapter and passes the shop's ShopID to ShopDetailActivity
 * under the "SHOP_ID" extra.
 */
package waco.citylife.android.ui.activity.attention;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brabetix.util.DisplayUtil;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.hi.R;

public class AttentionActivity extends BaseActivity {
	GridView mGridView;
	AttentionAdapter mAdapter;
	TextView mytext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention);
		initTitle("关注商户");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		// mAdapter is created inside initView, so this request has to come after that call, or it
		// would run on a null field.
		mAdapter.request();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridView1);
		int disWidth = DisplayUtil.getwidth(this);
		int space = this.getResources().getDimensionPixelSize(R.dimen.five_dimen_hight);
		// Six spacing units are taken from the screen width and the rest is split over three
		// columns, e.g. 1080px with 10px spacing gives (1080 - 60) / 3 = 340px per cell.
		int itemWidth = (disWidth - space * 6) / 3;
		mAdapter = new AttentionAdapter(mContext, itemWidth);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopBean bean = mAdapter.getItem(position);
				Intent intent = new Intent(AttentionActivity.this, ShopDetailActivity.class);
				intent.putExtra("SHOP_ID", bean.ShopID);
				startActivity(intent);
			}
		});
	}
}
