/*
 * Shows a paged list of recommended shops for the current zone, loaded through the anonymous
 * ShopListAdapter's doRequest. Each request sends the zone, haveRequestPage, pageSize and the
 * device ID. A non-empty page is appended, the page counter advances, and mControlHandler then
 * fetches gift flags for that page's shop IDs before redrawing. An empty reply shows an alert if
 * nothing is loaded yet, or otherwise hides the list footer. Tapping a row opens the shop detail
 * by ShopID, and the map button hands the adapter's whole list to the location screen through
 * CacheDataPools.
 */
package waco.citylife.android.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.MaybeLikeShopListFetch;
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
 * 推荐商铺列表
 */
public class MayBeLikeShopActivity extends BaseActivity {
	
	/**
	 * Zero-based index of the next page to ask for. It advances only after a non-empty page is
	 * appended, so a failed or empty reply asks for the same page again.
	 */
	private int haveRequestPage = 0;
	
	ListView mListView;
	ShopListAdapter mAdapter;
	/**
	 * One fetcher serves every page, and its getList and getShopIDString are read again later by
	 * mControlHandler, so the gift step works on whatever page arrived last.
	 */
	MaybeLikeShopListFetch netShopFetcher = new MaybeLikeShopListFetch();
	protected int pageSize =10;

	final int ACTION_SHOW_NOT_DATA_ALERT =10001;
	final int ACTION_SHOW_GIFT_SHOP_DATA=10002;
	final int ACTION_FETCHER_NO_DATA=10003;
	/**
	 * The page callback posts these codes instead of acting directly, so the alert, the gift
	 * lookup and the footer change each run on a later pass of the main thread's message loop.
	 */
	Handler mControlHandler = new Handler() {
        public void handleMessage(Message msg) {
			if(msg.what ==ACTION_SHOW_NOT_DATA_ALERT) {
				MMAlert.showNullShopAlert(mContext, null, null);
			}
			if(msg.what==ACTION_SHOW_GIFT_SHOP_DATA){
				// The gift lookup covers only the shop IDs of the latest page. Beans from earlier
				// pages keep the HasGift value they were given before.
				ShopGiftList(netShopFetcher.getShopIDString(), netShopFetcher.getList());
			}
			if(msg.what==ACTION_FETCHER_NO_DATA){
				mAdapter.setFootViewGone();
			}
		}
	};
	/**
	 * Sets HasGift on every bean in list from the gift map, with 0 for shops absent from the map.
	 * It then redraws the adapter, which keeps the pages appended before.
	 */
	public void ShopGiftList(String fetcherid,final List<ShopBean> list) {
		final ShopHaveQRCodeGiftsFetch likeFetch=new ShopHaveQRCodeGiftsFetch();
		likeFetch.setParams(fetcherid);
		likeFetch.request(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// A what of 0 is success. On any other code, only the waiting view is hidden and
				// HasGift stays as it was.
				if (msg.what == 0){
					int mFetcherSize=list.size();
					for(int i=0;i<mFetcherSize;i++){
						
						HashMap<Integer, Integer> mMap=likeFetch.getMap();
						// Example: with a gift map of {12→1} and a page holding shops 12 and 15,
						// shop 12 gets HasGift 1 and shop 15 gets 0.
						if(mMap.get(list.get(i).ShopID) == null){
							list.get(i).HasGift=0;
						}else{
							list.get(i).HasGift=mMap.get(list.get(i).ShopID);
						}
					}
					// The adapter already holds these beans from the page fetch, so it is only
					// redrawn.
					mAdapter.notifyDataSetChanged();
				}else {
					WaitingView.hide();
				}
			}
			
		});
	}
	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.shop_filter_by_type_page);
		initTitle("猜你喜欢");
		
		mListView=(ListView)findViewById(R.id.shop_list);
		mAdapter=new ShopListAdapter(mContext, false) {
			public void doRequest(){
				
				WaitingView.show(mContext);
				// Example: after two non-empty pages have been appended, haveRequestPage is 2, so
				// the third page is requested with size 10.
				netShopFetcher.setParams(SystemConst.getCurrentZoneID(), haveRequestPage, pageSize,GetPhoneInfoUtil.getAndroidDeviceID(mContext));
				netShopFetcher.request(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						WaitingView.hide();
						// A non-zero what means the request failed. The footer is reset and
						// haveRequestPage is left unchanged, so a retry repeats the same page.
						if(msg.what!=0){
							 ResetListFootView();
						}
						else{
							int searchCount=netShopFetcher.getList().size();

							// An empty first page shows the no-shop alert. An empty later page
							// only hides the footer, which marks the end of the list.
							if(searchCount<=0){
								if (mAdapter.getCount() <= 0) {
									mControlHandler.sendEmptyMessage(ACTION_SHOW_NOT_DATA_ALERT);
								}else {
									mControlHandler.sendEmptyMessage(ACTION_FETCHER_NO_DATA);
								}
							}else{
								LogUtil.v(TAG, "mAdapter.appendData");
								
								try {
									mAdapter.appendData(netShopFetcher.getList());
									mAdapter.notifyDataSetChanged();
									// The counter moves only after appendData, so it always counts
									// the pages already shown.
									haveRequestPage++;
									mControlHandler.sendEmptyMessage(ACTION_SHOW_GIFT_SHOP_DATA);
								} catch (Exception e) {
									e.printStackTrace();
									mAdapter.appendData(netShopFetcher.getList());
									haveRequestPage++;
								}
								
							}
						}
					}
				});
				
			}
		};
		mAdapter.initListView(mListView);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopBean bean=mAdapter.getItem(position);
				if(bean!=null){
					Intent intent = new Intent(mContext, ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", bean.ShopID);
					mContext.startActivity(intent);
				}
			}

		});
		mAdapter.request();
		Button mapsBtn = (Button)findViewById(R.id.maps);
		mapsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The map needs at least one shop. The list is parked under the location
				// activity's simple class name, which serves as the key that screen reads it back
				// with.
				if(mAdapter.getList().size()!=0){
					CacheDataPools.put(ShopLocationActivity.class.getSimpleName(), mAdapter.getList());
					Intent intent = new Intent(mContext,ShopLocationActivity.class);
				    mContext.startActivity(intent);
				}else{
					ToastUtil.show(mContext, "当前商户数据为空，无法显示地图", Toast.LENGTH_SHORT);
				}
			}
		});
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
		public void onClick(View arg0) {
			MayBeLikeShopActivity.this.finish();
			}
		});
	 }
	 /**
	  * Empties the rows and restarts paging at page 0, so the next doRequest asks for the first
	  * page again.
	  */
	 public void resetData() {
			mAdapter.clear();	
			haveRequestPage = 0;
			mListView.scrollTo(0, 0);
		}
	
	
}
