/*
 * Lets the user pick a shop from a paged, searchable list and hands the chosen shop's id and name
 * back to the calling screen. Filters come from the launching intent's extras and from the search
 * box. getSql joins them with the current zone prefix and an ordering into a query with two LIMIT
 * placeholders. The adapter's doRequest fills those placeholders from pageSize and
 * haveRequestPage, so each successful response appends the next page and advances the counter.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.ShopListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.hi.R;

public class SearchShop2ActionActivity extends BaseActivity {
	private int 		lastItem;
	/**
	 * Count of pages loaded so far; pageSize times this value becomes the next offset, and only a
	 * successful response raises it.
	 */
	private int 		haveRequestPage = 0;
	ShopsSearchFetch 	fetcher = new ShopsSearchFetch();
	ShopListAdapter 	mAdapter;
	ListView 			mListView;
	EditText 			mSearchContent;
	String 				mKey = null;
	String 				mZone = null;

	int 				mShopType = 0;
	int 				mOrder = 0;
	int 				loadKey = 1;
	
	final int 			ORDER_PRICE = 1;
	final int 			ORDER_HOT = 2;
	
	protected int pageSize = 20;
	/**
	 * Decides whether mZone is matched against ZoneID or GroupIDList; a present bundle without
	 * "Parent" turns it to false.
	 */
	boolean fatherIsZone=true;
	
    List<Integer> types = new ArrayList<Integer>();
	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.action_searchshop_page);
		initParamsFromBundle();
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SearchShop2ActionActivity.this.finish();
			}
		});
		mListView = (ListView) findViewById(R.id.shop_list);
		mListView.setDivider(SearchShop2ActionActivity.this.getResources().getDrawable(R.drawable.line));
		mAdapter = new ShopListAdapter(mContext, false) {
			public void doRequest() {
				WaitingView.show(mContext);
				// Offset and count are computed when the request is made, before the counter
				// moves; with pageSize 20 and two earlier successes the call sends LIMIT 40,20.
				fetcher.request(new Handler() {
					public void handleMessage(Message msg) {
						WaitingView.hide();
						// Only a success code appends rows; on any other code the counter stays,
						// so the next request asks for the same page again.
						if (msg.what == 0) {
							mAdapter.appendData(fetcher.getShopList());
							haveRequestPage ++;
						}
					}
				}, getSql(),new String[]{String.valueOf(pageSize*haveRequestPage),String.valueOf(pageSize)});
			}
		};
		
		mAdapter.initListView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopBean bean = mAdapter.getItem(position);
				if (bean != null) {
					Intent intent = new Intent();
					intent.putExtra("ShopID", String.valueOf(bean.ShopID));
					intent.putExtra("ShopName",bean.ShopName);
					// The caller reads result code 2 with ShopID as a string and ShopName; the
					// screen closes right after.
					setResult(2, intent );
					finish();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		}); 
		// Loads the first page using the filters taken from the extras.
		mAdapter.request();

		initButton();
	}
	
	private void initButton(){
		mSearchContent = (EditText) findViewById(R.id.search);
		Button ib = (Button)findViewById(R.id.mSearchButton);
		ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty box gives an empty string, not null, so the key filter still becomes
				// ShopName LIKE '%%' and matches every name.
				mKey = mSearchContent.getText().toString();
				// Clearing rows and zeroing the page counter first makes the new query start again
				// at offset 0.
				resetData();
				mAdapter.request();
			}
		});
	}
	
	public void resetData(){
		mAdapter.clear();
		haveRequestPage = 0;
		mListView.scrollTo(0, 0);
	}

	/**
	 * Builds the page query: the ZONEID prefix always applies, then the key, zone and type
	 * clauses, each joined by AND only when it holds text. For example, key "tea" with no zone and
	 * type 5 yields WHERE ZONEID LIKE '…%' AND ShopName LIKE '%tea%' AND ShopTypeIDList LIKE
	 * '%,5,%', followed by ORDER BY and LIMIT ?,?.
	 */
	protected String getSql() {
		StringBuffer buffer = new StringBuffer();
		String sql = "";
		buffer.append("SELECT * FROM t_shops ");
		String key = getKeyFilterStr();
		String zone = getZoneFilterStr();
		String type = getTypeFilterStr();
		buffer.append(" WHERE");
		// The current zone id divided by 100 serves as a prefix; with an integer id 310105 the
		// clause reads ZONEID LIKE '3101%'.
		buffer.append(" ZONEID LIKE '"+SystemConst.getCurrentZoneID()/100+"%'");
		if ("".equals(key) && "".equals(zone) && "".equals(type)) {
			buffer.append(getOrderBy());
			buffer.append(" LIMIT ?,? ");
			sql = buffer.toString();
			
		} else {
			// In this branch at least one clause is non-empty, so this leading AND is always
			// followed by the key, zone or type text.
			buffer.append(" AND "+key);
			if ((!"".equals(key)) && (!"".equals(zone)))
				buffer.append(" AND ");
			buffer.append(zone);
			
			// An AND before the type clause is needed only when a type exists and a key or zone
			// clause already follows the first AND.
			if (!((("".equals(key))&& ("".equals(zone))) || ("".equals(type))))
				buffer.append(" AND ");
			buffer.append(type);
			
			buffer.append(getOrderBy());
			buffer.append(" LIMIT ?,? ");
			sql = buffer.toString();
		}
		return sql;
	}

	/**
	 * Maps mOrder to a sort: 1 by price, 2 by hotness then stars, anything else by recommendation
	 * level, stars and price, all descending.
	 */
	private String getOrderBy() {
		StringBuffer buffer = new StringBuffer(" ORDER BY ");
		switch (mOrder) {
		case ORDER_PRICE:
			buffer.append("AvgPrice DESC");
			break;
		case ORDER_HOT:
			buffer.append("HotNum DESC,StarNum DESC");
			break;
		default:
			buffer.append("RecommendedLevel desc,StarNum DESC,AvgPrice DESC");
			break;
		}
		buffer.append(" ");
		return buffer.toString();
	}
	
	/**
	 * Without extras the field defaults stay; missing keys inside a present bundle give null
	 * strings, type 0 and Parent false.
	 */
	private void initParamsFromBundle(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			mKey   = bundle.getString("KEY");
			mZone = bundle.getString("ZONE");
			mShopType = bundle.getInt("TYPE");
			fatherIsZone = bundle.getBoolean("Parent");
		}
	}

	String getKeyFilterStr(){
		// single quotes are doubled so the typed text stays inside the SQL literal
		return mKey != null ? " ShopName LIKE '%"+mKey.replace("'", "''")+"%'" : "";
	}
	
	String getZoneFilterStr(){
		if (mZone == null)
			return "";
		String zone = mZone.replace("'", "''");
		// A parent zone matches any ZoneID containing the text; otherwise the id must be a whole
		// comma-delimited entry, so "12" matches ",3,12,40," but not ",112,".
		return (fatherIsZone) ?  " ZoneID LIKE '%"+zone+"%'" : " GroupIDList LIKE '%,"+zone+",%'";
	}
	
	String getTypeFilterStr(){
		// Type 0 means no type filter; any other value must appear as a comma-delimited entry in
		// ShopTypeIDList.
		return mShopType != 0 ? " ShopTypeIDList LIKE "+" '%,"+mShopType+",%' "+"" : "";
	}

}
