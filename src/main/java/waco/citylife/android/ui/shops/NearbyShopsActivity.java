/*
 * Shows a paged list of nearby shops. On start it asks the base location activity for a fix, and
 * the first fix delivered to afterlocation triggers requestShops, which asks
 * GetNearbyShopListIIFetch for the page at pageStart, of pageSize shops, of type shopType. The
 * fetch answers through an inline Handler that forwards NOTIFY_ADAPTER, NOT_SHOP_INFO or
 * HIDE_WAITING_VIEW to mHandler; mHandler then appends the page, advances pageStart and hides the
 * waiting view. Later pages are pulled when the adapter calls doRequest, and picking a type in the
 * bottom dialog resets paging and reloads.
 */
package waco.citylife.android.ui.shops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.NetWUtil;

import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.GetNearbyShopListIIFetch;
import waco.citylife.android.fetch.ShopHaveQRCodeGiftsFetch;
import waco.citylife.android.ui.adapter.ShopNearListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

/**
 * 附近商家列表
 */
public class NearbyShopsActivity extends BaseLocationActivity {

    public void dosomething() {
    }

    /**
     * True until a location callback has started a shop request; RefreshNearByData sets it back to
     * true so the next fix reloads page 0.
     */
    boolean isFirst = true;

    Location mGLocation = null;
    /**
     * Only the first call to request() checks GPS and network and uses the longer location
     * timeout; later calls go straight to startlocation().
     */
    boolean first = true;
    ShopNearListAdapter mAdapter;
    LocationManager locationManager;
    ListView listView;
    Button mBcakBtn;
    Button typeBtn;
    TextView moreText;

    /**
     * Last location passed to afterlocation, possibly null; further page loads and type refreshes
     * only use it when it is non-null.
     */
    private LocationTempBean mLocation;

    /**
     * Index of the last visible row, rewritten on every scroll event.
     */
    int lastItem;

    public LocationTempBean mLocationTempBean;//当前坐标信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_shop_list_page);

        AddBtnListener();

        mFetch = new GetNearbyShopListIIFetch();
        listView = (ListView) findViewById(R.id.shop_list);
        // The adapter calls doRequest when it wants another page; without a known location it does
        // nothing, so no page loads before afterlocation has stored a fix.
        mAdapter = new ShopNearListAdapter(this, true) {
            @Override
            protected void doRequest() {
                if (mLocation != null) {
                    WaitingView.show(NearbyShopsActivity.this.mContext);
                    requestShops(mLocation);
                }
            }
        };

        mAdapter.initListView(listView);

        // Only starts locating; the shop request itself follows from afterlocation, while request
        // status 4 is set at once.
        request();
        mAdapter.setRequestStatus(4);
        initTitle(getString(R.string.nearby_shop_page_title));

        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int count = mAdapter.getCount();
                // Ignores clicks whose position lies outside the adapter's data range.
                if (arg2 < 0 || arg2 >= count) return;
                ShopBean bean = mAdapter.getItem(arg2);
                Intent intent = new Intent(NearbyShopsActivity.this, ShopDetailActivity.class);
                intent.putExtra("SHOP_ID", bean.ShopID);
                // The detail screen gets both the shop ID and the bean's toString() text.
                intent.putExtra("ShopCacheData", bean.toString());
                startActivity(intent);


            }
        });

        listView.setOnScrollListener(new OnScrollListener() {

            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 3 with 5 rows visible gives lastItem 7.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    /**
     * 设置左上角返回按钮的方法以及选择分类的方法
     */
    private void AddBtnListener() {
        mBcakBtn = (Button) findViewById(R.id.maps);
        mBcakBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        typeBtn = (Button) findViewById(R.id.choose_type_btn);
        typeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                chooseNearType();
            }
        });


    }

    /**
     * 选择商家类型的的弹出框
     * ab 是Dialog的对象、需要在显示弹出框前初始化
     * view 是 弹出框中视图的对象
     * girdView 是弹出框中的列表对象
     * girdAdapter 是弹出框中列表的数据对象
     */
    private void chooseNearType() {
        final Dialog ab = new Dialog(mContext, R.style.dialog);
        View view = View.inflate(mContext, R.layout.near_nav_view, null);
        TextView btn = (TextView) view.findViewById(R.id.finish_out);
        // A minimum width larger than any screen makes the view as wide as the dialog window
        // allows.
        view.setMinimumWidth(10000);

        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ab.dismiss();
            }
        });

        final GridView girdView = (GridView) view.findViewById(R.id.navigation_list);
        final NearGridViewAdapter girdAdapter = new NearGridViewAdapter(mContext);
        girdView.setAdapter(girdAdapter);
        girdView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The type is stored before reloading because requestShops reads shopType when it
                // sets the fetch parameters.
                shopType = girdAdapter.getTypeId(position);
                typeBtn.setText(girdAdapter.getTypeName(position));
                RefreshNearByData();
                ab.dismiss();
            }
        });
        // Gravity BOTTOM on the window attributes places the dialog at the bottom of the screen;
        // the changed attributes are applied back with setAttributes.
        Window w = ab.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        ab.setContentView(view);
        ab.setCanceledOnTouchOutside(true);
        w.setAttributes(lp);
        ab.show();
    }

    /**
     * 刷新数据
     */
    private void RefreshNearByData() {
        // Resets paging so the next response counts as page 0, which the fetch callback uses to
        // clear the list before appending.
        isFirst = true;
        pageStart = 0;
        if (mLocation != null) {
            WaitingView.show(mContext);
            requestShops(mLocation);
        } else {
            // No location yet: locate first; afterlocation then sends the request because isFirst
            // was just set to true.
            request();
        }
        mAdapter.setRequestStatus(4);
        // The list is emptied here as well, so rows of the previous type are not shown while the
        // new page loads.
        mAdapter.clearn();
        mAdapter.notifyDataSetChanged();
    }

    public void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * 进入页面时请求本地
     */
    private void request() {
        LogUtil.e(TAG, "request()");
        if (first) {
            first = false;
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean GPS_status = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean NETWORK_status = NetWUtil.isOpenNetwork(mContext);
            // Either GPS or an open network is enough to try locating; the first attempt passes 15
            // to startlocationInTime.
            if (GPS_status || NETWORK_status) {
                WaitingView.show(mContext);
                startlocationInTime(15);//第一次加载超时时间变长
                LogUtil.e(TAG, "GPS、网络可用其一");

            } else {
                // With neither available, an alert asks the user to enable them, and its button
                // starts locating anyway through startlocation().
                new AlertDialog.Builder(mContext).setTitle("Gps服务")
                        .setMessage("请打开GPS/网络！")
                        .setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        WaitingView.show(mContext);
                                        startlocation();
                                        dialog.dismiss();
                                    }
                                }).show();
                LogUtil.e(TAG, "无网络+无GPS");

            }
        } else {
            WaitingView.show(mContext);
            startlocation();
            LogUtil.e(TAG, "非第一次加载");

        }
    }

    /**
     * Paging state: pageStart is the index of the next page and grows by one per appended page;
     * fetchSize is the size of the last returned page; shopType is the type filter, 0 until one is
     * picked.
     */
    int pageStart = 0;
    int fetchSize = 0;
    int shopType = 0;
    int pageSize = 10;
    GetNearbyShopListIIFetch mFetch;
    /**
     * Message codes mHandler handles, posted by the fetch callback in requestShops.
     */
    final int NOT_SHOP_INFO = 1001;
    final int NOTIFY_ADAPTER = 1002;
    final int HIDE_WAITING_VIEW = 1003;

    /**
     * Built during field initialisation with the no-argument constructor, so it runs on the thread
     * that creates the activity.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == NOT_SHOP_INFO) {
                WaitingView.hide();
                MMAlert.showNullShopAlert(NearbyShopsActivity.this.mContext, null, null);
            }

            // Appends the fetch's current list and advances pageStart; a short page, such as
            // fetchSize 7 with pageSize 10, sets request status 5, while a full page of 10 leaves
            // it unchanged.
            if (msg.what == NOTIFY_ADAPTER) {
                mAdapter.appendData(mFetch.getList());
                pageStart++;
                if (fetchSize < pageSize) {
                    mAdapter.setRequestStatus(5);
                }

                WaitingView.hide();
            }

            if (msg.what == HIDE_WAITING_VIEW) {
                WaitingView.hide();
            }
        }

        ;
    };

    private void requestShops(LocationTempBean location) {
        mFetch.setParams(pageStart, pageSize, shopType);
        mFetch.request(new Handler() {
            public void handleMessage(Message msg) {
                // what 0 is the success code; any other value only hides the waiting view.
                if (msg.what == 0) {
                    fetchSize = mFetch.getList().size();
                    // An empty page is reported as no shops only when the list is empty too; an
                    // empty later page still goes through NOTIFY_ADAPTER, appends nothing and, as
                    // 0 < pageSize, sets status 5.
                    if (fetchSize > 0 || mAdapter.getCount() > 0) {
                        // Page 0 replaces whatever the list held.
                        if (pageStart == 0) {
                            mAdapter.clearn();
                        }
                        mHandler.sendEmptyMessage(NOTIFY_ADAPTER);

                    } else {
                        mHandler.sendEmptyMessage(NOT_SHOP_INFO);
                    }
                } else {
                    mHandler.sendEmptyMessage(HIDE_WAITING_VIEW);
                }

            }
        });
    }

    //周边礼包控制
    public void ShopGiftList(String str, final List<ShopBean> list) {
        // Looks up gift and order flags for the shop IDs in str, writes them into each bean of
        // list, then appends list as the next page with the same page-0 clear, pageStart++ and
        // short-page rules as mHandler.
        ShopHaveQRCodeGiftsFetch likeFetch = new ShopHaveQRCodeGiftsFetch();
        final ShopHaveQRCodeGiftsFetch mfetch = likeFetch;
        mfetch.setParams(str);
        mfetch.request(new Handler() {

            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    int mFetcherSize = list.size();
                    HashMap<Integer, String> morderList = mfetch.getorderList();
                    HashMap<Integer, Integer> mMap = mfetch.getMap();
                    for (int i = 0; i < mFetcherSize; i++) {
                        // A shop ID that is missing from the map counts as having no
                        // gift.
                        Integer HasGift = mMap.get(list.get(i).ShopID);
                        // HasGift becomes 1 only for a mapped value of 1; any other value gives 0.
                        if (HasGift != null && HasGift == 1) {
                            list.get(i).HasGift = 1;
                        } else {
                            list.get(i).HasGift = 0;
                        }
                        String hasorder = morderList.get(list.get(i).ShopID);
                        // HasOrder is 1 only when the order map holds exactly "Y" for the shop;
                        // null or any other text gives 0.
                        if (hasorder != null && hasorder.equals("Y")) {
                            list.get(i).HasOrder = 1;

                        } else {
                            list.get(i).HasOrder = 0;
                        }
                    }

                    if (pageStart == 0) {
                        mAdapter.clearn();
                    }
                    mAdapter.appendData(list);
                    pageStart++;
                    if (mFetcherSize < pageSize) {
                        mAdapter.setRequestStatus(5);
                    }
                    WaitingView.hide();
                } else {
                    WaitingView.hide();
                }
            }
        });
    }

    @Override
    public void afterlocation(AMapLocation location, LocationTempBean locationbean) {
        // Stored even when null, so a failed fix clears the location that later loads depend on.
        mLocation = locationbean;
        if (mLocation == null) {
            LogUtil.e(TAG, "mLocation");
        } else {
            LogUtil.e(TAG, "mLocation: " + mLocation.lat + " lng:" + mLocation.lng);
        }
        // Only the first fix after start or a refresh sends a request; later fixes just update
        // mLocation.
        if (isFirst) {
            isFirst = false;
            requestShops(locationbean);
        }


    }
}
