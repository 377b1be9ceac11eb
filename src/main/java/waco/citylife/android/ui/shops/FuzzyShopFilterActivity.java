/*
 * Shows a paged list of shops matching a keyword, zone, shop type and group passed in the
 * launching intent, and lets the user open a shop, pick one, or view the loaded shops on a map.
 * OnCreateAfter reads the intent extras, then builds a FuzzyShopFilterAdapter whose overridden
 * doRequest fetches one page through GetShopListByTypeFetch and appends it. haveRequestPage is
 * shared by that fetch, resetData and the map button, so it always names the next page to load.
 * getSql and getSearchCountSql assemble a SQL text from the same filter helpers, and
 * onActivityResult forwards a shop chosen in a child screen back to this screen's caller.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetShopListByTypeFetch;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FuzzyShopFilterActivity extends BaseActivity {
	/**
	 * Zero-based index of the next page to request; set to 0 by resetData and raised by one only
	 * after a successful, non-empty response.
	 */
	private int haveRequestPage = 0;
	ShopsSearchFetch fetcher = new ShopsSearchFetch();
	GetShopListByTypeFetch netShopFetcher = new GetShopListByTypeFetch();
	ListView mListView; 
	FuzzyShopFilterAdapter mAdapter;
	int mPopMaxHi;

	Button mapsBtn;
	
	/**
	 * Filter values sent with every page request and handed on to the map screen; mKey, mZone,
	 * mShopType and groupID come from the intent extras.
	 */
	String mKey = "";
	int mZone = 0;
	int mShopType = 0;
	int ChildTypeTag = 0;
	int mOrder = 0;
	String mOrderString= "";
	private int flag;
	int loadKey = 1;
	
	/**
	 * Values of mOrder that getOrderBy recognises; any other value, including the default 0, falls
	 * to the recommended ranking.
	 */
	final int ORDER_PRICE = 1;
	final int ORDER_HOT = 2;
	protected int pageSize = 20;
	boolean fatherIsZone = true;
	int TYPE_ALL = 0;
	int groupID = 0;
	int mSubtypeListHi;
	boolean isSearchByKey = false;
	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.fuzzy_shop_filter);
		// 添加标题
		initTitle(getString(R.string.shop_list_page_title));
		initParamsFromBundle();
		// Defaults to -9 when the extra is absent; only the value 123 switches item taps into
		// picker mode.
		flag =  this.getIntent().getIntExtra("flag", -9);
		
		mListView = (ListView) findViewById(R.id.shop_list);
		// The adapter is subclassed here so that doRequest can read this activity's filter fields
		// and page counter.
		mAdapter = new FuzzyShopFilterAdapter(this){

			public void doRequest() {
				WaitingView.show(mContext);
				netShopFetcher.setParams(mZone, mShopType,
						haveRequestPage, pageSize,ChildTypeTag,groupID,mOrderString,mKey);
				netShopFetcher.request(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						WaitingView.hide();
						if (msg.what == 0) {
							// A response for page 0 replaces the list instead of adding to it, so
							// resetData yields a fresh result set.
							if (haveRequestPage == 0) {
								mAdapter.getList().clear();
							}
							int searchCount = netShopFetcher.getList().size();
							LogUtil.e(TAG,"searchCount:" + searchCount);
							// An empty page shows the footer panel for adding a shop and leaves
							// haveRequestPage unchanged.
							if (searchCount <= 0) {
								changeFooter(mFootView, STATUS_NO_DATA_ADD_MANA);
								return;
							} else {
								mAdapter.appendData(
										netShopFetcher.getList());
								// A page shorter than pageSize is taken as the last one, e.g. 13
								// rows with pageSize 20 shows the add-shop footer after the rows
								// are appended.
								if(searchCount < pageSize){
									changeFooter(mFootView, STATUS_NO_DATA_ADD_MANA);
								}
								haveRequestPage++;
							}
						}else{
							// On failure the page counter is kept, so the next request retries the
							// same page.
							ResetListFootView();
							ToastUtil.show(mContext,
									netShopFetcher.getErrorDes(), Toast.LENGTH_SHORT);
						}
					}
				});
			}
        };

		int PageCount = 1;
		Display display = getWindowManager().getDefaultDisplay();
		// 获取屏幕高度
		int disHi = display.getHeight();
		// The popup height is worked out in rows: with a 1280 px screen and 90 px rows, 640 / 90
		// is 7 by integer division, so mPopMaxHi becomes 90 * 7 + 76.5, truncated to 706.
		mPopMaxHi = (int) (disHi * 0.5);
		int ChildHi = getResources().getDimensionPixelSize(R.dimen.shop_type_item_hi);
		PageCount = (int) Math.ceil(mPopMaxHi / ChildHi);
		if (mPopMaxHi / ChildHi - PageCount > 0) {
			PageCount += 1;
			LogUtil.v(TAG, "over it");
		}
		mPopMaxHi = (int) (ChildHi * PageCount + ChildHi * 0.85);
		
		LogUtil.i(TAG,getSql());

		mAdapter.initListView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				ShopBean bean = mAdapter.getItem(position);
				if (bean != null) {
					// Picker mode: the shop's name and ID go back to the caller with result code
					// 333 and the screen closes instead of opening details.
					if(flag == 123){
						Intent intents = new Intent();
				    	intents.putExtra("SHOP_NAME", bean.ShopName);
				    	intents.putExtra("SHOP_ID", bean.ShopID);
				    	setResult(333,intents);
				    	finish();
					}else{
						Intent intent = new Intent(mContext, ShopDetailActivity.class);
						// The shop is tagged with the filter's type before its text form is passed
						// as cached data to the detail screen.
						bean.ShopType = mShopType;
						intent.putExtra("SHOP_ID", bean.ShopID);
						intent.putExtra("ShopCacheData", bean.toString());
						// The distance is stored in shared preferences instead of in the intent.
						SharePrefs.set(mContext, "key_shop_distance", bean.Distance);
						mContext.startActivity(intent);
					}
				}
			}});
		// Loads the first page as soon as the screen is built.
		mAdapter.request();
		
		mapsBtn=(Button)findViewById(R.id.maps);
		mapsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loaded shops go through CacheDataPools under the map activity's simple class
				// name, and the filters and page counter go in the intent, so the map screen
				// starts from the same result set.
				if(mAdapter.getList().size()!=0){
					CacheDataPools.put(
							ShopFilterMapActivity.class.getSimpleName(),
							mAdapter.getList());
					Intent intent = new Intent(mContext, ShopFilterMapActivity.class);
					intent.putExtra("mKey",mKey);
					intent.putExtra("mZone",mZone);
					intent.putExtra("mShopType",mShopType);
					intent.putExtra("ChildTypeTag",ChildTypeTag);
					intent.putExtra("mOrder",mOrder);
					intent.putExtra("mOrderString",mOrderString);
					intent.putExtra("haveRequestPage",haveRequestPage);
					intent.putExtra("groupID",groupID);
					mContext.startActivity(intent);
				}else{
					ToastUtil.show(mContext, "当前商户数据为空，无法显示地图", Toast.LENGTH_SHORT);
				}
			}});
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
		// Resetting the counter before the request makes the response handler clear the old rows
		// first.
		haveRequestPage = 0;
		mListView.scrollTo(0, 0);
		mAdapter.request();
	}
	
	/**
	 * Builds a query on t_shops limited to the current city, adds whichever of the key, zone and
	 * type filters are non-empty, then the ordering and two LIMIT placeholders for offset and
	 * count.
	 */
	protected String getSql(){
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("SELECT * FROM t_shops ");
		String keyFilter = getKeyFilterStr();
		String zoneFilter = getZoneFilterStr();
		String typeFilter = getTypeFilterStr();
		sqlbuf.append(" WHERE");
		// The current zone ID is integer-divided by 100 and used as a prefix, so 310105 gives
		// ZONEID LIKE '3101%'.
		sqlbuf.append(" ZONEID LIKE '"+SystemConst.getCurrentZoneID()/100+"%'");
		if(("").equals(keyFilter)&&("").equals(zoneFilter)&&("").equals(typeFilter)){
			sqlbuf.append(getOrderBy());
			sqlbuf.append(" LIMIT ?,? ");
			return sqlbuf.toString();
		}else{
			sqlbuf.append(" AND "+keyFilter);
			if(!("").equals(keyFilter)&&!("").equals(zoneFilter)){
				sqlbuf.append(" AND ");
			}
			sqlbuf.append(zoneFilter);

			if((!("").equals(keyFilter)||!("").equals(zoneFilter))&&!("").equals(typeFilter)){
				sqlbuf.append(" AND ");
			}
			sqlbuf.append(typeFilter);

			sqlbuf.append(getOrderBy());
			sqlbuf.append(" LIMIT ?,? ");
			return sqlbuf.toString();
		}
		
	}

	/**
	 * Uses the same WHERE clause as getSql; the ORDER BY and LIMIT placeholders are added only
	 * when no filter is set.
	 */
	protected String getSearchCountSql(){
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("SELECT * FROM t_shops ");
		String keyFilter = getKeyFilterStr();
		String zoneFilter = getZoneFilterStr();
		String typeFilter = getTypeFilterStr();
		sqlbuf.append(" WHERE");
		sqlbuf.append(" ZONEID LIKE '"+SystemConst.getCurrentZoneID()/100+"%'");
		if(("").equals(keyFilter)&&("").equals(zoneFilter)&&("").equals(typeFilter)){
			sqlbuf.append(getOrderBy());
			sqlbuf.append(" LIMIT ?,? ");
			return sqlbuf.toString();
		}else{
			sqlbuf.append(" AND "+keyFilter);
			if(!("").equals(keyFilter)&&!("").equals(zoneFilter)){
				sqlbuf.append(" AND ");
			}
			sqlbuf.append(zoneFilter);

			if((!("").equals(keyFilter)||!("").equals(zoneFilter))&&!("").equals(typeFilter)){
				sqlbuf.append(" AND ");
			}
			sqlbuf.append(typeFilter);
			LogUtil.v(TAG,sqlbuf.toString());
			return sqlbuf.toString();
		}
		
	}
	
	/**
	 * Maps mOrder to a descending sort: 1 by average price, 2 by hot count then stars, anything
	 * else by recommended level, stars and price.
	 */
	private String getOrderBy() {
		StringBuffer order = new StringBuffer(" ORDER BY ");
		switch (mOrder) {
		case ORDER_PRICE:
			order.append("AvgPrice DESC");
			break;
		case ORDER_HOT:
			order.append("HotNum DESC,StarNum DESC");
			break;
		default:
			order.append("RecommendedLevel desc,StarNum DESC,AvgPrice DESC");
			break;
		}
		order.append(" ");
		return order.toString();
	}

	/**
	 * Extras missing from the bundle give null for KEY and title, 0 for the ints and false for the
	 * booleans; with no bundle at all the field defaults stay.
	 */
	private void initParamsFromBundle() {
		Bundle b = FuzzyShopFilterActivity.this.getIntent().getExtras();
		if (b != null) {
			mKey = b.getString("KEY");
			LogUtil.i(TAG,"---------mZone=" + mZone);
			mZone = b.getInt("ZONE");
			mShopType = b.getInt("TYPE");
			groupID = b.getInt("GROUP");
			isSearchByKey = b.getBoolean("SearchByKey");
			fatherIsZone = b.getBoolean("Parent");
			String title = b.getString("title");
			if (!StringUtil.isEmpty(title)) {
				initTitle(title);
			}
			
		}
	}
    /**
     * A null key yields no filter, but an empty key still yields ShopName LIKE '%%', which matches
     * every name.
     */
    String getKeyFilterStr() {
    	String keyFilter = "";
		if (mKey != null) {
			// 转义单引号，避免拼接进 SQL 时出错
			keyFilter = " ShopName LIKE '%" + mKey.replace("'", "''")
					+ "%'";
		}
    	return keyFilter;
    }
    
    String getZoneFilterStr() {
    	String zoneFilter = "";
		// A zone of 0 means no zone filter; otherwise fatherIsZone chooses between a substring
		// match on ZoneID and a comma-delimited entry match on GroupIDList, where 12 matches
		// ",3,12,40," but not ",112,".
		if (mZone != 0) {
			if (fatherIsZone) {
				zoneFilter = " ZoneID LIKE '%" + mZone + "%'";
			} else {
				zoneFilter = " GroupIDList LIKE '%," + mZone
						+ ",%'";
			}
		}

		return  zoneFilter;

    }
    
    String getTypeFilterStr() {
    	String typeFilter = "";
		// A type of 0 means no type filter; a non-zero type is matched as a comma-delimited entry
		// in ShopTagIDList.
		if (mShopType != 0) {
			if (mShopType != TYPE_ALL) {
				typeFilter = " ShopTagIDList LIKE  '%," + mShopType
						+ ",%' ";
			} else {
				typeFilter = " ShopTypeIDList LIKE  '%," + mShopType
						+ ",%' ";
			}
		}
		return  typeFilter;

    
    }

    /**
     * Result code 333 from a child screen is passed up as 555 with the shop name and address, and
     * this screen closes; other results are only handed to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == 333){
			String SHOP_NAME = data.getStringExtra("SHOP_NAME");
			String SHOP_ADDRESS = data.getStringExtra("SHOP_ADDRESS");
			Intent intents = new Intent();
			intents.putExtra("SHOP_NAME", SHOP_NAME);
			intents.putExtra("SHOP_ADDRESS", SHOP_ADDRESS);
			setResult(555,intents);
			finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
}
