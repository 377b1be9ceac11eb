/*
 * Shop search screen: shows the current city, builds a clickable list of hot circles for the
 * current zone from the local database, and offers a keyword box whose text is passed to the
 * suggestion adapter on every edit. Tapping a circle, the search button or a suggestion opens a
 * filter activity. When the launching intent carries flag 123, those screens are started for a
 * result, and onActivityResult passes result codes 333 or 555 back to the caller as 444 or 666
 * before finishing. getSql and getSearchResultCount count matching t_shops rows before
 * searchByType opens its screen.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.FuzzySearchShopBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.sqlite.shop.ShopTable;
import waco.citylife.android.sqlite.shoptype.SqHotCircleListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

public class FuzzySearchShopActivity extends BaseActivity {

	Button cleanBtn;
	EditText mSearchContent;
	FuzzySearchAdapter mAdapter;
	LinearLayout mZoneLinearLayout;
	LinearLayout mTypeLinearLayout;
	int count = 0;
	Button backButton;


	/**
	 * Read from the launching intent's "flag" extra, or -9 when absent; 123 makes both search
	 * paths start their screen for a result.
	 */
	private int flag;
	
	/********* data ***********/
	
	List<ShopTypeListBean> mZoneList;
	List<ShopTypeBean> mTypeList;
	List<ShopTypeBean> mShopGroupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fruzzy_search_page);
		initTitle("搜索商户");
		flag = this.getIntent().getIntExtra("flag", -9);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.apply_shop_manager_tips);
		TextView currentCity = (TextView)findViewById(R.id.current_city_tv);
		currentCity.setText(SystemConst.getCurrentCityName(mContext));
		initGroup();
		
		// Creates mAdapter, which the text watcher set up here calls on every edit.
		initSearch();
	}

	/**
	 * 商户列表显示
	 */
	private void initGroup() {
		mZoneLinearLayout = (LinearLayout)findViewById(R.id.shop_zone_layout);
		// Every circle row is 45 dp tall, converted to pixels through the application context.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(SystemConst.appContext, 45));
		// Queries hot circles with the current zone ID as the only argument; the handler then
		// reads the list back from the same sfetcher and adds a text row plus a divider image per
		// circle, in list order.
		sfetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<ShopTypeBean> shoptypeList = sfetcher.getHotCirCleList();
				// Adds no rows when the fetcher produced no list.
				if(shoptypeList == null || shoptypeList.size() < 0)
					return;
				for(int i=0;i<shoptypeList.size();i++){
					TextView view = initZoneView(i ,shoptypeList);
					LinearLayout.LayoutParams img_para=new LinearLayout.LayoutParams(
			    			 LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			    	ImageView img = new ImageView(mContext);
			    	img.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_hr));
			    	// The 10 dp left margin lines the divider up with the 10 dp left padding of
			    	// each circle's text.
			    	img_para.setMargins(DisplayUtil.dip2px(SystemConst.appContext, 10), 0, 0, 0);
					mZoneLinearLayout.addView(view,params);
					mZoneLinearLayout.addView(img,img_para);
				}
			}
		}, sql, new String[]{String.valueOf(SystemConst.getCurrentZoneID())});
	}
	
	/**
	 * Shared by initGroup's request and its handler, which reads the result from this same
	 * instance.
	 */
	public SqHotCircleListFetch sfetcher = new SqHotCircleListFetch();
	String sql = TableSQL.SEARCHE_HotCirCleLIST;
	
	/**
	 * The view ID is set to the circle's TypeCode so the click handler can read it back and search
	 * by that group.
	 */
	private TextView initZoneView(int i ,List<ShopTypeBean> shoptypeList) {
		TextView view = new TextView(mContext);
		view.setText(shoptypeList.get(i).TypeName);
		// Only the left padding is converted from dp; the other three sides are 10 raw pixels.
		view.setPadding(DisplayUtil.dip2px(SystemConst.appContext, 10), 10, 10, 10);
		view.setTextAppearance(mContext, R.style.normalText_Big);
		view.setId(shoptypeList.get(i).TypeCode);
		view.setBackgroundResource(R.drawable.bg_item_click);
		view.setTextColor(getResources().getColor(R.color.color_8b98ad));
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so text is 15 sp, replacing the size from the
		// style applied above.
		view.setTextSize(2, 15);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				searchByGroup(id, false);
			}
		});
		return view;

	}
	
	private void initSearch() {
		Button ib = (Button) findViewById(R.id.mSearchButton);
		ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// An empty key makes searchByKey use the text typed in the box.
				searchByKey("");
			}
		});

		mSearchContent = (EditText) findViewById(R.id.search);
		cleanBtn = (Button) findViewById(R.id.clear_button);
		cleanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSearchContent.setText("");
				cleanBtn.setVisibility(View.INVISIBLE);
			}
		});

		mSearchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String eString = mSearchContent.getText().toString().trim();
				// The clear button shows only while the box has focus and non-blank text.
				if (hasFocus && !StringUtil.isEmpty(eString)) {
					cleanBtn.setVisibility(View.VISIBLE);
				} else {
					cleanBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
		mSearchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String eString = mSearchContent.getText().toString().trim();
				// Trimmed text goes to the adapter on every change, including when it becomes
				// empty after the clear button.
				mAdapter.resetKeywordAndRequest(eString);
				if (!StringUtil.isEmpty(eString)) {
					cleanBtn.setVisibility(View.VISIBLE);
				} else {
					cleanBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		RelativeLayout mEmptyView = (RelativeLayout) findViewById(R.id.empty_views);
		final ListView mList = (ListView) findViewById(R.id.list);
		mList.setEmptyView(mEmptyView);
		// The footer is added before setAdapter, which older ListView versions require.
		mList.addFooterView(initFooterView());
		mAdapter = new FuzzySearchAdapter(mContext);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Header rows are subtracted to get the adapter index; a footer tap gives index
				// equal to getCount and is skipped, e.g. 3 items and no headers, footer at pos 3
				// fails 3 < 3.
				int position = pos - mList.getHeaderViewsCount();
				int size = mAdapter.getCount();
				if (position >= 0 && position < size) {
					FuzzySearchShopBean bean = mAdapter.getItem(position);
					// A suggestion searches by its shop name, not by the typed text.
					searchByKey(bean.ShopName);
				}
			}
		});
		
	}

	private View initFooterView() {
		View mFooter = View.inflate(mContext, R.layout.fuzzy_search_footer, null);
		Button addShopBtn = (Button) mFooter.findViewById(R.id.add_shop_btn);
		addShopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logged-in users open the add-shop screen with request code 111; others are sent
				// to login instead.
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext, ShopManagerAddShopActivity.class);
					startActivityForResult(intent, 111);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		return mFooter;
	}

	private void searchByKey(String searchKey) {
		String s = "";
		if (StringUtil.isEmpty(searchKey)){
			// Uses the untrimmed box text when no key is given.
			s = mSearchContent.getText().toString();
		}else {
			s = searchKey;
		}
		Intent intent = new Intent(this, FuzzyShopFilterActivity.class);
		intent.putExtra("KEY", s);
		intent.putExtra("title", "搜索结果");
		intent.putExtra("ZONE", SystemConst.getCurrentZoneID());
		intent.putExtra("flag", flag);   // flag == 123: 结果需返回本页面
		intent.putExtra("SearchByKey", true);
		if(flag == 123)
			startActivityForResult(intent, 111);
		else
			startActivity(intent);
	}

	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Code 333 carries a shop ID and name and is forwarded as 444; 555 carries name and
		// address and is forwarded as 666; both finish this screen so the pick reaches the caller
		// directly.
		if (arg1 == 333) {
			String SHOP_NAME = arg2.getStringExtra("SHOP_NAME");
			// -8 stands in when the result has no shop ID.
			int SHOP_ID = arg2.getIntExtra("SHOP_ID", -8);
			Intent intents = new Intent();
			intents.putExtra("SHOP_NAME", SHOP_NAME);
			intents.putExtra("SHOP_ID", SHOP_ID);
			setResult(444,
					intents);
			finish();
		}else if(arg1 == 555){
			String SHOP_NAME = arg2.getStringExtra("SHOP_NAME");
			String SHOP_ADDRESS = arg2.getStringExtra("SHOP_ADDRESS");
			Intent intents = new Intent();
			intents.putExtra("SHOP_NAME", SHOP_NAME);
			intents.putExtra("SHOP_ADDRESS", SHOP_ADDRESS);
			setResult(666,
					intents);
			finish();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * 
	 * 统计符合商户结果总数
	 * 
	 * @param mKey
	 * @param mZone
	 * @param mShopType
	 */
	private int getSearchResultCount(String mKey, String mZone, int mShopType,boolean fatherIsZone) {
		int count = ShopTable.getShopSearchResultCount(mContext, getSql(mKey,
				mZone, mShopType,fatherIsZone));
		return count;
	}

	/**
	 * 
	 * 获取查询SQL语句
	 * 
	 * @param mKey
	 * @param mZone
	 * @param mShopType
	 */
	protected String getSql(String mKey, String mZone, int mShopType ,boolean fatherIsZone) {
		// Single quotes in the key and zone are doubled so they stay inside the SQL string
		// literals.
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT * FROM t_shops ");
		String key = "";
		String zone = "";
		String type = "";
		if (mKey != null) {
			key = " ShopName LIKE " + "'%" + mKey.replace("'", "''") + "%'";
		}
		// 指定区域时只返回区域条件
		if (mZone != null) {
			if(fatherIsZone){
				return " ZoneID LIKE " + "'%" + mZone.replace("'", "''") + "%'";
			}else{
				// Commas around the ID match whole list entries: for group 5 the pattern '%,5,%'
				// matches ",3,5," but not ",15,".
				return " GroupIDList LIKE '%," + mZone.replace("'", "''") + ",%'";
			}
			
		}

		if (mShopType != 0) {
			// Same comma wrapping as the group match, so type 7 does not match an entry of 17.
			type = " ShopTypeIDList LIKE  '%," + mShopType + ",%' ";
		}

		buffer.append(" WHERE");
		//限定城市
		buffer.append(" ZONEID LIKE '" + SystemConst.getCurrentZoneID()/100 + "%'");
		if ("".equals(key) && "".equals(zone) && "".equals(type)) {
			// With no filter the query ends in offset and count placeholders for the caller to
			// bind.
			buffer.append(" LIMIT ?,? ");
		} else {
			
			// key
			buffer.append(" AND " + key);
			
			if (!"".equals(key) && !"".equals(zone)) {
				buffer.append(" AND ");
			}
			buffer.append(zone);
			if ((!"".equals(key) || !"".equals(zone))&& !"".equals(type)) {
				buffer.append(" AND ");
			}
			buffer.append(type);

			LogUtil.v(TAG, buffer.toString());
		}

		return buffer.toString();
	}

	/**
	 * 
	 * 按类型查询
	 * 
	 * @param typeId
	 */
	void searchByType(int typeId) {

		// Only the type is set, so for type 7 in zone 3205 the query ends "WHERE ZONEID LIKE '32%'
		// AND  ShopTypeIDList LIKE '%,7,%' ".
		int count = getSearchResultCount(null, null, typeId, true);

		if (count > 0) {
			Intent intent = new Intent(this, ShopFilterActivity.class);
			intent.putExtra("TYPE", typeId);
			intent.putExtra("Parent", true);
			startActivity(intent);
		} else {
			// With no matching shop an alert is shown and no screen opens.
			MMAlert.showNullShopAlert(mContext, null, null);
		}
	}

	/**
	 * 根据位置查询
	 * 
	 * @param hotId
	 */
	void searchByGroup(int hotId, boolean value) {

		// Sends the group ID with an empty KEY; with flag 123 the screen starts for a result so
		// onActivityResult can pass the pick back.
		Intent intent = new Intent(this, ShopFilterActivity.class);
		intent.putExtra("GROUP", hotId);
		intent.putExtra("KEY", "");
		intent.putExtra("Parent", value);
		intent.putExtra("flag", flag);
		if(flag == 123)
			startActivityForResult(intent, 111);
		else
			startActivity(intent);
	}

	/**
	 * 
	 * 按类型查询点击
	 * 
	 */
	View.OnClickListener searchByTypeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The type comes from the clicked view's ID, so any view using this listener needs its
			// ID set to a shop type code.
			int id = v.getId();
			searchByType(id);
		}
	};

}
