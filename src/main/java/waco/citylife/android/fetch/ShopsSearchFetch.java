/*
 * Loads shops from the local SQLite store with a caller-supplied query and builds a list of
 * ShopBean objects. It also builds a comma-joined string of their ids. request runs the query, and
 * its callback calls initData before the caller's Handler gets the error code as Message.what.
 * ShopGiftList then asks ShopHaveQRCodeGiftsFetch which of those ids have gifts. It writes the
 * answer into the HasGift field of the same beans, so it depends on ShopIDStr and mShopList
 * already being filled by initData.
 */
package waco.citylife.android.fetch;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.shop.ShopInfoSQLiteFetcherImp;
import waco.citylife.android.ui.tools.WaitingView;

/**
 * 获取商家搜索
 */
public class ShopsSearchFetch {
    List<ShopBean> mShopList = new ArrayList<ShopBean>();

    public List<ShopBean> getShopList() {
        return mShopList;
    }

    int ACTION_GET_SHOP_HAV_QRGIFT_LIST = 10002;
    /**
     * A message with what equal to ACTION_GET_SHOP_HAV_QRGIFT_LIST starts the gift lookup for the
     * current ShopIDStr. Nothing in this class sends that message itself.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_GET_SHOP_HAV_QRGIFT_LIST) {
                ShopGiftList(ShopIDStr);
            }
        };
    };

    /**
     * Shops 3, 7 and 12 give "3,7,12". The string stays empty when the query returned no rows.
     */
    String ShopIDStr = "";
    public String getShopIDString(){
        return ShopIDStr;
    }
    public void ShopGiftList(String shopIds) {
        final ShopHaveQRCodeGiftsFetch likeFetch = new ShopHaveQRCodeGiftsFetch();
        likeFetch.setParams(shopIds);
        likeFetch.request(new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) {
                    // The flags go into whatever beans mShopList holds when the reply arrives, not
                    // when the lookup was started.
                    int mFetcherSize = mShopList.size();
                    for (int i = 0; i < mFetcherSize; i++) {
                        HashMap<Integer, Integer> mMap = likeFetch.getMap();
                        // Shops missing from the gift map get HasGift 0 rather than null.
                        Integer HasGift = mMap.get(mShopList.get(i).ShopID);
                        mShopList.get(i).HasGift = HasGift != null ? HasGift : 0;
                    }

                } else {
                    // On a failed lookup the waiting view is only hidden, and HasGift values are
                    // left unchanged.
                    WaitingView.hide();
                }
            }

            ;
        });
    }

    public void request(final Handler handler, String sql) {
        request(handler, sql, null);
    }

    public void request(final Handler handler, String sql, String[] params) {
        ShopInfoSQLiteFetcherImp fetcher = new ShopInfoSQLiteFetcherImp();
        fetcher.addParam(sql, params);
        fetcher.setType(true);
        fetcher.setCallback(new ISqliteCallback() {

            @Override
            public void callback(int error, Cursor stream) {
                // An error code of 0 with a null cursor skips initData but still sends 0, so the
                // receiver sees the previous list.
                if (error == 0 && stream != null) {
                    initData(stream);
                    handler.sendEmptyMessage(error);
                } else {
                    handler.sendEmptyMessage(error);
                }
            }
        });
        fetcher.request();
    }

    void initData(Cursor c) {
        // Both the id string and the list are reset first, so each query replaces the earlier
        // results rather than adding to them.
        ShopIDStr = "";
        mShopList.clear();
        StringBuffer buffer = new StringBuffer();
        while (c.moveToNext()) {
            ShopBean bean = new ShopBean();
            bean.ShopID = c.getInt(c.getColumnIndex("ShopID"));
            bean.ShopName = c.getString(c.getColumnIndex("ShopName"));
            bean.SmallPicUrl = c.getString(c.getColumnIndex("SmallPicUrl"));
            bean.StarNum = c.getInt(c.getColumnIndex("StarNum"));
            bean.AvgPrice = c.getInt(c.getColumnIndex("AvgPrice"));
            bean.Address = c.getString(c.getColumnIndex("Address"));
            bean.ShopHours = c.getString(c.getColumnIndex("ShopHours"));
            bean.Tel = c.getString(c.getColumnIndex("Tel"));
            bean.ManagerTel = c.getString(c.getColumnIndex("ManagerTel"));
            bean.ShopDesc = c.getString(c.getColumnIndex("ShopDesc"));
            bean.Keyword = c.getString(c.getColumnIndex("Keyword"));
            bean.ALat = c.getFloat(c.getColumnIndex("Lat"));
            bean.ALng = c.getFloat(c.getColumnIndex("Lng"));
            bean.EnvironmentNum = c.getInt(c.getColumnIndex("EnvironmentNum"));
            bean.ServiceNum = c.getInt(c.getColumnIndex("ServiceNum"));
            bean.MoodNum = c.getInt(c.getColumnIndex("MoodNum"));
            bean.ShopType = c.getInt(c.getColumnIndex("ShopType"));
            bean.RecommendedLevel = c.getInt(c
                    .getColumnIndex("RecommendedLevel"));
            mShopList.add(bean);
            buffer.append(String.valueOf(bean.ShopID)).append(",");
        }
        // The cursor is closed here, so callers must not read it after the callback.
        c.close();
        String mStr = buffer.toString();
        // The trailing comma is dropped, so "3,7," becomes "3,7". An empty buffer leaves ShopIDStr
        // as the empty string set above.
        if (mStr.length() > 0) {
            ShopIDStr = mStr.substring(0, mStr.length() - 1);
        }
    }
}
