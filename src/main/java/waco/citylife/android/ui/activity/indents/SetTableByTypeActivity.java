/*
 * Lists bookable products twelve per page, in one of three modes: for one user, for one shop, or
 * for a city area that can be filtered by zone, shop type and sort order. OnCreateAfter reads the
 * launch extras, shows any list cached under the current zone ID, then calls the adapter's
 * request; doRequest builds fetch parameters from the extras, the filter state and the saved
 * location. The three filter menus are pop-up lists filled from local database queries or a string
 * resource. Each pick updates cityId, mType or mOrder and calls resetData, which restarts paging
 * at page one. Each menu keeps its checked row in a position-keyed map that it shares with its
 * ListAdapter.
 */
package waco.citylife.android.ui.activity.indents;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SetTableListByItemFetch;
import waco.citylife.android.sqlite.shoptype.SqItemCityAreaListFetch;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.shopmanager.IdentificationActivity;
import waco.citylife.android.ui.adapter.SetTableListAdapter;
import waco.citylife.android.ui.shops.ListAdapter;
import waco.citylife.android.ui.tools.SingleSelectedDialog;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class SetTableByTypeActivity extends BaseActivity {

	/**
	 * Shared by every doRequest call; its parameters are overwritten before each request, so each
	 * fetch carries the current page and filters.
	 */
	SetTableListByItemFetch settableFetcher = new SetTableListByItemFetch();
	/**
	 * Next page to fetch, counting from 1; doRequest's handler increments it after each successful
	 * response and resetData puts it back to 1, which also makes the handler clear old rows.
	 */
	protected int pageindex = 1;
	/**
	 * Launch extras with sentinel defaults, -2 for userid and -1 for shopid; setFetcherParams
	 * checks userid first, so a user ID wins when both are passed.
	 */
	private int userid, shopid;
	SetTableListAdapter mAdapter;
	ListView mListView;
	/**
	 * 0 means no city was chosen, so area mode falls back to SystemConst.getCurrentZoneID(); the
	 * zone menu overwrites it on each pick.
	 */
	int cityId = 0;

	private List<SetTableBean> list;
	ImageView shopTypeImage, zoneImage, orderImage;
	/**
	 * mType and mOrder hold the codes sent by the type and sort menus, both 0 until a pick is
	 * made.
	 */
	int mType, mZone, mOrder;
	RelativeLayout shopTypeLy, zoneSpRly;
	private RelativeLayout shoptypeRly, orderly;
	TextView zoneSp, typeSp,orderSp;
	SingleSelectedDialog typeSelDailog;
	/**
	 * Each map marks which row of its menu is checked, keyed by row position; after a click
	 * exactly one entry is true.
	 */
	HashMap<Integer, Boolean> zonemap = new HashMap<Integer, Boolean>();
	HashMap<Integer, Boolean> ordermap = new HashMap<Integer, Boolean>();
	HashMap<Integer, Boolean> shoptypemap = new HashMap<Integer, Boolean>();
	private PopupWindow popupWindow,shoptypeWindow,orderpopupWindow;

	/**
	 * Area codes kept next to zonelist but shifted by one: 0 and the current zone ID sit ahead of
	 * the area codes, so zonelist row p (p at least 1) maps to index p + 1.
	 */
	ArrayList<Integer> ItemCityArealist = new ArrayList<Integer>();
	ArrayList<String> zonelist = new ArrayList<String>();
	public SqItemCityAreaListFetch sfetcher = new SqItemCityAreaListFetch();
	private ListView zonelistView,orderlistview,Subtypelistview;
	private ImageView imageszone,imagestype,imagesorder;
	private ListAdapter zoneadapter,orderadapter;
	protected ListAdapter typeadapter;
	ArrayList<String> orderlist = new ArrayList<String>();
	/**
	 * Type codes and labels kept in step, with index 0 as the all-types entry carrying code 0.
	 */
	ArrayList<Integer> Subtypelist = new ArrayList<Integer>();
	ArrayList<String> Subtypenamelist = new ArrayList<String>();
	private List<ShopTypeBean> shoptypeList;
	private Button mApplyMangerBtn;

	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.set_table_by_type_page);
		userid = getIntent().getIntExtra("UserID", -2);
		shopid = getIntent().getIntExtra("shopid", -1);
		cityId = getIntent().getIntExtra("CityID", 0);

		boolean filterShowFlag = getIntent().getBooleanExtra("ShowFilter", false);
		initTitle("在线预订");

		mApplyMangerBtn = (Button) findViewById(R.id.apply_manager_btn);
		mApplyMangerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go to the identification screen; others are sent to the login
				// screen instead.
				if (UserSessionManager.isLogin()) {
					Intent intent = new Intent(mContext, IdentificationActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mListView = (ListView) findViewById(R.id.shop_list);
		mListView.setDivider(null);

		// The anonymous subclass supplies doRequest, this screen's page-loading step; parameters
		// are rebuilt on each call so the current filters and pageindex apply.
		mAdapter = new SetTableListAdapter(mContext, userid, shopid) {

			@Override
			public void doRequest() {
				// The saved location may be null, in which case setFetcherParams sends 0.0 for
				// both coordinates.
				setFetcherParams(LocationTempBean.getSharePrefsLocation(mContext));
				settableFetcher.request(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							// Clearing only on page 1 replaces both the cached rows shown at
							// start-up and rows left from before a filter change, while later
							// pages append.
							if (pageindex == 1) {
								mAdapter.clear();
							}
							list = settableFetcher.getList();
							int listSize = list.size();
							// A page shorter than 12 sets request status 5; a full page of 12
							// leaves the status alone. For example pages of 12, 12 and 7 rows
							// append 31 items, with status 5 set only after the third.
							if (listSize < 12) {
								if (listSize > 0) {
									mAdapter.appendData(list);
									mAdapter.setRequestStatus(5);
								} else {
									mAdapter.setRequestStatus(5);
								}
							} else {
								mAdapter.appendData(list);
							}
							pageindex++;
						} else {
							// A non-zero message leaves pageindex unchanged, so the next request
							// asks for the same page again.
							ResetListFootView();
						}

					}
				});

			}
		};

		// Rows cached under the current zone ID are appended before the first request; the page-1
		// response clears them.
		String info = SharePrefs.get(mContext, SystemConst.getCurrentZoneID() + "", "");
		if (!StringUtil.isEmpty(info)) {
			List<SetTableBean> lists = SetTableBean.getList(info, 2);
			mAdapter.appendData(lists);
		}
		mAdapter.initListView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SetTableBean bean = mAdapter.getItem(position);
				if (bean != null) {
					Intent intent = new Intent(mContext, SetTableDetailActivity.class);
					intent.putExtra("ProductID", bean.ProductID);
					// The tapped item's distance is written to shared preferences under
					// key_shop_distance before the detail screen starts.
					SharePrefs.set(mContext, "key_shop_distance", bean.Distance);
					mContext.startActivity(intent);
				}
			}
		});
		// This first request runs before initFilter, so it always uses the default type and order
		// of 0.
		mAdapter.request();

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout filterLy = (LinearLayout) findViewById(R.id.spinner_layout);
		// Without ShowFilter the filter bar is hidden and initFilter never runs, so mType and
		// mOrder stay 0 for every fetch.
		if (!filterShowFlag) {
			filterLy.setVisibility(View.GONE);
		} else {
			filterLy.setVisibility(View.VISIBLE);
			initFilter();
		}

	}

	/**
	 * Chooses one of three fetch modes from the launch extras and resets the title on each call.
	 * User mode sends only the user ID, page and size. Shop mode sends the shop ID as a double
	 * plus coordinates. Area mode sends cityId or the current zone, the sort and type codes and
	 * coordinates. Page size is always 12, matching the short-page check in doRequest.
	 */
	private void setFetcherParams(LocationTempBean mBean) {
		if (userid != -2) {
			initTitle("更多套餐");
			settableFetcher.setParams(userid + "", pageindex, 12, 0);
		} else if (shopid != -1) {
			if (mBean != null) {
				settableFetcher.setParams(Double.valueOf(shopid), pageindex, 12, 0,
						mBean.lat, mBean.lng);
			} else {
				settableFetcher
						.setParams(Double.valueOf(shopid), pageindex, 12, 0, 0.0, 0.0);
			}
			initTitle("在线预订");
		} else {
			if (mBean != null) {
				if (cityId != 0) {
					settableFetcher.setParams(cityId, pageindex, 12, mOrder, mType,
							mBean.lat, mBean.lng);
				} else {
					settableFetcher.setParams(SystemConst.getCurrentZoneID(), pageindex,
							12, mOrder, mType, mBean.lat, mBean.lng);
				}

			} else {
				if (cityId != 0) {
					settableFetcher.setParams(cityId, pageindex, 12, mOrder, mType,
							0.0, 0.0);
				} else {
					settableFetcher.setParams(SystemConst.getCurrentZoneID(), pageindex,
							12, mOrder, mType, 0.0, 0.0);
				}
			}
			initTitle("在线预订");
		}
	}

	/**
	 * Loads the current zone's business areas from the local database and builds the zone menu
	 * when the query answers; the header click is wired at once but returns early until
	 * zonelistView exists.
	 */
	private void intiSqlZone() {
		String sql = TableSQL.SEARCHE_ItemCityAreaLIST;
		sfetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				List<ShopTypeListBean> ZoneList = sfetcher.getZoneList();
				zonelist.add(0, "全部商区");
				// Both inserts at index 0 run in this order, leaving the code list as [0,
				// currentZone, ...]; for example, areas coded 101 and 102 give [0, Z, 101, 102],
				// and tapping the second area (row 2) reads index 3, which is 102.
				ItemCityArealist.add(0, SystemConst.getCurrentZoneID());
				zonemap.put(0, true);
				ItemCityArealist.add(0, 0);
				if (ZoneList != null && ZoneList.size() >= 0) {
					for (int i = 0; i < ZoneList.size(); i++) {
						ShopTypeListBean bean = ZoneList.get(i);
						zonelist.add(bean.TypeName);
						zonemap.put(i + 1, false);
						ItemCityArealist.add(Integer.valueOf(bean.TypeCode));
					}
					zonelistView = new ListView(SetTableByTypeActivity.this);
					zoneadapter = new ListAdapter(mContext, zonelist, zonemap);
					zonelistView.setAdapter(zoneadapter);
					zonelistView.setDivider(null);
					zonelistView.setFocusable(true);
					zonelistView.setItemsCanFocus(true);
				}
			}
		}, sql, new String[] { SystemConst.getCurrentZoneID() + "" });

		zoneSpRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (zonelistView == null) {
					return;
				}
				imageszone.setVisibility(View.VISIBLE);
				popupWindow = new PopupWindow(zonelistView, RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT, true);
				initpopupwondow(popupWindow, zonelistView, zoneSpRly);
				zonelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Clears every row before checking the tapped one, so only one zone shows
						// as selected.
						for (int i = 0; i < zonemap.size(); i++) {
							zonemap.put(i, false);
						}
						zonemap.put(position, true);
						zoneadapter.map = zonemap;
						zoneadapter.notifyDataSetChanged();
						imageszone.setVisibility(View.GONE);
						// Row 0, the all-areas entry, uses the current zone ID rather than the 0
						// stored at index 0.
						if (position != 0) {
							// the area code list starts with 0 and the current zone before the area codes
							cityId = ItemCityArealist.get(position + 1);
						} else {
							cityId = SystemConst.getCurrentZoneID();
						}
						zoneSp.setText(zonelist.get(position));
						popupWindow.dismiss();
						// Restarts paging at page 1 so the next fetch uses the new cityId.
						resetData();
					}
				});

			}
		});
	}

	/**
	 * Shared by all three menus: opens the pop-up under the given header and, however it is
	 * dismissed, hides all three arrow images.
	 */
	protected void initpopupwondow(PopupWindow popupWindow2, ListView zonelistView2, RelativeLayout spRly) {
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				imageszone.setVisibility(View.GONE);
				imagestype.setVisibility(View.GONE);
				imagesorder.setVisibility(View.GONE);
			}
		});
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions; with focus and outside touch on, tapping elsewhere closes the menu.
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.setFocusable(true);
		popupWindow2.setTouchable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.showAsDropDown(spRly);
		popupWindow2.update();
	}

	/**
	 * Sets the default header labels and starts building the three menus; the zone and type menus
	 * fill in later, when their database queries answer.
	 */
	private void initFilter() {
		zoneSp = (TextView) findViewById(R.id.shop_zone);
		typeSp = (TextView) findViewById(R.id.shop_type);
		orderSp= (TextView) findViewById(R.id.filters);
		zoneSpRly = (RelativeLayout) findViewById(R.id.shop_zone_rly);
		shoptypeRly = (RelativeLayout) findViewById(R.id.shop_type_ly);
		orderly = (RelativeLayout) findViewById(R.id.order_ly);
		imageszone = (ImageView) findViewById(R.id.imageszone);
		imagestype = (ImageView) findViewById(R.id.imagestype);
		imagesorder = (ImageView) findViewById(R.id.imagesorder);
		zoneSp.setText("全部商区");
		typeSp.setText("全部");
		orderSp.setText("默认排序");
		intiSqlZone();
		initordersql();
		initshopty();
	}



	/**
	 * Builds the sort menu at once from a string array resource, with the first entry checked.
	 */
	private void initordersql() {
		String[] arrayString = getResources().getStringArray(R.array.shop_indent_filter);  
		for(int i=0;i<arrayString.length;i++){
			orderlist.add(arrayString[i]);
			if (i==0) {
				ordermap.put(i, true);
			}else{
				ordermap.put(i, false);
			}
		}
		orderlistview= new ListView(this);
		orderlistview.setDivider(null);
		orderadapter = new ListAdapter(mContext, orderlist, ordermap);
		orderlistview.setAdapter(orderadapter);
		orderlistview.setFocusable(true);
		orderlistview.setItemsCanFocus(true);
		orderly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagesorder.setVisibility(View.VISIBLE);
				orderpopupWindow = new PopupWindow(orderlistview, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
				initpopupwondow(orderpopupWindow,orderlistview,orderly);
				orderlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						for (int i = 0; i < ordermap.size(); i++) {
							ordermap.put(i, false);
						}
						ordermap.put(position, true);
						orderadapter.map = ordermap;
						orderadapter.notifyDataSetChanged(); 
						orderpopupWindow.dismiss();
						orderSp.setText(orderlist.get(position));
						// Menu rows map to sort codes in reverse: rows 1 to 4 send 4, 3, 2 and 1,
						// and row 0 or any further row sends 0. Picking row 2, for example, sets
						// mOrder to 3.
						switch (position) {
						case 1:
							mOrder = 4;
							break;
						case 2:
							mOrder = 3;
							break;
						case 3:
							mOrder = 2;
							break;
						case 4:
							mOrder = 1;
							break;
						default:
							mOrder = 0;
							break;
						}
						resetData();
					}
				});

			}
		});
	}

	/**
	 * Queries local shop types for the current zone and keeps only those whose names contain one
	 * of five keywords, each shown under a fixed label with its own TypeCode. A name holding two
	 * keywords adds two rows, and a name with none adds nothing. The local sfetcher is separate
	 * from the zone fetcher field of the same name. The header click is attached only inside the
	 * handler, so tapping the type header does nothing until the query answers.
	 */
	protected void initshopty() {
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		sfetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				shoptypeList = sfetcher.getShoptypeList();
				if (shoptypeList != null && shoptypeList.size() >= 0) {
					Subtypenamelist.add(0, "全部");
					Subtypelist.add(0);

					for (int i = 0; i < shoptypeList.size(); i++) {
						ShopTypeBean bean = shoptypeList.get(i);
						if (bean.TypeName.contains("酒吧")){
							Subtypenamelist.add("酒吧");
							Subtypelist.add(Integer.valueOf(bean.TypeCode));
						}
						if (bean.TypeName.contains("KTV")){
							Subtypenamelist.add("KTV");
							Subtypelist.add(Integer.valueOf(bean.TypeCode));
						}
						if (bean.TypeName.contains("桑拿")){
							Subtypenamelist.add("桑拿");
							Subtypelist.add(Integer.valueOf(bean.TypeCode));
						}
						if (bean.TypeName.contains("音乐")){
							Subtypenamelist.add("电影院");
							Subtypelist.add(Integer.valueOf(bean.TypeCode));
						}
						if (bean.TypeName.contains("宵夜")){
							Subtypenamelist.add("夜宵");
							Subtypelist.add(Integer.valueOf(bean.TypeCode));
						}
					}

					// Marks every row unchecked, then checks the all-types row at 0, matching the
					// mType of 0 that the first fetch used.
					for (int i = 0; i < Subtypenamelist.size(); i++) {
						shoptypemap.put(i, false);
					}
					shoptypemap.put(0, true);
					Subtypelistview = new ListView(SetTableByTypeActivity.this);
					typeadapter = new ListAdapter(mContext, Subtypenamelist, shoptypemap);
					Subtypelistview.setAdapter(typeadapter);
					Subtypelistview.setDivider(null);
					Subtypelistview.setFocusable(true);
					Subtypelistview.setItemsCanFocus(true);
				}
				
				shoptypeRly.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imagestype.setVisibility(View.VISIBLE);
						shoptypeWindow = new PopupWindow(Subtypelistview, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
						initpopupwondow(shoptypeWindow,Subtypelistview,shoptypeRly);
						Subtypelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

								for (int i = 0; i < shoptypemap.size(); i++) {
									shoptypemap.put(i, false);
								}
								shoptypemap.put(position, true);
								typeadapter.map = shoptypemap;
								typeadapter.notifyDataSetChanged(); 
								shoptypeWindow.dismiss();
								typeSp.setText(Subtypenamelist.get(position));
								// Row 0 is the all-types entry; other rows send the TypeCode
								// stored at the same index of Subtypelist.
								if (position == 0) {
									mType =0 ;
								} else {
									mType = Subtypelist.get(position);
								}
								resetData();
							}
						});
					}
				});
			}
		}, sql, new String[] { SystemConst.getCurrentZoneID() + "" });

	}

	/**
	 * Restarts paging after a filter change: pageindex goes back to 1, so doRequest rebuilds
	 * parameters for page 1 and its handler clears again on success.
	 */
	public void resetData() {
		pageindex = 1;
		mAdapter.clear();
		mAdapter.request();
	}
}
