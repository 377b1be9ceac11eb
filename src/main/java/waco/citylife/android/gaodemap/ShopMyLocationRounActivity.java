/*
 * Lets the user pick a location by name and returns its coordinates to the calling activity. The
 * list first shows a fixed "我的位置" entry plus names remembered in SharePrefs under
 * "key_address_name". Typing replaces that list with AMap input tips filtered to the current city,
 * and flag records which list is showing. Tapping a name runs an asynchronous POI search on it,
 * and onPoiSearched returns the first hit's point with result 1234. Names picked from tips are
 * added to the stored history.
 */
package waco.citylife.android.gaodemap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShopMyLocationRounActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    private EditText editText;
    private ListView listView;
    private Button pwdCleanBtn;
    private LayoutInflater inflater;
    private View footView;
    private PoiResult poiResult; // poi返回的结果
    private int currentPage;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private TextView cancel;
    private Myadapter mAdapter;
    /**
     * Set by doSearchQuery and read later by onPoiSearched and save, so it always holds the name
     * of the most recent search.
     */
    private String searchname;
    /**
     * The "我的位置" entry, kept so that clearing the history can put it back as the only item.
     */
    private Rountbean rountbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaode_shop_mylocation);
        initTitle("地址切换");
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        // initview must run first, because initdata uses listView and the views it finds.
        initview();
        initdata();
    }

    private void initdata() {
        inflater = getLayoutInflater();
        footView = inflater.inflate(R.layout.gaode_list_item_footview, null);
        // The footer sits at position list.size() and serves as the "clear history" row in
        // onItemClick.
        listView.addFooterView(footView);
        GetFromcache();
        mAdapter = new Myadapter(mContext);
        mAdapter.initListViews(listView);
        mAdapter.appendData(list);
        mAdapter.setRequestStatus(8);
        listView.setOnItemClickListener(this);
    }

    /**
     * History list: index 0 is always the "我的位置" entry, followed by the stored names in order.
     */
    List<Rountbean> list = new ArrayList<Rountbean>();

    private void GetFromcache() {
        rountbean = new Rountbean();
        rountbean.name = "我的位置";
        list.add(rountbean);
        // A stored value such as ",A,B," splits to ["", "A", "B"]; the empty entries are skipped
        // below, and an empty preference yields only the fixed entry.
        String[] names = SharePrefs.get(mContext, "key_address_name", "").split(",");
        for (int i = 0; i < names.length; i++) {
            if (!StringUtil.isEmpty(names[i])) {
                Rountbean rountbean = new Rountbean();
                rountbean.name = names[i];
                list.add(rountbean);
            }
        }
    }


    private void initview() {
        editText = (EditText) findViewById(R.id.editText_seach);
        cancel = (TextView) findViewById(R.id.cancel);
        Button addresschange = (Button) findViewById(R.id.addresschange);
        editText.addTextChangedListener(this);
        pwdCleanBtn = (Button) findViewById(R.id.account_clear_button);
        pwdCleanBtn.setOnClickListener(this);
        addresschange.setOnClickListener(this);
        cancel.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.account_clear_button:
                editText.setText("");
                pwdCleanBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.cancel:
                editText.setText("");
                pwdCleanBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.addresschange:
                // A result from MyLocationActivity comes back through onActivityResult.
                startActivityForResult(new Intent(this, MyLocationActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3456 is passed on to this activity's caller together with its data.
        if (resultCode == 3456) {
            setResult(3456, data);
            finish();
        }
        // Result 1234 closes this screen but does not pass the child's intent on.
        if (resultCode == 1234) {
            finish();
        }
    }


    /**
     * Tip results for the current text; it is only meaningful while flag is 2.
     */
    List<Rountbean> listurl = new ArrayList<Rountbean>();
    /**
     * 1 means the history list is showing and 2 means tip results are showing; onItemClick reads
     * the position against that list.
     */
    private int flag = 1;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit hides the clear-history footer and empties the list until new tips arrive.
        footView.setVisibility(View.GONE);
        mAdapter.clear();
        mAdapter.setRequestStatus(1);
        String newText = s.toString().trim();
        if (!StringUtil.isEmpty(editText.getText().toString().trim())) {
            pwdCleanBtn.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
            pwdCleanBtn.setVisibility(View.INVISIBLE);
        }
        // 提示
        Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (rCode == 0) {// 正确返回
                    listurl.clear();
                    for (int i = 0; i < tipList.size(); i++) {
                        Rountbean rountbean = new Rountbean();
                        rountbean.name = tipList.get(i).getName();
                        rountbean.little = tipList.get(i).getDistrict();
                        // Tips whose district does not contain the current city name are dropped,
                        // so a non-empty reply can still leave listurl empty.
                        if (rountbean.little.contains(SystemConst.getCurrentCityName(mContext))) {
                            listurl.add(rountbean);
                        }
                    }
                    Reset(listurl);
                    // flag switches to 2 only after a successful reply, so taps before then still
                    // index the history list.
                    flag=2;
                } else {
                    mAdapter.setRequestStatus(5);
                }
            }
        });
        try {
            // Errors from the request are only printed; the list stays empty.
            inputTips.requestInputtips(newText, SystemConst.CURRENT_CITY_CODE);// 第一个参数表示提示关键字，第二个参数为城市区号
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's rows with lists and sets status 5 when it is empty or 8 otherwise.
     */
    void Reset(List<Rountbean> lists) {
        mAdapter.mBeanList.clear();
        if (lists.size() ==0) {
            mAdapter.setRequestStatus(5);
        } else {
            mAdapter.appendData(lists);
            mAdapter.setRequestStatus(8);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (StringUtil.isEmpty(editText.getText().toString().trim())) {
            cancel.setVisibility(View.GONE);
            // Emptying the box restores the history list and its footer and switches back to flag
            // 1.
            Reset(list);
            footView.setVisibility(View.VISIBLE);
            flag=1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(flag==2){
            // Guards against taps outside listurl, such as the hidden footer.
            if(position>=listurl.size())return;
            WaitingView.show(mContext);
            doSearchQuery(listurl, position);
        }
        if(flag==1) {
            // Position list.size() is the footer, so only larger positions are rejected here.
            if (position > list.size()) return;
            WaitingView.show(mContext);
            // Position 0 is "我的位置"; result 5678 is returned with no data.
            if (position == 0) {
                setResult(5678);
                finish();
                WaitingView.hide();
                return;
            } else if (position == list.size()) {
                list.clear();
                list.add(rountbean);
                Reset(list);
                SharePrefs.set(mContext, "key_address_name", "");
                WaitingView.hide();
                return;
            }else {
                doSearchQuery(list, position);
            }


        }


    }


    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(List<Rountbean> list, int position) {
        // Always asks for page 0 with up to 10 items, limited to the current city; only the first
        // item is used later.
        currentPage = 0;
        searchname = list.get(position).name;
        query = new PoiSearch.Query(searchname, "", SystemConst.getCurrentCityName(mContext));// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The reply arrives in onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    /**
     * Appends searchname to the comma-separated history, or overwrites a slot in rotation once the
     * history is full.
     */
    private void save() {
        String name = SharePrefs.get(mContext, "key_address_name", "");
        StringBuffer buffer = new StringBuffer();
        // This is a substring test on the whole stored string, so a name already contained in a
        // stored name is not added again.
        if(!name.contains(searchname)){
            String[] str=name.split(",");
            // Stored strings begin with an empty entry (""+","+name), so 21 pieces means 20 names.
            if(str.length>=21){
                int id=SharePrefs.get(mContext, "key_address_id", 1);
                // 超出末尾后从第一条重新轮换
                if (id >= str.length) {
                    // Slot 0 is that empty entry, so the rotation restarts at 1 and never writes
                    // there.
                    id = 1;
                }
                str[id]=searchname;
                // Example: id 1 overwrites str[1] and stores 2; after str[20] the stored 21 is at
                // least str.length and wraps to 1.
                SharePrefs.set(mContext,"key_address_id",id+1);
                // Rebuilding leaves a trailing comma, which split drops on the next read.
                for (int i = 0; i < str.length; i++) {
                    buffer.append(str[i]);
                    buffer.append(",");
                }
                SharePrefs.set(mContext, "key_address_name", buffer.toString());
            }else {
                String newname = name + "," + searchname;
                SharePrefs.set(mContext, "key_address_name", newname);
            }
        }

    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        WaitingView.hide();
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Replies to any older query are ignored, and WaitingView has already been hidden
                // above.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    if (poiItems.size() == 0) {
                        ToastUtil.show(mContext, "没有获取到相关数据", Toast.LENGTH_SHORT);
                    } else {
                        // Only the first POI is used; if it has no point, the intent is returned
                        // without extras.
                        PoiItem item = poiItems.get(0);
                        LatLonPoint point = item.getLatLonPoint();
                        // Only names chosen from tips are stored, since history picks are already
                        // stored.
                        if (flag == 2) save();
                        Intent intent = new Intent();
                        if (point != null) {
                            intent.putExtra("startpoint", point);
                            intent.putExtra("name", searchname);
                        }
                        // The caller reads "startpoint" and "name" from this intent.
                        setResult(1234, intent);
                        finish();
                    }

                }
            } else {
                ToastUtil.show(this, this.getString(R.string.no_result), Toast.LENGTH_SHORT);
            }
        } else if (rCode == 27) {
            ToastUtil.show(this, this.getString(R.string.error_network), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Binds Rountbean rows to gaode_list_item views, showing the district line only when it has
     * text.
     */
    class Myadapter extends BaseListViewAdapter<MyViewHolder, Rountbean> {

        public Myadapter(Context ctx) {
            super(ctx);
        }

        @Override
        protected void setViewContent(MyViewHolder holder, Rountbean bean, int position) {
            if (!StringUtil.isEmpty(bean.little)) {
                holder.little.setText(bean.little);
                holder.little.setVisibility(View.VISIBLE);
            } else holder.little.setVisibility(View.GONE);
            holder.name.setText(bean.name);
        }

        @Override
        protected View createItem() {
            return View.inflate(context, R.layout.gaode_list_item, null);
        }

        @Override
        protected void doRequest() {

        }

        /**
         * Passes the status code to changeFooter on the adapter's own footer, which is separate
         * from footView.
         */
        public void setRequestStatus(int status) {
            changeFooter(mFootView, status);
        }

        @Override
        protected MyViewHolder initHolder(View view) {
            MyViewHolder holder = new MyViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.little = (TextView) view.findViewById(R.id.little);
            return holder;
        }

        /**
         * Clears the rows and refreshes the list through the outer mAdapter field, which is this
         * same instance after initdata.
         */
        public void clear() {
            mBeanList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    class MyViewHolder {
        TextView name;
        TextView little;
    }

    /**
     * A row holds a display name and an optional district; history rows leave the district null.
     */
    class Rountbean {
        String name;
        String little;
    }

}
