/*
 * Shows a paged list of a shop's user dynamics, optionally merged with Sina Weibo posts for a POI,
 * and marks which rows the logged-in user likes. The adapter's doRequest calls getShopDynamicList,
 * which fills tempList with one page. When no PoiID is set it posts ADD_MORR_DYNAMIC; otherwise
 * getWeiboDynamicList adds Weibo posts first and then posts it. mHandler appends that page,
 * collects its IDs and calls GetLikeList, which writes like statuses onto the page's rows,
 * advances PageIndex and hides the footer after a short page. onActivityResult copies like, review
 * and delete changes made on the detail screen back into the rows.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboGetWeiboByPIDUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 *
 * 全部动态列表
 *
 */
public class UserDynamicListActivity extends BaseActivity {

    /**
     * Holds every row shown so far; its anonymous subclass in onCreate sends its load requests to
     * getShopDynamicList.
     */
    ShopDynamicListAdapter mAdapter;

    int mShopID;
    /**
     * An empty PoiID loads shop dynamics only; a non-empty one also merges Weibo posts and raises
     * the short-page threshold from 5 to 10.
     */
    String mPoiID = "";
    String mShopName = "";
    //点击进入详情,点击喜欢,点击留言箱   所需的字段
    private static int flag = 2;

    //是新的list  用来判断在原list里获取到没
    List<UserDynamicBean> tempList = new ArrayList<UserDynamicBean>();

    /**
     * IDs of the latest page only, as strings, rebuilt by mHandler on every load and passed to
     * GetLikeList.
     */
    private List<String> dynamiclist = new ArrayList<String>();

    /**
     * Like status of the row opened in the detail screen, captured on click and compared in
     * onActivityResult to decide whether LoverNum changes.
     */
    private int oldlikestatus = 0;

    /**
     * Page size read from the PageSize extra (default 3) and sent with each dynamic request.
     */
    int addNum;
    final int ADD_MORR_DYNAMIC = 2;

    /**
     * Built with no looper argument during construction, so it handles messages on the thread that
     * created the activity, where adapter updates are made.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case ADD_MORR_DYNAMIC:
                    // Weibo rows carry ID -1, so a merged page contributes one "-1" entry here for
                    // each Weibo post.
                    dynamiclist.clear();
                    for(int i = 0; i < tempList.size(); i++) {
                        dynamiclist.add(String.valueOf(tempList.get(i).ID));
                    }
                    LogUtil.v(TAG,"获取动态handler---------"+tempList.size()+"  id数量"+dynamiclist.size());
                    // The page must be appended before GetLikeList runs, because that method finds
                    // the page's first row by subtracting tempList's size from the adapter count.
                    mAdapter.appendData(tempList);
                    if(tempList.size() > 0) {
                        GetLikeList(dynamiclist);
                    } else {
                        mAdapter.setFootViewGone();
                    }
                    break;
            }
        }
    };

    //动态id拼成的字符串
    String str = "";int LIKE_PERSON = 3;
    //记录使用过的请求了几次,
    int PageIndex = 0;
    /**
     * Joins the IDs in the order given, without a trailing comma. For example, ["7","9"] becomes
     * "7,9". When not logged in, the list is refreshed and paging advances, but no statuses are set.
     */
    public void GetLikeList(List<String> list) {

        StringBuffer buff = new StringBuffer();
        for(int i=0; i<list.size(); i++){
            buff.append(list.get(i));
            if(i != list.size() - 1)
            buff.append(",");
        }
        str = buff.toString();

        // Like statuses are requested only for a logged-in session; the else branch below does the
        // same bookkeeping without them.
        if(UserSessionManager.isLogin()) {
            final GetLikeListFetch likeFetch = new GetLikeListFetch();
            likeFetch.setParams(LIKE_PERSON, str);
            likeFetch.request(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 0) {
                        int mFetcherSize=mAdapter.getCount();
                        int mLikeListSize=likeFetch.getList().size();
                        // This is the adapter offset where the latest page starts, found by
                        // subtracting the page just appended from the adapter size. For example,
                        // with 8 rows and a 3-item page, like entry 0 maps to row 5.
                        int fixitemconut = mFetcherSize - tempList.size() ;
                        LogUtil.v(TAG, "获取是否喜欢某条动态"+PageIndex +" "+addNum+"  "+fixitemconut +" 适配器中数据大小"+mFetcherSize);
                        // Although this loops over every adapter row, only indexes below both the
                        // like list size and tempList's size do any work, so at most one page of
                        // rows is updated.
                        for(int i=0;i<mFetcherSize;i++)	{
                            if(i<mLikeListSize && i<tempList.size()){
                                // On the first page the adapter held nothing before the append, so
                                // row i is like entry i with no offset.
                                if(PageIndex ==0) {
                                    mAdapter.getItem(i).LikeStatus=likeFetch.getList().get(i);
                                } else if(PageIndex >0) {
                                    // fixitemconut plus i stays within the rows of the latest
                                    // page.
                                    mAdapter.getItem(i+fixitemconut).LikeStatus=likeFetch.getList().get(i);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // PageIndex advances once the like-status request has finished. Both the
                        // next dynamic page and the next weibo page are requested with this
                        // counter.
                        PageIndex++;
                        // A page smaller than the threshold is taken as the last one and the
                        // load-more footer is hidden: 5 without a PoiID, 10 with one. For example,
                        // 4 rows with no PoiID hides it.
                        if(StringUtil.isEmpty(mPoiID)) {
                            if(tempList.size() < 5) {
                                mAdapter.setFootViewGone();
                            }
                        } else {
                            if(tempList.size() < 10) {
                                mAdapter.setFootViewGone();
                            }
                        }
                    } else {
                        // On a failed fetch the footer rule still applies, and PageIndex is
                        // advanced. The next load asks for the following page.
                        PageIndex++;
                        if(StringUtil.isEmpty(mPoiID)) {
                            if(tempList.size() < 5) {
                                mAdapter.setFootViewGone();
                            }
                        } else {
                            if(tempList.size() < 10) {
                                mAdapter.setFootViewGone();
                            }
                        }
                    }
                    // The waiting view is hidden only here, once the like request has answered;
                    // the logged-out path does not hide it.
                    WaitingView.hide();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
            PageIndex++;
            if(tempList.size() < (StringUtil.isEmpty(mPoiID) ? 5 : 10)) {
                mAdapter.setFootViewGone();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fri_page);
        initTitle("留言板");
        mShopName = getIntent().getStringExtra("ShopName");
        mShopID = getIntent().getIntExtra("ShopID", 0);

        // Dynamic type from the intent, default 2; it is sent with each fetch and forwarded to the
        // detail screen as JumpFlag.
        mAction = getIntent().getIntExtra("DynamicType", 2);
        //获取的每次加载多少条动态
        addNum = getIntent().getIntExtra("PageSize",3);
        LogUtil.v(TAG,"获取的每次加载多少条动态"+addNum);
        mPoiID = getIntent().getStringExtra("PoiID");
        mAdapter = new ShopDynamicListAdapter(mContext){
            @Override
            protected void doRequest() {
                getShopDynamicList();
            }
        };

        initView();
    }

    private void initView() {
        final Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        final ListView list = (ListView) findViewById(R.id.listview);
        list.setDivider(null);
        // The list view is bound to the adapter before the first request, so the first page has a
        // view to fill.
        mAdapter.initListView(list);
        mAdapter.request();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the adapter's rows are ignored.
                if(position >= 0 && position < mAdapter.getCount()) {
                    UserDynamicBean bean = mAdapter.getItem(position);
                    LogUtil.v(TAG," 点击进入动态详情页面"+bean.Action);
                    // Saved before leaving, so the result handler can tell whether the like status
                    // really changed.
                    oldlikestatus = bean.LikeStatus;
                    Intent resultIntent = new Intent(mContext, DynamicDetailActivity.class);
                    //type
                    resultIntent.putExtra("DynamicAction",bean.Action);
                    resultIntent.putExtra("JumpFlag", mAction);
                    resultIntent.putExtra("JumpShopFlag", 1);
                    //bean
                    resultIntent.putExtra("DynamicData",bean.toString());
                    resultIntent.putExtra("flag",flag);
                    //动态id
                    resultIntent.putExtra("DynamicId", String.valueOf(bean.ID));
                    resultIntent.putExtra("ReviewNum",bean.ReviewNUm);
                    // Request code 64 is the one onActivityResult checks before applying like and
                    // delete results.
                    startActivityForResult(resultIntent, 64);
                }
            }
        });
    }

    private void getShopDynamicList() {
        // tempList is cleared at the start of every load because mHandler and GetLikeList both
        // read it as the latest page only.
        tempList.clear();
        final GetUserDynamicMsgListFetch fetcher = new GetUserDynamicMsgListFetch();
        fetcher.setParams(mShopID, mAction, PageIndex,
                addNum,
                0, 3);
        // The fetcher's list is emptied before the request, so GetFetchList returns only this
        // response.
        fetcher.GetFetchList().clear();
        fetcher.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On a failed fetch nothing is posted, so the handler does not run and PageIndex
                // stays the same.
                if(msg.what == 0) {
                    tempList.addAll(fetcher.GetFetchList());
                    if(StringUtil.isEmpty(mPoiID)) {
                        mHandler.sendEmptyMessage(ADD_MORR_DYNAMIC);
                    } else {
                        getWeiboDynamicList();
                    }
                }
            }
        });
    }


    /**
     * If no Sina Weibo account is bound, the fetched dynamics in tempList are appended on their
     * own.
     */
    private void getWeiboDynamicList() {
        //判断有没有绑定
        if(UserSessionManager.hasBindSinaWeibo()){
            // Both callbacks end by posting ADD_MORR_DYNAMIC, so the shop page already in tempList
            // is appended whether or not the Weibo call succeeds.
            SinaWeiboGetWeiboByPIDUtil util=new SinaWeiboGetWeiboByPIDUtil()
            {
                @Override
                public void AfterFailed() {
                    super.AfterFailed();
                    mHandler.sendEmptyMessage(ADD_MORR_DYNAMIC);
                }

                @Override
                public void AfterSuccess(String stream) {
                    super.AfterSuccess(stream);
                    try
                    {
                        // An empty stream or an empty JSON array skips parsing, and only the shop
                        // page is appended.
                        if(!stream.equals("[]") && !StringUtil.isEmpty(stream))
                        {
                            JSONObject temp = new JSONObject(stream);
                            if(!temp.isNull("statuses")){
                                JSONArray array = temp.getJSONArray("statuses");
                                int count=array.length();
                                for(int i=0;i<count;i++){
                                    JSONObject object = array.getJSONObject(i);
                                    UserDynamicBean bean=new UserDynamicBean();
                                    bean.CreateDate=0L;
                                    // Every Weibo bean shares ID -1 and keeps its real post ID in
                                    // sinaDynamicID, so the ID-based matching in onActivityResult
                                    // cannot single one out.
                                    bean.ID = -1;
                                    bean.Action = 1;
                                    bean.ShopID = mShopID;
                                    bean.ShopName = mShopName;
                                    bean.ShopZoneID= SystemConst.getCurrentZoneID();
                                    bean.Msg = object.optString("text");
                                    bean.sinaDynamicID=object.optLong("id");
                                    bean.ReviewNUm=object.optInt("comments_count");
                                    // Unlike the opt calls, getString throws when created_at is
                                    // absent; the catch below then runs and no ADD_MORR_DYNAMIC
                                    // message is sent for this load.
                                    bean.SinaCreateTime=object.getString("created_at");
                                    bean.RepostNum=object.optInt("reposts_count");

                                    PicBean pic = new PicBean();
                                    if(!object.isNull("thumbnail_pic"))
                                    {
                                        pic.SmallPicUrl=object.optString("thumbnail_pic");
                                    }
                                    if(!object.isNull("original_pic"))
                                    {
                                        pic.BigPicUrl=object.optString("original_pic");
                                    }
                                    if(pic!=null){
                                        bean.PicList.add(pic);
                                    }
                                    JSONObject tObject = object.optJSONObject("user");
                                    if(tObject!=null)
                                    {
                                        bean.longID = tObject.optLong("id");
                                        bean.Nickname = tObject.optString("screen_name");
                                        bean.IconPicUrl = tObject.optString("profile_image_url");
                                        bean.ZoneName = tObject.optString("location");
                                        bean.BigPicUrl = tObject.optString("avatar_large");
                                        // Gender "m" maps to 1; any other value, including a
                                        // missing one, maps to 2.
                                        if(tObject.optString("gender").equals("m")){
                                            bean.Sex = 1;
                                        }else {
                                            bean.Sex = 2;
                                        }
                                        // Only statuses that carry a user object are added to the
                                        // page.
                                        tempList.add(bean);
                                    }
                                }
                            }
                        }

                        mHandler.sendEmptyMessage(ADD_MORR_DYNAMIC);
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            // Weibo pages are requested one-based, so PageIndex 0 asks for page 1.
            util.getWeiboList(mPoiID, PageIndex + 1, 7);
        } else {
            mHandler.sendEmptyMessage(ADD_MORR_DYNAMIC);
        }
    }


    int mAction = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.v(TAG, " userDynamicListACtivity 全部动态获取到的resultcode "+resultCode+"-----requestCode="+requestCode);
        try {

            // This branch does not check the request code: the row whose ID matches the stored
            // comment ID gets its review count from the same preferences.
            if(resultCode == 8909) {
                for(int i = 0; i < mAdapter.getCount(); i++) {
                    if(mAdapter.getItem(i).ID == SharePrefs.get(mContext, "key_coments_id", 0)){
                        mAdapter.getItem(i).ReviewNUm=SharePrefs.get(mContext, "key_coments", 0);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            if(requestCode == 64) {
                // Like result: when the new status differs from the one saved on click, LoverNum
                // moves by one. For example, 4 likes and islike true gives 5; a count of 0 becomes
                // 1 on a like and stays 0 on an unlike.
                if(resultCode == 16384) {
                    // A null data intent throws here, and the empty catch at the end ends the
                    // method without changes.
                    int beanid = data.getIntExtra("dynamicid",0);
                    boolean islove=data.getBooleanExtra("islike",false);
                    for(int i = 0; i < mAdapter.getCount(); i++) {
                        if(mAdapter.getItem(i).ID == beanid) {
                            mAdapter.getItem(i).LikeStatus = islove?1:0;
                            if(mAdapter.getItem(i).LikeStatus != oldlikestatus) {
                                if(mAdapter.getItem(i).LoverNum>0) {
                                    mAdapter.getItem(i).LoverNum += islove?1:-1;
                                } else {
                                    mAdapter.getItem(i).LoverNum = islove?1:0;
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

                // Delete result: the loop keeps the last row with the matching ID, and that bean
                // is removed from the adapter's list.
                if(resultCode == 28672) {
                    int dynamicid = data.getIntExtra("dynamicid",0);
                    UserDynamicBean deletebean = new UserDynamicBean();
                    for(int index = 0; index < mAdapter.getCount(); index++) {
                        if(mAdapter.getItem(index).ID == dynamicid) {
                            deletebean = mAdapter.getItem(index);
                        }
                    }
                    mAdapter.getBeanList().remove(deletebean);
                    mAdapter.notifyDataSetChanged();
                }
                // Any other result for request code 64 leaves the rows unchanged.
                return;
            }

        }catch(Exception ex){

        }

    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    public void onDestory()
    {
        super.onDestroy();
        // Sets result code 1281 for the calling screen after the destroy call.
        this.setResult(1281);
    }
}
