/*
 * Lists shops near a latitude and longitude passed in the intent, loading one page at a time
 * through ShopNearListAdapter and opening a shop's details on tap. The adapter's doRequest
 * override calls requestShops, whose fetch callback posts to mHandler. The handler appends the
 * fetched page, advances pageStart and changes the adapter's request status when a page comes back
 * short. A request is sent only when both coordinates are non-zero.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.GetNearbyShopListIIFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.ShopNearListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

public class NearShopActivity extends BaseActivity
{
	Button mBcakBtn;
	Button typeBtn;
	TextView moreText;
	public LocationTempBean mLocationTempBean;
	double ALat;
	double ALng;
	int mShopID;

	boolean isFirst = true;
	LocationManager locationManager;
	Location mGLocation = null;

	final int NOT_SHOP_INFO = 1001;
	final int NOTIFY_ADAPTER = 1002;
	final int HIDE_WAITING_VIEW = 1003;
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == NOT_SHOP_INFO)
			{
				WaitingView.hide();
				MMAlert.showNullShopAlert(mContext, null, null);
			}

			// Appends the page and advances pageStart here, not in the fetch callback; with
			// pageSize 10, a page of 7 switches the adapter to request status 5.
			if (msg.what == NOTIFY_ADAPTER)
			{
				mAdapter.appendData(mFetch.getList());
				pageStart++;
				if (fetchSize < pageSize)
				{
					mAdapter.setRequestStatus(5);
				}
				WaitingView.hide();
			}
			
			if(msg.what == HIDE_WAITING_VIEW)
			{
				WaitingView.hide();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_shop_list_page);

		AddBtnListener();

		// Missing extras default to 0, which doRequest treats as no location, so no request is
		// sent.
		ALat = this.getIntent().getDoubleExtra("ALat", 0);
		ALng = this.getIntent().getDoubleExtra("ALng", 0);
		mShopID = this.getIntent().getIntExtra("ShopID", 0);

		mFetch = new GetNearbyShopListIIFetch();
		shopListView = (ListView) findViewById(R.id.shop_list);
		// Overrides the adapter's doRequest hook so it shows the waiting view and loads the next
		// page when the coordinates are set.
		mAdapter = new ShopNearListAdapter(this, false)
		{
			@Override
			protected void doRequest()
			{
				if (ALat != 0 && ALng != 0)
				{
					WaitingView.show(NearShopActivity.this.mContext);
					requestShops();
				}
			}
		};
		mAdapter.initListView(shopListView);
		mAdapter.setRequestStatus(4);
		initTitle("周边商家");


		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				int size = mAdapter.getCount();
				// Ignores positions outside the adapter's item range.
				if (position >= 0 && position < size)
				{
					ShopBean bean = mAdapter.getItem(position);
					Intent intent = new Intent(NearShopActivity.this,
							ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", bean.ShopID);
					// Passes the bean's string form under ShopCacheData alongside the ID.
					intent.putExtra("ShopCacheData", bean.toString());
					startActivity(intent);
				}
			}
		});

		shopListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// Index of the last visible row; with first visible 5 and 4 rows visible it is 8.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		mAdapter.request();
		
	}

	private void AddBtnListener()
	{

		mBcakBtn = (Button) findViewById(R.id.maps);
		mBcakBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		typeBtn = (Button) findViewById(R.id.choose_type_btn);
		// The type button is hidden; requestShops sends no shop type here.
		typeBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets to page 0 and empties the adapter; the fetch callback also clears it when pageStart
	 * is 0.
	 */
	private void RefreshNearByData()
	{
		isFirst = true;
		pageStart = 0;

		requestShops();
		mAdapter.setRequestStatus(4);
		mAdapter.clearn();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}

	// 根据地理位置请求周边数据
	private void requestShops()
	{
		// Sends the page, page size, centre coordinates and mShopID with each request.
		mFetch.setParams(pageStart, pageSize, ALat, ALng, mShopID);
		mFetch.request(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 0)
				{
					fetchSize = mFetch.getList().size();

					// An empty page still goes to the adapter when rows already exist; only an
					// empty page into an empty list shows the no-shops alert.
					if (fetchSize > 0 || mAdapter.getCount() > 0)
					{
						if (pageStart == 0)
						{
							mAdapter.clearn();
						}

						mHandler.sendEmptyMessage(NOTIFY_ADAPTER);

					} else
					{
						mHandler.sendEmptyMessage(NOT_SHOP_INFO);
					}
					
				} else
				{
					// On failure the waiting view is hidden and pageStart stays where it was.
					mHandler.sendEmptyMessage(HIDE_WAITING_VIEW);

				}
			}
		});
	}

	GetNearbyShopListIIFetch mFetch;
	int pageStart = 0;
	int fetchSize = 0;
	int shopType = 0;
	int pageSize = 10;
	ShopNearListAdapter mAdapter;
	ListView shopListView;
	int lastItem;
}
