/*
 * Shows a pull-to-refresh list of user trend posts, with a sort popup in the host activity's
 * header and like-status lookups for the logged-in user. A refresh runs off the main thread: the
 * list request fills savebean and dynamicid, and mHandler is told what to do next. If logged in, a
 * second request writes LikeStatus into savebean by index before the adapter is replaced.
 * Otherwise the adapter is replaced at once. Picking a sort entry, or starting in onCreateView,
 * resets the adapter's request type and lets the adapter reload itself. onResume patches like and
 * comment counts that other pages left in shared preferences.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserDynamicMsgListThreadFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.friend.topbroad.GetPopularityLikeStatusThreadFetch;
import waco.citylife.android.ui.activity.friend.topbroad.PopularityListActivity;
import waco.citylife.android.ui.activity.newview.RefreshableView;
import waco.citylife.android.ui.shops.ListAdapter;
import waco.citylife.android.ui.weibotrends.DynamicDetailActivity;
import waco.citylife.android.ui.weibotrends.UserDynamicListAdapter;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class TrendFragment extends Fragment implements RefreshableView.RefreshListener {
    private static final String TAG = "TrendFragment";
    /**
     * Message codes for mHandler: the first asks for like statuses to be fetched, the second swaps
     * savebean into the adapter and ends the refresh.
     */
    private static int REFERSH_DYNAMCI_LIST = 1;
    private static int REFERSH_DYNAMCI_LIST_LIKE = 2;
    ListView listview;
    UserDynamicListAdapter mAdapter;
    Context mContext;
    int popularityType = 1; // 人气榜类型
    int mHistoryHight = 0;
    ImageView mHeadArrowIv;
    // 下拉刷新
    private RefreshableView mRefreshableView;
    private TextView typeSp;
    private RelativeLayout shoptypeRly;
    private ListAdapter orderadapter;
    // 排序
    HashMap<Integer, Boolean> ordermap = new HashMap<Integer, Boolean>();
    ArrayList<String> orderlist = new ArrayList<String>();
    boolean isFirst = true;
    /**
     * Passed as the first argument of the like-status fetch's setParams.
     */
    int LIKE_PERSON = 3;
    String likeIds = "";
    private ListView orderlistview;
    private int loadtype = 0; //页面的传入类型用来判断加载那种数据
    private int spinnertype = 0;
    /**
     * IDs of the posts in savebean, in the same order; joined into the like-status request by
     * GetLikeList.
     */
    private List<String> dynamicid = new ArrayList<String>();
    /**
     * Posts from the latest refresh. A background fetch writes it and mHandler reads it, so it is
     * shared across threads.
     */
    private List<UserDynamicBean> savebean = new ArrayList<UserDynamicBean>();
    
    /**
     * The type is stored in the arguments bundle so onCreate can read it back, including when the
     * fragment is re-created.
     */
    public static TrendFragment newinstance(int typedynamic) {
        TrendFragment newfrag = new TrendFragment();
        Bundle bd = new Bundle();
        bd.putInt("dynamictype", typedynamic);
        newfrag.setArguments(bd);
        return newfrag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle, so the fragment must be built through newinstance; a bare
        // constructor would leave getArguments() null.
        loadtype = getArguments().getInt("dynamictype");
        mAdapter = new UserDynamicListAdapter(getActivity(), popularityType, loadtype, getActivity().getSupportFragmentManager());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trend_page, container, false);
        mContext = getActivity();
        
        mRefreshableView = (RefreshableView) v.findViewById(R.id.refresh_root);
        
        mRefreshableView.setRefreshListener(this);
        listview = (ListView) v.findViewById(R.id.trends_list);
        listview.setDivider(getResources().getDrawable(R.drawable.list_hr));
        mAdapter.initListView(listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                LogUtil.v(getTag(), "Position: " + position);
                // Header rows come before data rows in the ListView. For example, with 1 header a
                // click at position 3 maps to data index 2, and a click on the header gives -1.
                int count = listview.getHeaderViewsCount();
                position -= count; // 减去ListView头部数量，得到数据中的位置
                
                if (position < 0) {
                    // 关注人气榜
                    Intent intent = new Intent(getActivity(), PopularityListActivity.class);
                    intent.putExtra("PopularityType", popularityType);
                    getActivity().startActivity(intent);
                } else {
                    // The footer sits right after the last data row, so its position equals
                    // getCount().
                    if (position != mAdapter.getCount()) { // 防止Footer被点击
                        if (UserSessionManager.isLogin()) {
                            // 跳动态详情页面
                            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                            intent.putExtra("DynamicData", mAdapter.getItem(position).toString());
                            intent.putExtra("islike", mAdapter.getItem(position).LikeStatus);
                            intent.putExtra("flag", 0);
                            // Only a result code of 28672 matters when this returns, and
                            // onActivityResult checks that code, not the request code.
                            startActivityForResult(intent, 0x1000);
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                }
                
            }
        });
        //添加排序的列表
        String[] level = getResources().getStringArray(R.array.trends_array);
        // The first sort entry starts out selected; ordermap holds one flag per entry, and
        // ListAdapter uses it to mark the choice.
        for (int i = 0; i < level.length; i++) {
            orderlist.add(level[i]);
            if (i == 0) {
                ordermap.put(i, true);
            } else {
                ordermap.put(i, false);
            }
        }
        //头部的排序控件
        shoptypeRly = (RelativeLayout) getActivity().findViewById(R.id.shop_type_ly);
        mHeadArrowIv = (ImageView) getActivity().findViewById(R.id.dynamic_imagestype);
        typeSp = (TextView) getActivity().findViewById(R.id.shop_type);
        // 排序的listview
        orderlistview = new ListView(getActivity());
        orderlistview.setDivider(null);
        orderadapter = new ListAdapter(mContext, orderlist, ordermap);
        orderlistview.setAdapter(orderadapter);
        orderlistview.setFocusable(true);
        orderlistview.setItemsCanFocus(true);
        //根据传入的页面类型决定加载处理
        if (loadtype == 5 || loadtype == 6) {
            //推荐和积分商城动态不显示排列顺序
            shoptypeRly.setVisibility(View.GONE);
            // Types 5 and 6 hide the sort bar, so spinnertype stays 0 for them; only the adapter's
            // request type differs.
            if (loadtype == 5) {
                mAdapter.setRequesType(0);
            } else {
                mAdapter.setRequesType(6);
            }
            mAdapter.cleanAndRefresh();
            mAdapter.notifyDataSetChanged();
        } else {
            shoptypeRly.setVisibility(View.VISIBLE);
            spinnertype = 0;
            mAdapter.setRequesType(spinnertype);
            mAdapter.cleanAndRefresh();
            mAdapter.notifyDataSetChanged();
        }
        // 选择排列 显示listview
        shoptypeRly.setOnClickListener(new View.OnClickListener() {
            private PopupWindow orderpopupWindow;
            
            @Override
            public void onClick(View v) {
                // A new popup is built on each click, and the item listener below is re-bound each
                // time so that it dismisses this popup.
                orderpopupWindow = new PopupWindow(orderlistview,
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                initpopupwondow(orderpopupWindow, orderlistview, shoptypeRly);
                mHeadArrowIv.setBackgroundResource(R.drawable.list_arrow_dropup);
                orderpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    //收起时恢复箭头
                    @Override
                    public void onDismiss() {
                        mHeadArrowIv
                                .setBackgroundResource(R.drawable.list_arrow_dropdown);
                    }
                });
                LogUtil.v(TAG, "--------isshow = " + orderpopupWindow.isShowing()
                        + "--sAboveAncho=" + orderpopupWindow.isAboveAnchor());
                
                orderlistview
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                // Clears every flag, then sets the chosen one. For example,
                                // picking entry 2 leaves {0:false, 1:false, 2:true}.
                                for (int i = 0; i < ordermap.size(); i++) {
                                    ordermap.put(i, false);
                                }
                                ordermap.put(position, true);
                                orderadapter.map = ordermap;
                                orderadapter.notifyDataSetChanged();
                                orderpopupWindow.dismiss();
                                typeSp.setText(orderlist.get(position));
                                spinnertype = position;
                                mAdapter.setRequesType(spinnertype);
                                // Changing the sort reloads through the adapter, not through
                                // refershgetdynamic, which only reads spinnertype on the next
                                // pull-to-refresh.
                                mAdapter.cleanAndRefresh();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        return v;
    }
    
    /**
     * The popup drops down under the sort bar passed in as layout; the listView argument is not
     * used here.
     */
    protected void initpopupwondow(PopupWindow popupWindow,
            ListView listView, RelativeLayout layout) {
        // A background drawable is set because PopupWindow on older platform versions only
        // dismisses on outside touches or back when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(layout);
        popupWindow.update();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v("TrendFragement", requestCode + " result" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that ends with result code 28672 starts the same refresh that a pull would.
        if (resultCode == 28672) {
            try {
                LogUtil.v(TAG, "do refresh");
                mRefreshableView.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Blocking: requestSync runs on the calling thread, which is why it is only called from
     * GetAsynDynamic's doInBackground. It always asks for page 0 with 10 items.
     */
    private void refershgetdynamic() {
        FetcherParams params = new FetcherParams(new UrlParse("http://api.example/API/").appendRegion("User")
                .appendRegion("GetUserDynamicMsgList"));
        // 分页参数
        params.put("PageIndex", 0);
        params.put("PageSize", 10);
        // With spinnertype 0, only loadtype 5 sends an Action; every other loadtype, 6 included,
        // sends the current zone ID.
        if (spinnertype == 0) {
            if (loadtype == 5) {
                params.put("Action", loadtype);
            } else {
                // 按区域ID获取
                params.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
            }
        } else {
            // For a non-zero sort choice, a non-zero loadtype takes priority as the Action.
            // Otherwise the Action is the sort position plus one, so sort entry 2 with loadtype 0
            // sends Action 3, together with the user's UID.
            if (loadtype != 0) {
                params.put("Action", loadtype);
                params.put("UID", String.valueOf(UserSessionManager.getUserInfo().UID));
            } else {
                params.put("Action", spinnertype + 1); // 排序选项位置加1作为Action
                params.put("UID", String.valueOf(UserSessionManager.getUserInfo().UID));
            }
        }
        GetUserDynamicMsgListThreadFetch fetch = new GetUserDynamicMsgListThreadFetch() {
            @Override
            public void sendSuccessMessage(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("Code");
                    if (code == 0) {
                        JSONArray list = obj.getJSONArray("MsgList");
                        int count = list.length();
                        LogUtil.v(TAG, " 刷新获取动态数据的大小==" + count);
                        // savebean is cleared only once the response code is 0, so a failed
                        // response leaves the previous batch in place.
                        savebean.clear();

                        for (int i = 0; i < list.length(); i++) {
                            UserDynamicBean bean = UserDynamicBean.get_2(list
                                    .getJSONObject(i));
                            savebean.add(bean);
                        }
                        dynamicid.clear();
                        for (int i = 0; i < savebean.size(); i++) {
                            dynamicid.add(String.valueOf(savebean.get(i).ID));
                        }
                        // Logged-in users go through the like-status step first; everyone else
                        // gets the list as parsed.
                        if (UserSessionManager.isLogin()) {
                            mHandler.sendEmptyMessage(REFERSH_DYNAMCI_LIST);
                        } else {
                            mHandler.sendEmptyMessage(REFERSH_DYNAMCI_LIST_LIKE);
                        }
                    } else {
                        sendErrorMessage(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        fetch.setParams(params);
        fetch.requestSync();
    }
    
    /**
     * Built as a field, so it is bound to the looper of the thread that constructs the fragment.
     * Messages posted from the background fetches therefore run their adapter and view changes
     * there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "刷新后handle获得的msg" + msg + " 动态id " + dynamicid.toString() + " savebean的大小=" + savebean.size() + "---refresh-msgwhat = " + msg.what);
            if (msg.what == REFERSH_DYNAMCI_LIST) {
                // With an empty result no like request is made, so REFERSH_DYNAMCI_LIST_LIKE is
                // posted directly and the list is replaced.
                if (dynamicid.size() != 0) {
                    new GetAsynDynamicLikeInfo().execute("");
                } else {
                    sendEmptyMessage(REFERSH_DYNAMCI_LIST_LIKE);
                }
            } else if (msg.what == REFERSH_DYNAMCI_LIST_LIKE) {
                LogUtil.i(TAG, " bf-刷新加载动态前适配器中数据" + mAdapter.getCount());
                // Replaces the adapter content rather than appending, so a refresh always shows
                // exactly the latest batch.
                mAdapter.clear();
                mAdapter.appendData(savebean);
                mAdapter.advanceLoading();
                // Page 0 was just loaded, so the adapter's next page load starts from page 1.
                mAdapter.PageIndex = 1;
                LogUtil.i(TAG, " af-刷新加载动态以后适配器中数据" + mAdapter.getCount());
                mAdapter.notifyDataSetChanged();
                mRefreshableView.finishRefresh();
                
            }
        }
    };
    
    /**
     * Runs GetLikeList off the main thread because its request blocks. The result is delivered
     * through mHandler, not through onPostExecute.
     */
    public class GetAsynDynamicLikeInfo extends AsyncTask<String, Integer, Integer> {
        
        @Override
        protected Integer doInBackground(String... params) {
            GetLikeList(dynamicid);
            return null;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        }
    }
    
    /**
     * Background wrapper for refershgetdynamic. An exception ends the refresh indicator so the
     * list does not stay in the loading state.
     */
    public class GetAsynDynamic extends AsyncTask<String, Integer, Integer> {
        
        @Override
        protected Integer doInBackground(String... params) {
            try {
                refershgetdynamic();
            } catch (Exception e) {
                mRefreshableView.finishRefresh();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        }
    }
    
    /**
     * Joins the IDs with commas, e.g. ["12","7","30"] becomes "12,7,30", and keeps the result in
     * likeIds. An empty list gives an empty string, though mHandler never calls this with an empty
     * list.
     */
    public void GetLikeList(List<String> dynamictbeanid) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < dynamictbeanid.size(); i++) {
            buff.append(dynamictbeanid.get(i));
            if (i != dynamictbeanid.size() - 1) {
                buff.append(",");
            }
        }
        likeIds = buff.toString();
        
        // When not logged in, no request is sent and no message is posted, so the adapter is not
        // updated from this path.
        if (UserSessionManager.isLogin()) {
            GetPopularityLikeStatusThreadFetch fetch = new GetPopularityLikeStatusThreadFetch() {
                @Override
                public void sendSuccessMessage(String json) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        int code = obj.getInt("Code");
                        if (code == 0) {
                            JSONArray list = obj.getJSONArray("ObjectList");
                            
                            int mFetcherSize = savebean.size();
                            int mLikeListSize = list.length();
                            int st = mAdapter.PageIndex * 10;
                            
                            // Statuses are matched to posts by position, not by ID: entry i of
                            // ObjectList goes to savebean item i. If the list is shorter, the
                            // remaining posts keep the status they were parsed with.
                            for (int i = 0; i < mFetcherSize; i++) {
                                if (i < mLikeListSize) {
                                    JSONObject obj2 = list.getJSONObject(i);
                                    int likeStatus = obj2.getInt("LikeStatus");
                                    UserDynamicBean updyBean = savebean.get(i);
                                    updyBean.LikeStatus = likeStatus;
                                }
                            }
                            mHandler.sendEmptyMessage(REFERSH_DYNAMCI_LIST_LIKE);
                        } else {
                            sendErrorMessage(null);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            fetch.setParams(LIKE_PERSON, likeIds);
            fetch.requestSync();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("WACO.CITYLIFE.HI.REFRESH.TRENDs.CHANGED");
        // Registered in onStart but only unregistered in onDestroy, so only the first onStart
        // registers the receiver; the unregister is wrapped in try for the case where it was never
        // registered.
        if (!mReceiverRegistered) {
            getActivity().registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
    }
    private boolean mReceiverRegistered = false;
    
    @Override
    public void onResume() {
        super.onResume();
        // The flag is only reset here; whether or not it was set, the same resume steps follow.
        if (SystemConst.IS_CHANGED_STATUS) {
            SystemConst.IS_CHANGED_STATUS = false;
        }
        RefreshLikeListWhenReSume();
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Applies changes that other pages stored in shared preferences to the matching posts in the
     * adapter. For example, with key_islike_someone = 1 and key_islike_someone_id = 42, post 42
     * gets LikeStatus 1 and its LoverNum goes from 5 to 6. A value of 0 reverses both, and the
     * default 3 leaves likes untouched.
     */
    private void RefreshLikeListWhenReSume() {
        int mUpdateIsFriend = SharePrefs.get(mContext, "key_islike_someone", 3);
        int newStatusCount = SharePrefs.get(mContext, "key_coments", 0);
        int newStatusID = SharePrefs.get(mContext, "key_coments_id", 3);
        int newIsLike = SharePrefs.get(mContext,
                "key_islike_someone_id", 0);
        
        int size = mAdapter.getCount();
        if (mUpdateIsFriend == 1) {
            for (int i = 0; i < size; i++) {
                if (mAdapter.getItem(i).ID == newIsLike) {
                    mAdapter.getItem(i).LikeStatus = 1;
                    mAdapter.getItem(i).LoverNum = mAdapter.getItem(i).LoverNum + 1;
                }
            }
        } else if (mUpdateIsFriend == 0) {
            for (int i = 0; i < size; i++) {
                if (mAdapter.getItem(i).ID == newIsLike) {
                    mAdapter.getItem(i).LikeStatus = 0;
                    mAdapter.getItem(i).LoverNum = mAdapter.getItem(i).LoverNum - 1;
                }
            }
        }
        // 更新评论数
        if (newStatusCount > 0) {
            // A positive stored count replaces ReviewNUm on the post whose ID matches
            // key_coments_id.
            for (int i = 0; i < size; i++) {
                if (mAdapter.getItem(i).ID == newStatusID) {
                    mAdapter.getItem(i).ReviewNUm = newStatusCount;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Resets the counters to their "no change" defaults so the same update is not applied
        // again on the next resume; the ID keys are left as they are.
        SharePrefs.set(mContext, "key_coments", 0);
        SharePrefs.set(mContext, "key_islike_someone", 3);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may not be registered, and unregistering it then throws, which is why the
        // call sits inside a try.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtil.v(TAG, "unregisterReceiver error");
            e.printStackTrace();
        }
    }
    
    /**
     * Called by RefreshableView both for a user pull and for the refresh() calls made from
     * onActivityResult and mReceiver.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        try {
            new GetAsynDynamic().execute();
        } catch (Exception e) {
            mRefreshableView.finishRefresh();
        }
    }
    
    /**
     * Lets other screens ask for a reload; TrendFragmentActivity sends this action after a post is
     * published.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WACO.CITYLIFE.HI.REFRESH.TRENDs.CHANGED")) {
                mRefreshableView.refresh();
            }
        }
    };
}
