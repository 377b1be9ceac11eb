/*
 * Backs the recent-visitors list: a cached first page is shown at once, then replaced by page 0
 * from the network, and after that the next page is always fetched ahead of time so a tap can show
 * it without waiting. doRequest and loading parse JSON replies and post results to mGetHanlder,
 * which alone appends to mBeanList and changes the footer. loading keeps the prefetched page in
 * savebeans, and finishAdvanceLoading marks when it is ready. If the user taps before the prefetch
 * is done, hurryRefresh makes the prefetch post the page itself when it arrives. PageIndex counts
 * the pages received, so each prefetch asks for the page after it.
 */
package waco.citylife.android.ui.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.RecentVisitorBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.RecentVisitorFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshListView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * 最近访客的适配器
 */
public class RecentVisitorAdapter extends BaseListViewAdapter<RecentVisitorHolder, RecentVisitorBean> {
    private final String TAG = "RecentVisitorAdapter";
    private final int FIRST_LOADING = 0x11;
    public final int ADVANCE_LOADING = 0x12;// 加载列表数据
    private final int SHOW_FOOTER_DATA_MORE = 0x14;
    /**
     * Set to 1 when a tap arrives before the prefetch has finished; loading's success path then
     * posts ADVANCE_LOADING itself and resets it to 0.
     */
    public int hurryRefresh = 0;
    /**
     * Index of the last page already fetched. loading() requests PageIndex + 1 and increments only
     * after a successful response arrives.
     */
    public int PageIndex = 0;
    /**
     * Sent as the page size with every request; cleanAndRefresh puts it back to 10.
     */
    public int PageSize = 10;
    int imageWidth = 0;
    int height = 0;
    int iconWidth = 0;
    int male_img_res = R.drawable.bg_male_s;
    int famale_img_res = R.drawable.bg_famale_s;
    int like_img_press_res = R.drawable.circle_like_pressed;
    int like_img_normal_res = R.drawable.circle_like_normal;
    int voice_img_res = R.drawable.icon_cirtheme_item_voice;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the adapter; every list change and footer change goes through here.
     */
    @SuppressLint("HandlerLeak")
    Handler mGetHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST_LOADING:
                    Object temp = msg.obj;
                    if (null != temp) {
                        List<RecentVisitorBean> list = (ArrayList<RecentVisitorBean>) temp;
                        // Drops the cached entries that doRequest added, so fresh page-0 data
                        // replaces the cache instead of being added after it.
                        mBeanList.clear();
                        if (list.size() == 0) {
                            // An empty first page exits with break, so the waiting view is hidden
                            // here and notifyDataSetChanged below is skipped.
                            changeFooter(mFootView, 5);
                            WaitingView.hide();
                            break;
                        }
                        appendData(list);
                        // Starts prefetching page PageIndex + 1 as soon as the first page is
                        // shown.
                        advanceLoading();
                    } else {
                        setFootViewGone();
                    }
                    notifyDataSetChanged();
                    break;
                case ADVANCE_LOADING:
                    // If the prefetch is ready, its page is appended, the buffer is emptied and
                    // the page after it is requested; otherwise the tap is remembered in
                    // hurryRefresh.
                    if(finishAdvanceLoading){
                        LogUtil.i(TAG, " savebeans的条数  = " + savebeans.size());
                        appendData(savebeans);
                        savebeans.clear();
                        advanceLoading();
                    }else{
                        LogUtil.i(TAG, "未加载完，等待加载完后立即刷新");
                        hurryRefresh = 1;
                    }
                    LogUtil.i(TAG, "加载完缓存。。。。");
                    break;
                // Posted by both requests when the server returns an empty UserList; it sets the
                // same footer state as an empty first page.
                case 8:
                    changeFooter(mFootView, 5);
                    break;
                case SHOW_FOOTER_DATA_MORE:
                    changeFooter(mFootView, 3);
                    break;
                default:
                    changeFooter(mFootView, 3);
                    break;
            }

        }
    };
    private Context mContext;
    RelativeLayout.LayoutParams lp;
    int Dip25;
    int Dip30;
    
    /** 保存备用的数据源 */
    private ArrayList<RecentVisitorBean> savebeans = new ArrayList<RecentVisitorBean>();
    private boolean finishAdvanceLoading = false;   //加载完数据
    
    NewNetFetcher mFetcher = new NewNetFetcher();
    FetcherParams params;
    public RecentVisitorAdapter(Context ctx, FragmentManager fragmentManager, Handler handler) {
        super(ctx);
        mContext = ctx;
        // The saved width falls back to 120. For 720, imageWidth is 144 and iconWidth is 96; for
        // the default of 120 they are 24 and 16.
        height = SharePrefs.get(context, "key_display_width", 120);
        imageWidth = height / 5;
        iconWidth = imageWidth * 2 / 3;

        // A 14 by 12 dp box with 3 dp top and left margins, built once here so item binding does
        // not have to build it.
        lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 14), DisplayUtil.dip2px(mContext, 12));
        lp.setMargins(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), 0, 0);
        Dip25 = DisplayUtil.dip2px(mContext, 25);
        Dip30 = DisplayUtil.dip2px(mContext, 30);
    }

    public RecentVisitorAdapter(Context ctx, FragmentManager fragmentManager, Handler handler,
            PullToRefreshListView refreshableView) {
        // Does the same size and layout setup as the constructor above.
        super(ctx);
        mContext = ctx;
        height = SharePrefs.get(context, "key_display_width", 120);
        imageWidth = height / 5;
        iconWidth = imageWidth * 2 / 3;

        lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 14), DisplayUtil.dip2px(mContext, 12));
        lp.setMargins(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), 0, 0);
        Dip25 = DisplayUtil.dip2px(mContext, 25);
        Dip30 = DisplayUtil.dip2px(mContext, 30);
    }

    public void setRequestStatus(int status) {
        changeFooter(mFootView, status);
    }

    private List<RecentVisitorBean> recVisbean = new ArrayList<RecentVisitorBean>();

    @Override
    protected void setViewContent(RecentVisitorHolder holder, RecentVisitorBean bean, int position) {
        holder.mName.setText(bean.Nickname);
        imageLoader.displayImage(bean.IconPicUrl, holder.mhead, options_head);
        // Only Sex == 1 gets the male badge; 0 or any other value gets the female one.
        if (bean.Sex == 1) {
            holder.msexiv.setBackgroundResource(R.drawable.bg_male);
        } else {
            holder.msexiv.setBackgroundResource(R.drawable.bg_famale);
        }
        holder.mAgetv.setText(StringUtil.getFilterString(String.valueOf(bean.Age)));
        
        // An empty signature is replaced by a fixed placeholder sentence.
        if(StringUtil.isEmpty(bean.Signature)){
            holder.mSignature.setText("这家伙很懒，什么都没有留下");
        }else{
            holder.mSignature.setText(bean.Signature);
        }
        
        // When the formatted distance is empty, only the visit time is shown; otherwise the row
        // shows "distance|time".
        String dis = NumberShowUtil.DistanceFormat(bean.Distance);
        if(StringUtil.isEmpty(dis)){
            holder.mTime.setText(bean.AddDateDesc);
        }else{
            holder.mTime.setText(dis+ "|" + bean.AddDateDesc);
        }
    }

    String str = "";

    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.recent_visitor_item, null);
    }

    @Override
    protected RecentVisitorHolder initHolder(View view) {
        RecentVisitorHolder holder = new RecentVisitorHolder();
        holder.mName = (TextView) view.findViewById(R.id.recvis_name_tv);
        holder.mSignature = (TextView) view.findViewById(R.id.recvis_signature_tv);
        holder.mTime = (TextView) view.findViewById(R.id.recvis_time_tv);
        holder.mhead = (ImageView) view.findViewById(R.id.recvis_icon_iv);
        holder.msexiv = (ImageView) view.findViewById(R.id.recvis_sex_iv);
        holder.mAgetv = (TextView) view.findViewById(R.id.recvis_age_tv);

        return holder;
    }

    @Override
    public void doRequest() {
    	/*先读取缓存*/
    	String cacheConfigString = CacheUtil.getUrlCache(CacheConfigUtil.recentvisitorCache, CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
    	// Cached visitors are added to mBeanList before the network call. If the call fails or
    	// returns no users, these entries stay on screen.
    	if(!StringUtil.isEmpty(cacheConfigString)){
    		List<RecentVisitorBean> list_cache = RecentVisitorBean.getListFromJSONArray(cacheConfigString);
			mBeanList.addAll(list_cache);//合并两个数组
		}
        params = new FetcherParams(new UrlParse("http://api.example/API/").appendRegion("User").appendRegion("Getvisitlog"));
        params.put("UID", UserSessionManager.getUserID(mContext));
        // The first page is always requested as 0, whatever PageIndex holds.
        params.put("PageIndex", 0);
        params.put("PageSize", PageSize);
        LogUtil.v(TAG, " 打印获取推荐动态的URL地址dorequest==" + params.toString());
        RecentVisitorFetch mFetch = new RecentVisitorFetch() {

            @Override
            public void sendSuccessMessage(String data) {
                WaitingView.hide();
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    int code = object.getInt("Code");
                    // A non-zero Code goes to the error path, which sets the footer state and
                    // leaves any cached entries as they are.
                    if (code != 0) {//请求不成功
                        sendErrorMessage(null);
                    } else {
                        ArrayList<RecentVisitorBean> list = new ArrayList<RecentVisitorBean>();
                        JSONArray array = object.getJSONArray("UserList");
                        if(array.length() == 0){//没有数据
                        	mGetHanlder.sendEmptyMessage(8);
                        } else {
                        	
                        	/*有数据时，写入缓存*/
                        	CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.recentvisitorCache);
                        	
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                RecentVisitorBean bean = RecentVisitorBean.get(array.getJSONObject(i));
                                list.add(bean);
                            }
                            if (list.size() != 0) {
                                mGetHanlder.sendMessage(mGetHanlder.obtainMessage(FIRST_LOADING, list));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void sendErrorMessage(Throwable able) {
            	 mGetHanlder.sendEmptyMessage(SHOW_FOOTER_DATA_MORE);
            }
        };
        mFetch.setParams(params);
        mFetch.requestSync();
    }

   
    /**
     * 分页加载下一页
     */
  
    public void loading() {
    	// Marks the buffer as not ready, so a tap during the request sets hurryRefresh instead of
    	// appending stale data.
    	finishAdvanceLoading = false;
        params = new FetcherParams(new UrlParse("http://api.example/API/").appendRegion("User").appendRegion("Getvisitlog"));
        params.put("UID", UserSessionManager.getUserID(mContext));
        // PageIndex counts the pages already received. Right after the first page it is 0, so this
        // asks for page 1, and a success raises it to 1.
        params.put("PageIndex", PageIndex + 1);
        params.put("PageSize", PageSize);
        LogUtil.v(TAG, " circle " + " URL地址dorequest==" + params.toString());
        RecentVisitorFetch mFetch = new RecentVisitorFetch() {

            @Override
            public void sendSuccessMessage(String data) {
                JSONObject object;
                try {
                    if(savebeans == null){
                    	savebeans = new ArrayList<RecentVisitorBean>();
                    }
                    // Empties the buffer before parsing, so no entries from an earlier page can be
                    // left in it.
                    savebeans.clear();
                    object = new JSONObject(data);
                    int code = object.getInt("Code");
                    if (code != 0) {// 请求不成功
                        sendErrorMessage(null);
                    } else {
                        JSONArray array = object.getJSONArray("UserList");
                        // The index is raised before the count check, so an empty page still moves
                        // it forward. A non-zero Code skips this line, so the same page is asked
                        // for again next time.
                        PageIndex++;
                        int count = array.length();
                        if (count == 0) {//没有数据
                            mGetHanlder.sendEmptyMessage(8);
                        } else {
                            for (int i = 0; i < count; i++) {
                                RecentVisitorBean bean = RecentVisitorBean.get(array.getJSONObject(i));
                                savebeans.add(bean);
                            }
                            // Marks the page as ready. If a tap was already waiting, it is
                            // delivered at once through ADVANCE_LOADING.
                            finishAdvanceLoading = true;
                            if(hurryRefresh == 1){
                                LogUtil.i(TAG, "hurryRefresh..................." + hurryRefresh);
                                mGetHanlder.sendMessage(mGetHanlder.obtainMessage(ADVANCE_LOADING, savebeans));
                                hurryRefresh = 0;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void sendErrorMessage(Throwable able) {
            	// Marks the buffer as ready even though it is empty. A later tap then appends
            	// nothing and calls loading again, which asks for the same page because PageIndex
            	// was not raised.
            	finishAdvanceLoading = true;
                mGetHanlder.sendEmptyMessage(SHOW_FOOTER_DATA_MORE);
            }
        };
        mFetch.setParams(params);
        mFetch.requestSync();
    }

    @Override
    protected View.OnClickListener getOnClickListener() {
        // Each tap posts ADVANCE_LOADING, which either shows the prefetched page or waits for it
        // through hurryRefresh.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mGetHanlder.obtainMessage();
                msg.what = ADVANCE_LOADING;
                mGetHanlder.sendMessage(msg);
            }
        };
    }

    public void clear() {
        mBeanList.clear();
    }

    public void advanceLoading() {
        loading();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it change the list on screen.
     */
    public List<RecentVisitorBean> getBeanList() {
        return mBeanList;
    }

    /**
     * Resets paging to page 0 with 10 items, empties the list and requests again before redrawing.
     */
    public void cleanAndRefresh() {
        LogUtil.v(TAG, "UserDynamicList cleanAndRefresh ");
        PageIndex = 0;
        PageSize = 10;
        clear();
        request();
        notifyDataSetChanged();
    }
}
