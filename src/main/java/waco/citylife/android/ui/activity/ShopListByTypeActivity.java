/*
 * Shows a paged list of shops of one type in the current zone, fetching the next page whenever the
 * list adapter asks for it. Each page's result is routed through mControlHandler: an empty first
 * page raises an alert, an empty later page hides the footer, and a failed fetch resets the
 * footer. A non-empty page triggers a second lookup of gift and order flags before the shops are
 * appended. The page counter haveRequestPage is shared by these steps and advances only when a
 * page is appended.
 */
package waco.citylife.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetShopListByItemFetch;
import waco.citylife.android.fetch.ShopHaveQRCodeGiftsFetch;
import waco.citylife.android.ui.adapter.ShopListAdapter;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.shops.ShopLocationActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.GetPhoneInfoUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 根据类型查找商户
 * 
 */

public class ShopListByTypeActivity extends BaseActivity {
	ListView mListView;
	ShopListAdapter mAdapter;
	/**
	 * Zero-based page index sent with each shop request; it is incremented after each appended
	 * page and reset to 0 by resetData.
	 */
	private int haveRequestPage = 0;
	GetShopListByItemFetch netShopFetcher = new GetShopListByItemFetch();
	int mShopType = 0;
	protected int pageSize = 10;
	final int ACTION_SHOW_NOT_DATA_ALERT = 10001;
	final int ACTION_SHOW_GIFT_SHOP_DATA = 10002;
	final int ACTION_FETCHER_NO_DATA = 10003;
	final int ACTION_FETCHER_NO_FOOTER = 10004;
	Handler mControlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ACTION_SHOW_NOT_DATA_ALERT) {
				MMAlert.showNullShopAlert(mContext, null, null);
			}
			if (msg.what == ACTION_SHOW_GIFT_SHOP_DATA) {
				ShopGiftList(netShopFetcher.getShopIDString(),
						netShopFetcher.getList());
			}
			if (msg.what == ACTION_FETCHER_NO_DATA) {
				mAdapter.setFootViewGone();
			}
			if (msg.what == ACTION_FETCHER_NO_FOOTER) {
				mAdapter.ResetListFootView();
			}
		}

	};

	/**
	 * 查询商户的礼品和订单信息后追加到列表
	 * 
	 * @param shopIds
	 * @param list
	 */
	public void ShopGiftList(String shopIds, final List<ShopBean> list) {
		// Looks up gift and order flags for the given shop IDs, copies them onto each bean in
		// list, and only then appends list to the adapter.
		final ShopHaveQRCodeGiftsFetch likeFetch = new ShopHaveQRCodeGiftsFetch();
		likeFetch.setParams(shopIds);
		likeFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (0 == msg.what) { // 成功
					int mFetcherSize = list.size();
					HashMap<Integer, String> morderList = likeFetch
							.getorderList();
					for (int i = 0; i < mFetcherSize; i++) {
						HashMap<Integer, Integer> mMap = likeFetch.getMap();
						// Shops missing from the gift map get HasGift 0; otherwise the mapped
						// value is copied, so ShopID 5 with a map of {5: 2} gets 2.
						if (mMap.get(list.get(i).ShopID) == null) {
							list.get(i).HasGift = 0;
						} else {
							list.get(i).HasGift = mMap.get(list.get(i).ShopID);
						}
						String hasorder = morderList.get(list.get(i).ShopID);
						// Only an order value of exactly "Y" sets HasOrder to 1; a missing or any
						// other value gives 0.
						if (hasorder != null && hasorder.equals("Y")) {
							list.get(i).HasOrder = 1;
						} else {
							list.get(i).HasOrder = 0;
						}
					}
					mAdapter.appendData(list);
					haveRequestPage++;
				} else {
					// On failure the page is neither appended nor counted, so the next request
					// asks for the same page again.
					WaitingView.hide();
				}

			}

		});
	}

	@Override
	protected void OnCreateAfter() {

		setContentView(R.layout.shop_filter_by_type_page);
		initTitle(getString(R.string.shop_list_page_title));

		initParamsFromBundle();
		mListView = (ListView) findViewById(R.id.shop_list);

		mAdapter = new ShopListAdapter(mContext, false) {
			@Override
			public void doRequest() {
				WaitingView.show(mContext);
				// The current haveRequestPage is sent as the page to fetch, with pageSize shops
				// per page.
				netShopFetcher.setParams(SystemConst.getCurrentZoneID(),
						mShopType, haveRequestPage, pageSize,
						GetPhoneInfoUtil.getAndroidDeviceID(mContext));
				netShopFetcher.request(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						WaitingView.hide();
						if (0 == msg.what) {
							int searchCount = netShopFetcher.getList().size();
							// Zero results mean either nothing exists for this type, because the
							// adapter is still empty (show the alert), or the last page has been
							// passed (hide the footer).
							if (searchCount <= 0) {
								if (mAdapter.getCount() <= 0) {
									mControlHandler
											.sendEmptyMessage(ACTION_SHOW_NOT_DATA_ALERT);
								} else {
									mControlHandler
											.sendEmptyMessage(ACTION_FETCHER_NO_DATA);
								}
							} else {
								LogUtil.v(TAG, "mAdapter.appendData");
								// The gift lookup runs from mControlHandler; if posting the
								// message throws, the shops are appended without gift and order
								// flags and the page still advances.
								try {
									mControlHandler
											.sendEmptyMessage(ACTION_SHOW_GIFT_SHOP_DATA);
								} catch (Exception e) {
									e.printStackTrace();
									mAdapter.appendData(netShopFetcher
											.getList());
									haveRequestPage++;
								}
							}
						} else {
							mControlHandler
									.sendEmptyMessage(ACTION_FETCHER_NO_FOOTER);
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
				ShopBean bean = mAdapter.getItem(position);
				if (bean != null) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", bean.ShopID);
					intent.putExtra("ShopCacheData", bean.toString());
					mContext.startActivity(intent);
				}
			}

		});
		mAdapter.request();

		Button mapsBtn = (Button) findViewById(R.id.maps);
		mapsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter.getList().size() != 0) {
					// The loaded shops are stored in CacheDataPools under ShopLocationActivity's
					// simple class name before that screen is started; with no shops a toast is
					// shown instead.
					CacheDataPools.put(ShopLocationActivity.class
							.getSimpleName(), mAdapter.getList());
					Intent intent = new Intent(mContext,
							ShopLocationActivity.class);
					mContext.startActivity(intent);

				} else {
					ToastUtil.show(mContext, "当前商户数据为空，无法显示地图", Toast.LENGTH_SHORT);
				}
			}
		});

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void resetData() {
		mAdapter.clear();
		// Resetting the page to 0 makes the next request start from the first page again.
		haveRequestPage = 0;
		mListView.scrollTo(0, 0);
	}

	private void initParamsFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// getInt yields 0 when TYPE is absent; a non-empty title replaces the default title
			// already set in OnCreateAfter.
			mShopType = bundle.getInt("TYPE");
			String title = bundle.getString("title");
			if (!StringUtil.isEmpty(title)) {
				initTitle(title);
			}
		}

	}

}
