/*
 * Shows a paged list of shops for the current city and lets the user narrow it by zone or business
 * circle, by shop type or sub-type, by sort order, or by a keyword passed in. Starting filters
 * come from the launching Intent. The options for each dropdown are read asynchronously from local
 * SQLite fetchers into parallel name and code lists, with a check map keyed by row position.
 * Picking an option writes the matching filter field, resets the page counter and reloads through
 * the adapter's doRequest, which sends the filter fields to the network fetcher and appends pages
 * of 20. A tapped shop is either returned to the caller or opened in the detail screen, and the
 * map button hands the loaded rows and filter state to the map screen.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.ShopGroupBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeChildBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetShopListByTypeFetch;
import waco.citylife.android.fetch.ShopHaveQRCodeGiftsFetch;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.android.sqlite.shoptype.SqHotCircleListFetch;
import waco.citylife.android.sqlite.shoptype.SqItemCityAreaListFetch;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.sqlite.shoptype.SqSubShopTypeListFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.ShopListAdapter;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.SingleSelectedDialog;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 商家筛选列表。
 * 
 */
public class ShopFilterActivity extends BaseActivity {

	/**
	 * Zero-based index of the next page to fetch. It is sent with each request, goes up after each
	 * successful page and is reset to 0 by resetData; at 0 the success handler clears the old rows
	 * first.
	 */
	private int haveRequestPage = 0;
	ShopsSearchFetch fetcher = new ShopsSearchFetch();
	GetShopListByTypeFetch netShopFetcher = new GetShopListByTypeFetch();
	/**
	 * Height cap in pixels for long dropdown popups, computed in OnCreateAfter from half the
	 * screen height, rounded to whole rows plus part of one more.
	 */
	int mPopMaxHi;
	// 参数
	String mKey = "";
	int mZone = 0;
	/**
	 * Shop type filter, where 0 means no type filter. In zone mode it keeps the type from the
	 * Intent, which also becomes TYPE_ALL once the sub-type list loads; in group mode the type
	 * dropdown overwrites it.
	 */
	int mShopType = 0;
	/**
	 * Sub-type code chosen in zone mode, 0 for the leading all entry; it is sent to the network
	 * fetcher but not read by the SQL builders.
	 */
	int ChildTypeTag = 0;
	/**
	 * Selects the ORDER BY clause in getOrderBy: ORDER_PRICE, ORDER_HOT, or any other value for
	 * the default ranking. The order dropdown writes mOrderString, not this field.
	 */
	int mOrder = 0;
	/**
	 * Sort field name sent to the network fetcher: empty, AvgPrice, HotNum or Distance, for
	 * dropdown rows 0 to 3.
	 */
	String mOrderString = "";

	int loadKey = 1;
	final int ORDER_PRICE = 1;
	final int ORDER_HOT = 2;
	/**
	 * Rows per page; a page shorter than this is taken as the last one and hides the list footer.
	 */
	protected int pageSize = 20;

	// 对象
	ShopListAdapter mAdapter;
	ListView mListView;
	List<ShopGroupBean> mGroupist;

	// 筛选
	Button mapsBtn; // 地图形式
	TextView groupSp, zoneSp, typeSp, orderSp; // spinner
	SingleSelectedDialog groupSelDailog, typeSelDailog, zoneSelDailog;

	// UI
	private PopupWindow popupWindow, grouppopupWindow, orderpopupWindow,
			shoptypeWindow;
	private ListView zonelistView, grouplistview, orderlistview,
			Subtypelistview;
	RelativeLayout groupSpRly, zoneSpRly, shopTypeLy, shoptypeRly;
	private ListAdapter zoneadapter, orderadapter;
	protected ListAdapter typeadapter;
	private ImageView imagestype, imageszone, imagesorder, imagegroup;
	/**
	 * Launch mode read from the "flag" extra, -9 when absent; 123 turns item taps into a pick that
	 * returns the shop to the caller.
	 */
	private int flag;
	/**
	 * Chooses between zone mode and group mode. Zone mode shows the zone dropdown, lists sub-types
	 * under mShopType and matches mZone against ZoneID. Group mode shows the business-circle
	 * dropdown, lists top-level types and matches mZone against GroupIDList. Overwritten from the
	 * "Parent" extra whenever the Intent has extras.
	 */
	boolean fatherIsZone = true;

	/**
	 * Asks the gift fetcher about uID. On success it rewrites HasGift and HasOrder on every bean
	 * in list from the returned maps, which are keyed by ShopID, and then redraws the adapter. The
	 * beans are changed in place, so the redraw shows the flags only if list holds the beans the
	 * adapter displays. The waiting view is hidden whether the call succeeds or fails.
	 */
	public void ShopGiftList(String uID, final List<ShopBean> list) {
		LogUtil.v(TAG, "get UID toString: " + uID);
		final ShopHaveQRCodeGiftsFetch likeFetch = new ShopHaveQRCodeGiftsFetch();
		likeFetch.setParams(uID);

		likeFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) {

					int mFetcherSize = list.size();

					HashMap<Integer, String> morderList = likeFetch
							.getorderList();
					HashMap<Integer, Integer> mMap = likeFetch.getMap();
					for (int i = 0; i < mFetcherSize; i++) {

						// A shop that the gift map has no entry for counts as having no gift.
						Integer HasGift = mMap.get(list.get(i).ShopID);
						if (HasGift != null && HasGift == 1) {
							list.get(i).HasGift = 1;
						} else {
							list.get(i).HasGift = 0;
						}

						// HasOrder is 1 only for the exact string "Y"; any other value, or no
						// entry, gives 0.
						String hasorder = morderList.get(list.get(i).ShopID);
						if (hasorder != null) {
							if (hasorder.equals("Y")) {
								list.get(i).HasOrder = 1;
							} else {
								list.get(i).HasOrder = 0;
							}

						} else {
							list.get(i).HasOrder = 0;
						}

					}
					mAdapter.notifyDataSetChanged();
					WaitingView.hide();

				} else {
					WaitingView.hide();
				}
			}
		});
	}

	/**
	 * Sets up the screen in a fixed order. Intent extras are read before the adapter is built
	 * because getSql() and doRequest read the filter fields. The first load starts before the
	 * filter lists, which fill in later through their own callbacks. setSpinnerListener runs last
	 * and also sets mSubtypeListHi, which the zone and type popups need.
	 */
	@Override
	protected void OnCreateAfter() {
		setContentView(R.layout.shop_list_page);
		initTitle(getString(R.string.shop_list_page_title));
		initParamsFromBundle();

		flag = getIntent().getIntExtra("flag", -9);

		initViews();

		mListView = (ListView) findViewById(R.id.shop_list);

		// The adapter subclass supplies the network load. Each load sends the current filter
		// fields and haveRequestPage, so those fields must be set before a load starts.
		mAdapter = new ShopListAdapter(mContext, getSql(), true) {

			@Override
			public void doRequest() {
				WaitingView.show(ShopFilterActivity.this.mContext);
				netShopFetcher.setParams(mZone, mShopType, haveRequestPage,
						ShopFilterActivity.this.pageSize, ChildTypeTag,
						groupID, mOrderString, mKey);
				netShopFetcher.request(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						WaitingView.hide();
						if (msg.what == 0) {
							// Page 0 means a fresh query, so rows from the previous filter are
							// dropped before the new page is appended.
							if (haveRequestPage == 0) {
								mAdapter.getList().clear();
							}

							int searchCount = netShopFetcher.getList().size();

							if (searchCount >= 0) {
								// Example: with pageSize 20, a page of 13 shops is the last one,
								// so the list footer is hidden.
								if (searchCount < ShopFilterActivity.this.pageSize) {
									// 数据已经加载完成
									mAdapter.setFootViewGone();
								}
								mAdapter.appendData(netShopFetcher.getList());
								WaitingView.hide();
								// Only a successful page advances the counter, so after a failure
								// the next load asks for the same page again.
								haveRequestPage++;
								// 列表为空时弹出提示
								if (mAdapter.getCount() + searchCount == 0) {

									MMAlert.showNullShopAlert(
											ShopFilterActivity.this.mContext,
											null, null);
								}

							}
						} else {
							// On failure the footer is reset and the fetcher's error text is
							// shown; the page counter and the existing rows stay as they were.
							ResetListFootView();
							ToastUtil.show(ShopFilterActivity.this.mContext,
									netShopFetcher.getErrorDes(),
									Toast.LENGTH_SHORT);
						}
					}

				});
			}
		};

		// 弹出框不超过屏幕高度一半
		Display display = getWindowManager().getDefaultDisplay();
		int disHi = display.getHeight();
		mPopMaxHi = (int) (disHi * 0.5);

		int ChildHi = getResources()
				.getDimensionPixelSize(R.dimen.shop_type_item_hi);

		// Counts the whole rows that fit in the half-screen height. Example: a 1920-pixel display
		// gives 960, and with 100-pixel rows PageCount is 9.
		int PageCount = (int) (Math.ceil(mPopMaxHi / ChildHi));
		if ((mPopMaxHi / ChildHi - PageCount) > 0) {
			PageCount++;
			LogUtil.v(TAG, "over it");
		}

		// The cap is the whole rows plus 0.85 of another row, so the popup ends part way through a
		// row; with the numbers above, 100*9+85 gives 985 pixels.
		mPopMaxHi = (int) (ChildHi * PageCount + (ChildHi * 0.85));

		LogUtil.i(TAG, getSql());
		mAdapter.initListView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShopBean bean = mAdapter.getItem(position);
				if (bean != null) {
					if (flag == 123) {// 从商户列表中选择商户并返回被点击的商户
						Intent intents = new Intent();
						intents.putExtra("SHOP_NAME", bean.ShopName);
						intents.putExtra("SHOP_ID", bean.ShopID);
						// The caller receives result code 333 with the SHOP_NAME and SHOP_ID
						// extras.
						setResult(333, intents);
						finish();
					} else {
						Intent intent = new Intent(mContext,
								ShopDetailActivity.class);
						// The current type filter is stamped on the bean before toString()
						// serializes it into the ShopCacheData extra, and the shop's distance is
						// saved to preferences under key_shop_distance.
						bean.ShopType = mShopType;
						intent.putExtra("SHOP_ID", bean.ShopID);
						intent.putExtra("ShopCacheData", bean.toString());
						SharePrefs.set(mContext, "key_shop_distance",
								bean.Distance);
						mContext.startActivity(intent);
					}
				}
			}

		});

		// The first page loads right away, and the dropdown lists load afterwards and
		// asynchronously. A keyword search hides the whole filter bar instead.
		mAdapter.request();
		if (!isSearchByKey) {
			initFilter();
		} else {
			SetFilterInvisible();
		}

		mapsBtn = (Button) findViewById(R.id.maps);
		mapsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loaded rows go to the map screen through CacheDataPools, keyed by the map
				// activity's simple class name, while the filters and page counter go as extras.
				// With no rows, only a toast is shown.
				if (mAdapter.getList().size() != 0) {
					CacheDataPools.put(
							ShopFilterMapActivity.class.getSimpleName(),
							mAdapter.getList());
					Intent intent = new Intent(mContext,
							ShopFilterMapActivity.class);
					intent.putExtra("mKey", mKey);
					intent.putExtra("mZone", mZone);
					intent.putExtra("mShopType", mShopType);
					intent.putExtra("ChildTypeTag", ChildTypeTag);
					intent.putExtra("mOrder", mOrder);
					intent.putExtra("mOrderString", mOrderString);
					intent.putExtra("haveRequestPage", haveRequestPage);
					intent.putExtra("groupID", groupID);
					mContext.startActivity(intent);
				}

				else {
					ToastUtil.show(mContext, "当前商户数据为空，无法显示地图",
							Toast.LENGTH_SHORT);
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
		setSpinnerListener();
	}

	private void SetFilterInvisible() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.spinner_layout);
		layout.setVisibility(View.GONE);

	}

	/**
	 * Binds the four dropdown captions, their tappable rows and arrow images, and shows the all or
	 * default captions. initSqlgroup may later replace the group caption when groupID matches a
	 * loaded circle.
	 */
	private void initViews() {

		groupSp = (TextView) findViewById(R.id.shop_group);
		zoneSp = (TextView) findViewById(R.id.shop_zone);
		typeSp = (TextView) findViewById(R.id.shop_type);
		orderSp = (TextView) findViewById(R.id.filters);
		groupSpRly = (RelativeLayout) findViewById(R.id.shop_group_rly);
		zoneSpRly = (RelativeLayout) findViewById(R.id.shop_zone_rly);
		shoptypeRly = (RelativeLayout) findViewById(R.id.shop_type_ly);
		orderly = (RelativeLayout) findViewById(R.id.order_ly);
		imageszone = (ImageView) findViewById(R.id.imageszone);
		imagestype = (ImageView) findViewById(R.id.imagestype);
		imagesorder = (ImageView) findViewById(R.id.imagesorder);
		imagegroup = (ImageView) findViewById(R.id.imagegroup);
		zoneSp.setText("全部商区");
		groupSp.setText("全部商圈");
		typeSp.setText("全部");
		orderSp.setText("默认排序");

	}

	private RelativeLayout orderly;// 排序

	/**
	 * Each dropdown row builds a new PopupWindow around its ListView on every tap and installs the
	 * item handler. Each handler clears its check map, marks the tapped position, updates the
	 * caption and filter field, closes the popup and calls resetData. The ListViews are created in
	 * the SQLite callbacks, so the dropdowns depend on those callbacks having finished.
	 */
	private void setSpinnerListener() {

		zoneSpRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageszone.setVisibility(View.VISIBLE);
				int mChildCount = zonelist.size();

				// Long lists get the capped height. Example: 35dp at density 2 is 70 pixels per
				// row, so 6 zones give 420, which is above 400, and the popup uses mPopMaxHi; 5
				// zones give 350 and the popup wraps its content.
				if ((mSubtypeListHi * mChildCount) > 400) {

					popupWindow = new PopupWindow(zonelistView,
							LayoutParams.MATCH_PARENT, mPopMaxHi, true);

				} else {
					popupWindow = new PopupWindow(zonelistView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
				}
				initpopupwondow(popupWindow, zonelistView, zoneSpRly);
				zonelistView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Single choice: every entry is reset to false before the tapped
								// position is marked, and the adapter is given the map again
								// before it redraws.
								for (int i = 0; i < zonemap.size(); i++)
									zonemap.put(i, false);
								zonemap.put(position, true);
								zoneadapter.map = zonemap;
								zoneadapter.notifyDataSetChanged();
								imageszone.setVisibility(View.GONE);
								// Row 0 is the prepended all-zones entry with code 0, so mZone 0
								// drops the zone condition; any other row takes the area code at
								// the same index in ItemCityArealist.
								if (position != 0) {
									mZone = ItemCityArealist.get(position);
								} else {
									mZone = 0;
								}
								zoneSp.setText(zonelist.get(position));
								popupWindow.dismiss();
								resetData();
							}
						});
			}
		});
		groupSpRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagegroup.setVisibility(View.VISIBLE);
				grouppopupWindow = new PopupWindow(grouplistview,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				initpopupwondow(grouppopupWindow, grouplistview, groupSpRly);
				grouplistview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								for (int i = 0; i < groupmap.size(); i++)
									groupmap.put(i, false);
								groupmap.put(position, true);
								groupadapter.map = groupmap;
								imagegroup.setVisibility(View.GONE);
								groupadapter.notifyDataSetChanged();
								grouppopupWindow.dismiss();
								groupSp.setText(grouplist.get(position));
								// Choosing a circle clears mZone and keeps the circle in groupID.
								// The all-circles row instead sets mZone to the current zone ID
								// and clears groupID.
								if (position != 0) {
									groupID = Grouplist.get(position);
									mZone = 0;
								} else {
									mZone = SystemConst.getCurrentZoneID();
									groupID = 0;
								}
								resetData();
							}
						});
			}
		});

		// Row height used by the zone and type popups to decide whether to cap their height.
		mSubtypeListHi = DisplayUtil
				.dip2px(mContext, (float) (35));
		shoptypeRly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagestype.setVisibility(View.VISIBLE);
				int mChildCount = Subtypenamelist.size();

				if ((mSubtypeListHi * mChildCount) > 400) {

					shoptypeWindow = new PopupWindow(Subtypelistview,
							LayoutParams.MATCH_PARENT, mPopMaxHi, true);

				} else {
					shoptypeWindow = new PopupWindow(Subtypelistview,
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
				}
				initpopupwondow(shoptypeWindow, Subtypelistview, shoptypeRly);
				Subtypelistview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								for (int i = 0; i < shoptypemap.size(); i++)
									shoptypemap.put(i, false);
								shoptypemap.put(position, true);
								typeadapter.map = shoptypemap;
								typeadapter.notifyDataSetChanged();
								shoptypeWindow.dismiss();
								typeSp.setText(Subtypenamelist.get(position));
								// In zone mode the list holds sub-types of mShopType, so the
								// choice goes to ChildTypeTag and mShopType keeps the parent. In
								// group mode the list holds top-level types, so the choice
								// replaces mShopType.
								if (fatherIsZone) {
									if (position == 0) {
										ChildTypeTag = 0;
									} else {
										ChildTypeTag = Subtypelist.get(position);
									}
								} else {

									if (position == 0) {
										mShopType = 0;
									} else {
										mShopType = Subtypelist.get(position);
									}
								}
								resetData();

							}
						});
			}
		});
		orderly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagesorder.setVisibility(View.VISIBLE);
				orderpopupWindow = new PopupWindow(orderlistview,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				initpopupwondow(orderpopupWindow, orderlistview, orderly);
				orderlistview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								for (int i = 0; i < ordermap.size(); i++)
									ordermap.put(i, false);
								ordermap.put(position, true);
								orderadapter.map = ordermap;
								orderadapter.notifyDataSetChanged();
								orderpopupWindow.dismiss();
								orderSp.setText(orderlist.get(position));
								// Positions follow the order of R.array.shop_filter loaded in
								// initFilter; rows past 3 leave mOrderString unchanged.
								if (position == 0) {
									mOrderString = "";
								}
								if (position == 1) {
									mOrderString = "AvgPrice";
								}
								if (position == 2) {
									mOrderString = "HotNum";
								}
								if (position == 3) {
									mOrderString = "Distance";
								}

								resetData();
							}
						});

			}
		});

	}

	/**
	 * Shows the popup below rly, and every dismissal hides all four arrow images, whichever
	 * dropdown opened it. The transparent cache color hint stops the list background being painted
	 * dark while scrolling. The background drawable and outside touchability let a tap outside the
	 * popup close it.
	 */
	protected void initpopupwondow(PopupWindow popupWindow, ListView lv,
			RelativeLayout rly) {
		int color = Color.parseColor("#00000000");// 透明
		lv.setCacheColorHint(color);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				imageszone.setVisibility(View.GONE);
				imagestype.setVisibility(View.GONE);
				imagesorder.setVisibility(View.GONE);
				imagegroup.setVisibility(View.GONE);

			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(rly); // 显示popupWindow
		popupWindow.update();
	}

	ArrayList<String> orderlist = new ArrayList<String>();
	/**
	 * Codes parallel to Subtypenamelist: index i in one list matches index i in the other, with
	 * the all entry at 0.
	 */
	ArrayList<Integer> Subtypelist = new ArrayList<Integer>();
	ArrayList<String> Subtypenamelist = new ArrayList<String>();

	public SqHotCircleListFetch sHotfetcher = new SqHotCircleListFetch();
	/**
	 * Circle codes parallel to grouplist, with 0 for the all-circles entry at index 0.
	 */
	ArrayList<Integer> Grouplist = new ArrayList<Integer>();
	ArrayList<String> grouplist = new ArrayList<String>();
	/**
	 * Starts the zone and circle loads and fills the order list from R.array.shop_filter with row
	 * 0 checked. It then loads sub-types in zone mode or top-level types in group mode, and shows
	 * only the matching location dropdown.
	 */
	private void initFilter() {

		intiSqlZone();

		initSqlgroup();
		String[] order = this.getResources().getStringArray(R.array.shop_filter);
		for (int i = 0; i < order.length; i++) {
			orderlist.add(order[i]);
			if (i == 0) {
				ordermap.put(i, true);
			} else {
				ordermap.put(i, false);
			}
		}

		orderlistview = new ListView(ShopFilterActivity.this);
		orderlistview.setDivider(null);
		orderadapter = new ListAdapter(mContext, orderlist, ordermap);
		orderlistview.setAdapter(orderadapter);
		orderlistview.setFocusable(true);
		orderlistview.setItemsCanFocus(true);
		if (fatherIsZone) {
			initSqlSubtype();
			groupSpRly.setVisibility(View.GONE);
			zoneSpRly.setVisibility(View.VISIBLE);

		} else {
			initShoptype();
			zoneSpRly.setVisibility(View.GONE);
			groupSpRly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads child types for the current zone and keeps only those whose MainID equals mShopType.
	 * Row 0 is the all entry and uses mShopType itself as its code. TYPE_ALL is set to the same
	 * value so getTypeFilterStr can tell the parent type from a sub-type.
	 */
	private void initSqlSubtype() {
		final SqSubShopTypeListFetch Subfetchs = new SqSubShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SUBTYPELIST;
		Subfetchs.request(new Handler() {
			public void handleMessage(Message msg) {
				// 设置回调参数
				List<ShopTypeChildBean> SubShopList = Subfetchs
						.getSubShopTypeList();
				Subtypelist.clear();
				Subtypenamelist.add(0, "全部");// 必须在开始加入“全部”
				TYPE_ALL = mShopType;
				Subtypelist.add(mShopType);
				// size() is never negative, so the else branch runs whenever the fetcher returned
				// a list; when it returns null, no ListView is created.
				if (SubShopList == null || !(SubShopList.size() >= 0)) {

				} else {
					int count = SubShopList.size();
					for (int j = 0; j < count; j++) {
						ShopTypeChildBean tBean = SubShopList.get(j);
						if (tBean.MainID == mShopType) {
							Subtypenamelist.add(tBean.CodeName);
							Subtypelist.add(tBean.CodeID);

						}
					}
					for (int i = 0; i < Subtypenamelist.size(); i++) {
						shoptypemap.put(i, false);
					}
					shoptypemap.put(0, true);// 默认为第0种形式
					Subtypelistview = new ListView(ShopFilterActivity.this);
					typeadapter = new ListAdapter(mContext, Subtypenamelist,
							shoptypemap);
					Subtypelistview.setAdapter(typeadapter);
					Subtypelistview.setDivider(null);
					Subtypelistview.setFocusable(true);
					Subtypelistview.setItemsCanFocus(true);
				}
			}
		}, sql,
				new String[] { String.valueOf(SystemConst.getCurrentZoneID()) });
	}

	/**
	 * Builds the group-mode type list from the top-level types of the current zone. It keeps only
	 * types whose name contains one of five keywords and shows a fixed label for each match. A
	 * name holding several keywords adds one row per keyword, each with the same TypeCode. Row 0
	 * is the all entry with code 0.
	 */
	private void initShoptype() {
		final SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		sfetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				// 设置回调参数
				List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				if (shoptypeList == null || !(shoptypeList.size() >= 0)) {

				} else {

					Subtypenamelist.add(0, "全部");// 必须在开始加入“全部”
					Subtypelist.add(0);
					for (int i = 0; i < shoptypeList.size(); i++) {
						ShopTypeBean bean = shoptypeList.get(i);
						if (bean.TypeName.contains("酒吧")) {
							Subtypenamelist.add("酒吧");
							Subtypelist.add(bean.TypeCode);
						}
						if (bean.TypeName.contains("KTV")) {
							Subtypenamelist.add("KTV");
							Subtypelist.add(bean.TypeCode);
						}
						if (bean.TypeName.contains("足浴")) {
							Subtypenamelist.add("足浴");
							Subtypelist.add(bean.TypeCode);
						}
						if (bean.TypeName.contains("音乐")) {
							Subtypenamelist.add("电影院");
							Subtypelist.add(bean.TypeCode);
						}
						if (bean.TypeName.contains("宵夜")) {
							Subtypenamelist.add("夜宵");
							Subtypelist.add(bean.TypeCode);
						}
					}

					for (int i = 0; i < Subtypenamelist.size(); i++) {
						shoptypemap.put(i, false);
					}
					shoptypemap.put(0, true);// 默认为第0种形式
					Subtypelistview = new ListView(ShopFilterActivity.this);
					typeadapter = new ListAdapter(mContext, Subtypenamelist,
							shoptypemap);
					Subtypelistview.setAdapter(typeadapter);
					Subtypelistview.setDivider(null);
					Subtypelistview.setFocusable(true);
					Subtypelistview.setItemsCanFocus(true);
				}
			}
		}, sql,
				new String[] { String.valueOf(SystemConst.getCurrentZoneID()) });
	}

	/**
	 * Loads the business circles of the current zone into grouplist and Grouplist, after an
	 * all-circles row with code 0. The row matching groupID from the Intent starts checked and its
	 * name replaces the caption; the all row is checked only when groupID is 0.
	 */
	private void initSqlgroup() {
		String sql = TableSQL.SEARCHE_HotCirCleLIST;
		sHotfetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				// 设置回调参数
				List<ShopTypeBean> GroupList = sHotfetcher.getHotCirCleList();

				grouplist.add(0, "全部商圈");// 必须在开始加入“全部”
				Grouplist.add(0, 0);
				if (groupID == 0) {
					groupmap.put(0, true);
				} else {

					groupmap.put(0, false);
				}
				if (GroupList == null || !(GroupList.size() >= 0)) {

				} else {
					for (int i = 0; i < GroupList.size(); i++) {
						ShopTypeBean bean = GroupList.get(i);
						grouplist.add(bean.TypeName);
						Grouplist.add(bean.TypeCode);
						// Fetched item i sits at index i+1 because of the all row.
						groupmap.put(i + 1, false);
						if (bean.TypeCode == groupID) {

							int postion = Grouplist.indexOf(groupID);
							groupmap.put(postion, true);
							groupSp.setText(grouplist.get(postion));
						}

					}
					grouplistview = new ListView(ShopFilterActivity.this);
					groupadapter = new ListAdapter(mContext, grouplist,
							groupmap);
					grouplistview.setAdapter(groupadapter);
					grouplistview.setDivider(null);
					grouplistview.setFocusable(true);
					grouplistview.setItemsCanFocus(true);
				}
			}
		}, sql,
				new String[] { String.valueOf(SystemConst.getCurrentZoneID()) });
	}

	/**
	 * Check maps keyed by row position. The popup adapters read them to mark the selected row, and
	 * each click handler leaves one true entry.
	 */
	HashMap<Integer, Boolean> zonemap = new HashMap<Integer, Boolean>();
	HashMap<Integer, Boolean> groupmap = new HashMap<Integer, Boolean>();
	HashMap<Integer, Boolean> ordermap = new HashMap<Integer, Boolean>();
	HashMap<Integer, Boolean> shoptypemap = new HashMap<Integer, Boolean>();
	/**
	 * Zone names, with their area codes at the same index in ItemCityArealist; index 0 is the
	 * all-zones entry with code 0.
	 */
	ArrayList<String> zonelist = new ArrayList<String>();
	ArrayList<Integer> ItemCityArealist = new ArrayList<Integer>();
	public SqItemCityAreaListFetch sfetcher = new SqItemCityAreaListFetch();

	/**
	 * Loads the areas of the current zone into the zone dropdown, with the all row listed first
	 * and checked. The ListView is created only when the fetcher returns a list.
	 */
	private void intiSqlZone() {
		String sql = TableSQL.SEARCHE_ItemCityAreaLIST;
		sfetcher.request(new Handler() {

			public void handleMessage(Message msg) {
				// 设置回调参数
				List<ShopTypeListBean> ZoneList = sfetcher.getZoneList();
				zonelist.add(0, "全部商区");// 必须在开始加入“全部”
				zonemap.put(0, true);
				ItemCityArealist.add(0, 0);

				if (ZoneList == null || !(ZoneList.size() >= 0)) {

				} else {
					for (int i = 0; i < ZoneList.size(); i++) {
						ShopTypeListBean bean = ZoneList.get(i);
						zonelist.add(bean.TypeName);

						zonemap.put(i + 1, false);
						ItemCityArealist.add(bean.TypeCode);
					}
					zonelistView = new ListView(ShopFilterActivity.this);
					zoneadapter = new ListAdapter(mContext, zonelist, zonemap);
					zonelistView.setAdapter(zoneadapter);
					zonelistView.setDivider(null);
					zonelistView.setFocusable(true);
					zonelistView.setItemsCanFocus(true);
				}
			}
		}, sql,
				new String[] { String.valueOf(SystemConst.getCurrentZoneID()) });
	}

	/**
	 * Restarts paging for new filters: the counter goes to 0 so the success handler drops the old
	 * rows, and the list scrolls back to the top.
	 */
	public void resetData() {
		haveRequestPage = 0;
		mListView.scrollTo(0, 0);
		mAdapter.request();
	}

	/**
	 * Builds the local shop query. It always limits ZONEID to values starting with the current
	 * zone ID divided by 100, then ANDs in whichever key, zone and type conditions are non-empty,
	 * then adds the sort and a LIMIT ?,? whose offset and count are bound by whoever runs it.
	 * Example: zone ID 310105 gives the prefix 3101.
	 */
	protected String getSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM t_shops ");

		String keyStr = getKeyFilterStr();
		String zoneStr = getZoneFilterStr();
		String typeStr = getTypeFilterStr();
		sql.append(" WHERE");
		// 限制只搜索当前城市周围的商户
		sql.append(" ZONEID LIKE '"
				+ SystemConst.getCurrentZoneID() / 100 + "%'");
		if (("".equals(keyStr)) && ("".equals(zoneStr))
				&& ("".equals(typeStr))) {
			sql.append(getOrderBy());
			sql.append(" LIMIT ?,? ");

		} else {

			// An AND follows the key only when both key and zone are present, and an AND goes
			// before the type when the type is present and either key or zone is. Example: no key,
			// zone Z and type T give " AND  Z AND  T".
			sql.append(" AND " + keyStr);
			if (!("".equals(keyStr) || "".equals(zoneStr))) {
				sql.append(" AND ");
			}
			sql.append(zoneStr);
			if (!("".equals(keyStr) && "".equals(zoneStr)) && (!"".equals(typeStr)))
				sql.append(" AND ");
			sql.append(typeStr);

			sql.append(getOrderBy());
			sql.append(" LIMIT ?,? ");

		}
		return sql.toString();
	}

	/**
	 * Builds the same WHERE clause as getSql. With any filter present it leaves out ORDER BY and
	 * LIMIT and logs the query; with no filter it keeps both.
	 */
	protected String getSearchCountSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM t_shops ");

		String keyStr = getKeyFilterStr();
		String zoneStr = getZoneFilterStr();
		String typeStr = getTypeFilterStr();
		sql.append(" WHERE");
		// 限制只搜索当前城市周围的商户
		sql.append(" ZONEID LIKE '"
				+ SystemConst.getCurrentZoneID() / 100 + "%'");
		if (("".equals(keyStr)) && ("".equals(zoneStr))
				&& ("".equals(typeStr))) {
			sql.append(getOrderBy());
			sql.append(" LIMIT ?,? ");

		} else {
			sql.append(" AND " + keyStr);
			if (!("".equals(keyStr) || "".equals(zoneStr))) {
				sql.append(" AND ");
			}
			sql.append(zoneStr);
			if (!("".equals(keyStr) && "".equals(zoneStr)) && (!"".equals(typeStr)))
				sql.append(" AND ");
			sql.append(typeStr);

			LogUtil.v(TAG, sql.toString());
		}
		return sql.toString();
	}

	/**
	 * Maps mOrder to a sort: 1 sorts by price, 2 by popularity then stars, and anything else by
	 * recommendation level, stars and price, all descending. The trailing space lets LIMIT follow
	 * directly.
	 */
	private String getOrderBy() {
		StringBuffer buffer = new StringBuffer(" ORDER BY ");
		switch (mOrder) {
		case ORDER_PRICE:
			buffer.append("AvgPrice DESC");
			break;
		case ORDER_HOT:
			buffer.append("HotNum DESC");
			buffer.append(",StarNum DESC");
			break;
		default:
			buffer.append("RecommendedLevel desc");
			buffer.append(",StarNum DESC");
			buffer.append(",AvgPrice DESC");
			break;
		}
		buffer.append(" ");
		return buffer.toString();
	}

	// 从Bundle取
	private void initParamsFromBundle() {
		// Runs only when the Intent has extras. Missing keys then read as null for strings, 0 for
		// ints and false for booleans, so an absent "Parent" switches to group mode and an absent
		// KEY turns off the keyword condition. The log line runs before ZONE is read, so it prints
		// the field's earlier value.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mKey = bundle.getString("KEY");
			LogUtil.i(TAG, "---------mZone=" + mZone);
			mZone = bundle.getInt("ZONE");
			mShopType = bundle.getInt("TYPE");
			groupID = bundle.getInt("GROUP");
			isSearchByKey = bundle.getBoolean("SearchByKey");
			fatherIsZone = bundle.getBoolean("Parent");
			String title = bundle.getString("title");

			// The title extra replaces the default title only when it is non-empty.
			if (!StringUtil.isEmpty(title)) {
				initTitle(title);
			}
		}
	}

	/**
	 * Popup row height in pixels, set in setSpinnerListener and 0 until then.
	 */
	int mSubtypeListHi = 0;

	/**
	 * Returns an empty string only for a null key; an empty key still produces a condition that
	 * matches every name.
	 */
	String getKeyFilterStr() {
		// 转义单引号，避免关键字破坏SQL语句
		return (mKey != null) ? " ShopName LIKE '%" + mKey.replace("'", "''") + "%'" : "";
	}

	/**
	 * Zone mode matches mZone anywhere in ZoneID. Group mode wraps it in commas, so only a whole
	 * entry of the comma-separated GroupIDList matches. Example: mZone 12 gives '%,12,%', which
	 * matches ",5,12," but not ",112,".
	 */
	String getZoneFilterStr() {
		if (mZone != 0) {
			if (fatherIsZone) {
				return " ZoneID LIKE '%" + mZone + "%'";
			} else {
				return " GroupIDList LIKE '%," + mZone + ",%'";
			}
			
		} else {
			return "";
		}
	}

	/**
	 * A type equal to TYPE_ALL, the parent type set by initSqlSubtype, is matched in
	 * ShopTypeIDList. Any other non-zero type is treated as a tag and matched in ShopTagIDList,
	 * using the same comma wrapping as the group filter.
	 */
	String getTypeFilterStr() {
		if (mShopType != 0) {
			if (mShopType != TYPE_ALL) {
				return " ShopTagIDList LIKE  '%," + mShopType + ",%' ";
			} else {
				return " ShopTypeIDList LIKE  '%," + mShopType + ",%' ";
			}
		} else {
			return "";
		}

	}

	protected ListAdapter groupadapter;
	boolean isSearchByKey = false;
	/**
	 * Parent type code, copied from mShopType when the zone-mode sub-type list loads; 0 otherwise.
	 */
	int TYPE_ALL = 0;

	/**
	 * Selected business-circle code, 0 for all; it starts from the GROUP extra and is sent to the
	 * network fetcher.
	 */
	int groupID = 0;

}
