/*
 * Shows a list of nearby users that can be filtered by gender, on top of a location-aware base
 * activity. On first launch an intro panel covers the screen until the user taps through it, and
 * that tap stores a flag in shared preferences. After that tap, or straight away on later
 * launches, initView wires the list and the gender button. Loading starts only once a stored
 * location with nonzero latitude and longitude exists. Otherwise the user is asked to locate, and
 * afterlocation starts the load when a fix arrives.
 */
package waco.citylife.android.ui.activity.a;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class NearbyPersonActivity extends BaseLocationActivity {

    NearbyPersonAdapter mAdapter;
    /**
     * Shared-preferences key; a true value means the intro panel was already dismissed, so
     * onCreate skips it. A fresh install reads the default false.
     */
    final String NEAR_ALERT = "near_alert";

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_person_page);
        initTitle("附近的人");

        Button rtBtn = (Button) findViewById(R.id.back_btn);
        rtBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RelativeLayout firstAlertRly = (RelativeLayout) findViewById(R.id.first_alert);
        mGenderTypeBtn = (Button) findViewById(R.id.search_btn);
        mGenderTypeBtn.setVisibility(View.INVISIBLE);
        boolean flag = SharePrefs.get(mContext, NEAR_ALERT, false);
        // While the panel shows, the gender button stays hidden and initView waits for the tap, so
        // initView runs once on either branch and no request starts behind the panel.
        if (!flag) {
            TextView mTxView = (TextView) findViewById(R.id.order_test);
            mTxView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Ignores a rapid second tap so the flag write and initView do not run twice;
                    // a second initView would build a new adapter.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SharePrefs.set(mContext, NEAR_ALERT, true);
                    firstAlertRly.setVisibility(View.GONE);
                    mGenderTypeBtn.setVisibility(View.VISIBLE);
                    initView();
                }
            });
        } else {
            firstAlertRly.setVisibility(View.GONE);
            mGenderTypeBtn.setVisibility(View.VISIBLE);
            initView();
        }
    }

    /**
     * Offers to locate again. Confirming shows the waiting view and starts locating with the value
     * 15, and afterlocation later hides the view. Cancel only closes the dialog, so no request is
     * made.
     */
    private void showReGetLocationAlert() {
        MMAlert.showAlertInfo(mContext, "定位", "是否获取位置信息？", "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        WaitingView.show(mContext);
                        startlocationInTime(15);
                        dlg.dismiss();
                    }
                }
                , "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                    }
                }
        ).show();
    }

    Button mGenderTypeBtn;
    /**
     * Current filter index from ChooseDialog: 0 all, 1 male only, 2 female only, in the dialog's
     * item order.
     */
    int mGenderType = 0;

    private void initView() {
        mGenderTypeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                ChooseDialog();
            }
        });

        final ListView list = (ListView) findViewById(R.id.shop_list);
        mAdapter = new NearbyPersonAdapter(mContext, mGenderType);
        mAdapter.initListView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // ListView positions count header rows, so the header count is subtracted to get
                // an index into the bean list. Taps outside 0..size-1, such as headers or the
                // footer, are ignored; with one header, position 3 gives index 2.
                int hc = list.getHeaderViewsCount();
                int pos = position - hc;
                int size = mAdapter.getBeanList().size();
                if (pos < 0 || pos >= size) {
                    return;
                }

                FriendBean bean = mAdapter.getBeanList().get(pos);
                FriendUtil.isInFriendMap(bean.UID, mContext, bean.IconPicUrl);
            }
        });

        LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(mContext);
        if (mBean == null) {
            showReGetLocationAlert();
        } else {
            LogUtil.e(TAG, "LOC:" + mBean.toString());
            // A stored location with either coordinate exactly 0 counts as no location and brings
            // up the relocate prompt instead of a request.
            if (mBean.lat != 0 && mBean.lng != 0) {
                mAdapter.request();
            } else {
                showReGetLocationAlert();
            }
        }
    }

    public void ChooseDialog() {
        String[] items = new String[]{"全部", "只看男", "只看女"};
        MMAlert.showAlert(mContext, null,
                items,
                null,
                new MMAlert.OnAlertSelectId() {
                    public void onClick(int whichButton) {
                        // Only the three listed items change the filter; the adapter then goes
                        // back to its first page and reloads.
                        if (whichButton < 3) {
                            mGenderType = whichButton;
                            mAdapter.resetGenderAndRequest(mGenderType);
                        }
                    }
                }
                , 0, -1000);
    }

    @Override
    public void dosomething() {

    }

    @Override
    public void afterlocation(AMapLocation amapLocation, LocationTempBean bean) {
        // The waiting view is hidden on both branches, but only a non-null location starts the
        // load. The load goes through mAdapter, which initView created before the prompt could
        // start locating.
        if (amapLocation != null) {
            WaitingView.hide();
            mAdapter.request();
        } else {
            WaitingView.hide();
        }
    }

}
