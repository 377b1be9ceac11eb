/*
 * Lists the user's collected table products and opens a product's detail page when a row is
 * tapped. The adapter's doRequest hook fetches one batch through CollectionListFetch and appends
 * it to the list view. The fetched list is kept in a field, so that when the detail page returns
 * result code 74321 the tapped entry can be removed and the rows rebuilt without another request.
 */
package waco.citylife.android.ui.activity.indents;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.fetch.CollectionListFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.SetTableCollectionAdapter;
import waco.citylife.hi.R;

//我的收藏
public class SetTableCollectionActivity extends BaseActivity {

	CollectionListFetch settableFetcher = new CollectionListFetch();

	ListView mListView;
	SetTableCollectionAdapter mAdapter;
	private Button apply_manager_btn;
	int mShopType = 0;
	protected int pageindex = 1;
	/**
	 * Last batch returned by the fetcher; onActivityResult edits it in place, so it has to be the
	 * same list the adapter rows were built from.
	 */
	private List<SetTableBean> list;
	/**
	 * Index of the last tapped row, which onActivityResult later removes from list.
	 */
	private int mPosition;

	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.set_table_by_type_page);
		initTitle("我的收藏");

		mListView = (ListView) findViewById(R.id.shop_list);
		apply_manager_btn = (Button) findViewById(R.id.apply_manager_btn);
		apply_manager_btn.setVisibility(View.GONE);
		// 初始化适配器
		mAdapter = new SetTableCollectionAdapter(mContext,
				SetTableCollectionActivity.this) {
			@Override
			public void doRequest() {
				// 请求接口
				settableFetcher.setParams(1, 100);
				settableFetcher.request(new Handler() {
					public void handleMessage(android.os.Message msg) {
						if (msg.what == 0) {
							list = settableFetcher.getList();
							// An empty result skips appendData but still sets the request status.
							if (list.size() != 0) {
								mAdapter.appendData(list);
							}
							mAdapter.setRequestStatus(5);
						}
					}
				});
			}
		};

		mAdapter.initListView(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the detail page opens so the result callback knows which entry to
				// drop.
				mPosition = position;
				SetTableBean bean = mAdapter.getItem(position);
				if (bean != null) {
					Intent intent = new Intent(mContext,
							SetTableDetailActivity.class);
					intent.putExtra("ProductID", bean.ProductID);
					startActivityForResult(intent, 0);
				}
			}
		});

		mAdapter.request();

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clearing and re-appending keeps adapter rows and list indexes aligned: tapping row 2 of
		// five leaves four rows, and the old row 3 becomes row 2.
		if (resultCode == 74321) {
			mAdapter.clear();
			list.remove(mPosition);
			mAdapter.appendData(list);
			mAdapter.setRequestStatus(5);
		}
	}
}
