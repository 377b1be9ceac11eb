/*
 * Shows one circle's theme page: a header with the circle's picture, name, host, level and counts,
 * above a list of posts with a newest-reply, newest-post or essence filter, plus a join button, a
 * publish bar and a share button. Loading runs as a chain through mHandler. getQuanInfo fetches
 * the circle into mHeadBean and posts GET_CIRCLE_INFO. The handler then draws the header and, for
 * a logged-in user, calls getRule(true), whose reply sets the role fields and view visibility and
 * posts TENDCIRCIE so the adapter reloads the list. Pull-to-refresh restarts the same chain, while
 * broadcasts and activity results patch mHeadBean and the views in place. Most controls other than
 * the list and header are looked up in the host activity, so its layout must already hold them
 * when onCreateView runs.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CircleGetUserRoleFetch;
import waco.citylife.android.fetch.CircleRequestJoinQuanFetch;
import waco.citylife.android.fetch.GetCircleInfoFetch;
import waco.citylife.android.fetch.GetCircleMsgListThreadFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.ui.activity.newview.RefreshableView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

/**
 * Implements the pull-to-refresh callback and one click listener shared by the join button, the
 * share button and the header layout; onClick tells them apart by view ID.
 */
@SuppressWarnings("deprecation")
public class CircleThemeFragment extends BaseFrament implements 
    RefreshableView.RefreshListener ,View.OnClickListener {
    /**
     * Message code for mHandler, sent when the circle fetch fails, with the server's error text in
     * msg.obj; every code handled there must differ from the others because the branch is picked
     * by msg.what alone.
     */
    protected static final int MSG_TOAST_ERROR_INFO = 52;
    /**
     * Public so code outside this class can post it; mHandler is also handed to the adapter in
     * onCreate, and on this code the handler adds a footer saying there are no posts.
     */
    public static final int NO_DYNAMIC_DATA = 0x3;
    /**
     * Posted once savebean holds a fresh first page; the handler then swaps it into the adapter.
     */
    private static int REFERSH_DYNAMCI_LIST_LIKE = 0x2;
    private final String TAG = "CircleThemeFragment";
    ListView listview;
    private RefreshableView mRefreshableView;
    private Button mJoinQuan;
    CircleListAdapter mAdapter;
    public CircleInfoBean mHeadBean;
    Context mContext;
    private RadioGroup mFilterRG;
    private RadioButton mNewRelay;
    private RadioButton mNewPublish;
    private RadioButton mNewEssence;
    private Button mShareBtn;
    private View mHeadview;
    LinearLayout mHeadviewly;
    int mHistoryHight = 0;
    /**
     * Circle ID read from the DynamicType argument; it is sent as the circle parameter of each
     * fetch in this class.
     */
    private int loadtype = 0;
    private List<String> dynamicid = new ArrayList<String>();
    /**
     * First page parsed by refershgetdynamic; cleared before each parse and copied into the
     * adapter on REFERSH_DYNAMCI_LIST_LIKE.
     */
    private List<UserDynamicBean> savebean = new ArrayList<UserDynamicBean>();
    private List<UserDynamicBean> topbean = new ArrayList<UserDynamicBean>();
    private List<UserDynamicBean> otherbean = new ArrayList<UserDynamicBean>();
    /**
     * Last row index (header and footer rows included) and last visible row index, recomputed on
     * every scroll-state change.
     */
    int lastPos = 0;
    int lastVPos = 0;
    /**
     * The publish bar belongs to the host activity, while the empty-list layout below belongs to
     * this fragment's own view.
     */
    private LinearLayout sendDynLy;
    private RelativeLayout emptyDynamicLy;
    
    private TextView emptyDynamiTipTv;
    /**
     * 0x15, that is 21: shows the empty layout with the server's error text from msg.obj.
     */
    private final int NO_DATA = 0x15;
    // 分享
    WeiXinShareHelper mWeiXinHelper;
    
    /**
     * Receives updates about this circle sent by other screens; registered in onStart and removed
     * in onDestroy.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED")) {
                
                // Reloads the list through the refresh view after posts have been pinned or marked
                // as essence.
                mRefreshableView.refresh();
                LogUtil.v(TAG , "-----置顶 精华后刷新");
            } else
            if (mAction.equals("refresh_user_circle_info")) {
               
                // Role or membership changed elsewhere, so only the role is fetched again and the
                // list is not reloaded.
                getRule(false);
            } else
            if(mAction.equals("WACO.CITYLIFE.HI.REFRESH_CIRCLE_STATUS")) {
                // These branches need mHeadBean, which stays null until the first circle fetch
                // succeeds, so the update is dropped before that.
                if(mHeadBean != null) {
                    // Bit 1 of Status is the review switch read by the join button and the filter
                    // listener; 0 is used when the extra is absent.
                    mHeadBean.Status = intent.getIntExtra("STATUS", 0);
                    getRule(false);
                }
            } else
            if(mAction.equals("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME")) {
                if(mHeadBean != null) {
                    mHeadBean.QName = intent.getStringExtra("QuanName");
                    cirName.setText(mHeadBean.QName);
                }
                
                LogUtil.v(TAG, "-------接收="+ intent.getStringExtra("QuanName"));
            } else
            if(mAction.equals("WACO.CITYLIFE.HI.REFRESH_CIRCLE_ACTIONSTATUS")) {
                if(mHeadBean != null) {
                    // Only stored; no view is redrawn for this value.
                    mHeadBean.ActionStatus = intent.getIntExtra("ActionStatus", 0);
                    LogUtil.v(TAG, "-------接收Actiontype="+ mHeadBean.ActionStatus);
                }
            }
        }  
    };
    
    /**
     * The int goes into the arguments bundle, which the framework keeps across fragment
     * re-creation, and onCreate reads it back.
     */
    public static CircleThemeFragment newinstance(int type) {
        CircleThemeFragment newfrag = new CircleThemeFragment();
        Bundle bd = new Bundle();
        bd.putInt("DynamicType", type);
        newfrag.setArguments(bd);
        return newfrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newinstance or given
        // arguments some other way.
        loadtype = getArguments().getInt("DynamicType");
        // mHandler is a field initializer, so it already exists when it is handed to the adapter
        // here.
        mAdapter = new CircleListAdapter(getActivity(), loadtype,mHandler);
    }

    private View initHeadView() {
        // Inflated without a parent because ListView.addHeaderView takes a detached view.
        View v = LayoutInflater.from(mContext).inflate(R.layout.circle_theme_headview, null);
        return v;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trend_page, container, false);
        mContext = getActivity();
        // These lookups go through the activity, not through v, so the activity's content view
        // must already contain these IDs, or the setOnClickListener calls below get null.
        sendDynLy = (LinearLayout) getActivity().findViewById(R.id.publish_ly);
        mJoinQuan = (Button) getActivity().findViewById(R.id.join);
        mFilterRG = (RadioGroup) getActivity().findViewById(R.id.cirtheme_filter_rg);
        mNewRelay = (RadioButton) getActivity().findViewById(R.id.cirtheme_newreply_radio);
        mNewPublish = (RadioButton) getActivity().findViewById(R.id.cirtheme_newpublish_radio);
        mNewEssence = (RadioButton) getActivity().findViewById(R.id.cirtheme_newessence_radio);
        mShareBtn = (Button) getActivity().findViewById(R.id.cirtheme_share_btn);
        emptyDynamicLy = (RelativeLayout) v.findViewById(R.id.cirtheme_list_empty_ly);
        emptyDynamiTipTv = (TextView) v.findViewById(R.id.cirtheme_empty_tip_tv);
        mJoinQuan.setOnClickListener(this);
        mRefreshableView = (RefreshableView) v.findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);

        listview = (ListView) v.findViewById(R.id.trends_list);
        mHeadview = initHeadView();
        // The header becomes row 0 of the list, so item positions are offset by
        // getHeaderViewsCount in the click listener.
        listview.addHeaderView(mHeadview);
        mAdapter.initListView(listview);
        // Filter 1 is the same value the newest-reply radio sets.
        mAdapter.mFilterType = 1;
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                LogUtil.v(getTag(), "Position: " + position);
                // Converts the list position to an adapter index. With one header, tapping
                // position 1 gives pos 0, the first post; the header gives -1 and is ignored, as
                // is pos equal to getCount, the row after the last item.
                int count = listview.getHeaderViewsCount();
                int pos = position - count;
                // Kept so RefreshLikeListWhenReSume can patch this same item when the detail
                // screen returns.
                mPos = pos;
                if ((pos >= 0) && (pos != mAdapter.getCount())) {
                    if(UserSessionManager.isLogin()) {
                        Intent intent = new Intent(mContext, CircleDetailActivity.class);
                        // The post is passed as its toString text; the circle icon and the user's
                        // role are added only once the circle info has loaded.
                        intent.putExtra("DynamicData", mAdapter.getItem(pos).toString());
                        if(mHeadBean != null) {
                            intent.putExtra("QuanIcon", mHeadBean.PicUrl);
                            intent.putExtra("Role", mHeadBean.RoleType);
                        }
                        
                        // Request code 1 << 12 = 4096; onActivityResult does not check request
                        // codes and acts on resultCode only.
                        startActivityForResult(intent, 1 << 12);
                    } else {
                        getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
                    }
                }
            }

        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Counts header and footer rows too, so the bottom check only applies once the
                // list has 4 or more rows (last index 3 or more).
                lastPos = listview.getCount() - 1;
                if (lastPos >= 3) {
                    lastVPos = listview.getLastVisiblePosition();
                    // While the last row is on screen, the join button and publish bar are hidden;
                    // scrolling away restores them by role through ViewShowControl.
                    if (lastVPos == lastPos) {
                        mJoinQuan.setVisibility(View.INVISIBLE);
                        sendDynLy.setVisibility(View.INVISIBLE);
                    } else {
                        ViewShowControl();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }

        });
        mFilterRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // >> binds tighter than &, so this tests bit 1 of Status: Status 2 or 3 turns the
                // adapter's list cache off, while 0 or 1 turns it on.
                if(mHeadBean != null && (mHeadBean.Status >> 1 & 1) == 1) {//开
                    mAdapter.isDynanicListCache = false;
                } else {
                    mAdapter.isDynanicListCache = true;
                }
                // Each branch colours the chosen radio with color_8b98ad and the others with
                // indent_radio_sel, sets the filter (1 newest reply, 0 newest post, 2 essence),
                // resets paging to PageSize 10 and maxOminDID 0, and requests again behind the
                // waiting view.
                if (checkedId == R.id.cirtheme_newreply_radio) {
                    mNewRelay.setTextColor(getResources().getColor(
                            R.color.color_8b98ad));
                    mNewPublish.setTextColor(getResources().getColor(
                            R.color.indent_radio_sel));
                    mNewEssence.setTextColor(getResources().getColor(
                            R.color.indent_radio_sel));
                    
                    mAdapter.mFilterType = 1;
                    mAdapter.PageSize = 10;
                    mAdapter.maxOminDID = 0;
                    // Clearing and notifying before the request empties the list at once, so rows
                    // of the old filter do not stay visible while the new page loads.
                    mAdapter.mBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    WaitingView.show(mContext);
                    mAdapter.doRequest();
                    LogUtil.v(TAG, "R.id.newreplay_radio  click.");
                }
                if (checkedId == R.id.cirtheme_newpublish_radio) {
                    mNewPublish.setTextColor(getResources().getColor(
                            R.color.color_8b98ad));
                    mNewRelay.setTextColor(getResources().getColor(
                            R.color.indent_radio_sel));
                    mNewEssence.setTextColor(getResources().getColor(
                            R.color.indent_radio_sel));
                    mAdapter.mFilterType= 0;
                    mAdapter.PageSize = 10;
                    mAdapter.mBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    WaitingView.show(mContext);
                    mAdapter.maxOminDID = 0;
                    mAdapter.doRequest();
                    LogUtil.v(TAG, "R.id.newpublish_radio  click.");
                }
                if(checkedId == R.id.cirtheme_newessence_radio) {
                    mNewEssence.setTextColor(getResources().getColor(
                            R.color.color_8b98ad));
                    mNewRelay.setTextColor(getResources().getColor(
                            R.color.indent_radio_sel));
                    mNewPublish.setTextColor(getResources().getColor(
                            R.color.indent_radio_sel));
                    mAdapter.mFilterType = 2;
                    mAdapter.PageSize = 10;
                    mAdapter.mBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    WaitingView.show(mContext);
                    mAdapter.maxOminDID = 0;
                    mAdapter.doRequest();
                    LogUtil.v(TAG, "R.id.newpublish_radio  click.");
                }
            }
        });
        mShareBtn.setOnClickListener(this);
        // Starts the load chain; the header and the list are filled only after this fetch answers.
        getQuanInfo();
        
        return v;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Both IDs open the settings screen with request code 1735; the header layout gets
            // this listener only from getRule when the role is not 0.
            case R.id.headview_ly://跳转设置
            case R.id.circle_theme_headview_ly:
                    Intent intent1 = new Intent(mContext, CircleSettingActivity.class);
                    intent1.putExtra("DynamicType", loadtype);
                    intent1.putExtra("QuanInfo", mHeadBean);
                    startActivityForResult(intent1, REQ_CODE_START_SETTING);
                break;
            case R.id.cirtheme_share_btn:
                // Nothing is shared while the circle info is still unloaded.
                if(mHeadBean != null) {
                    
                    if(mWeiXinHelper == null) {
                        
                        // The anonymous subclass builds the WeChat message from this circle's
                        // data; it is created once and holds a reference to this fragment.
                        mWeiXinHelper = new WeiXinShareHelper(getActivity())
						{
							
							@Override
							public void sendMegToWX(boolean WXScene) {
							                 
							    // mBitmap is scaled to a 100x80 thumbnail, with filtering on,
							    // before being turned into the message's byte array.
							    Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap,   
							             100, 80, true);  
							     WXWebpageObject webpage = new WXWebpageObject();  
							     // The shared web page link carries this circle's ID as QuanID.
							     String url="http://share.example/Quanzi/Guang/Detial?QuanID="+mHeadBean.ID;
							     webpage.webpageUrl = url;  
							     WXMediaMessage msg = new WXMediaMessage();  
							     msg.mediaObject = webpage;
							     String Str = mHeadBean.Remark;  
							     // A timeline post (true) uses the remark as its title and a chat
							     // message uses the circle name; the remark is the description in
							     // both cases.
							     if(WXScene==true){
							     msg.title=Str;
							     }else {  
							         msg.title = mHeadBean.QName;  
							     }
							     
							     LogUtil.v(TAG, "圈详情分享微信 url " +" 圈id= "+mHeadBean.ID+" msg.title = "+msg.title);
							     msg.description=Str;
							     msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);  
							      
							     SendMessageToWX.Req req = new SendMessageToWX.Req();  
							     req.transaction=buildTransaction("image");  
							     req.message = msg;  
							     // true sends to the timeline scene and false to a chat session.
							     req.scene=WXScene?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;  
							     int type;
							     		 if(WXScene){
							     		 type=1;
							     		 }
							     		 else {
							     		 type=0;
							     		 }
							     // The title and the scene type (1 timeline, 0 session) are saved
							     // to preferences under wxtittle and type before the request goes
							     // out.
							     SharePrefs.set(SystemConst.appContext, "wxtittle", Str);
							     SharePrefs.set(SystemConst.appContext, "type", type);
							     api.sendReq(req);  
							}
						};
                    }
                    // Opens the target picker; the circle picture URL is passed on to the chosen
                    // WeChat send.
                    shareProductDialogyeds(mHeadBean.PicUrl);
                }
                break;
            case R.id.join:
                if(UserSessionManager.isLogin()) {
                    // With review on, the user types an application message first; otherwise the
                    // request goes out at once with an empty message.
                    if(((mHeadBean.Status >> 1) & 1) == 1) { /*开启审核功能*/
                        joinQuanDialog();
                    } else {
                        Joincircle("");
                    }
                } else {
                    startActivity(new Intent(mContext,LoginActivity.class));
                }
                break;
        }
    }
    
    public void joinQuanDialog(){
        // The EditText's text becomes the join message on confirm; cancel sends no request.
        String title = "您将申请加入" + mHeadBean.QName;
        final EditText et=new EditText(getActivity());
       
        new AlertDialog.Builder(getActivity()).setIcon(null)
        						.setTitle(title).setView(et)
        .setPositiveButton("确定",
           new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
               Joincircle(et.getText().toString());
            
            }
        })
        .setNegativeButton("取消", null).show();
   }
    protected void IsFriend(int uid, String url) {
        FriendUtil.isInFriendMap(uid, mContext, url);
    }
    
    public void shareProductDialogyeds(final String Url) {
        // The tapped index selects the target: 0 WeChat chat, 1 WeChat timeline, 2 the in-app
        // friends screen.
        String[] str = {"分享到微信","分享到朋友圈","分享到示例应用好友"};

        MMAlert.showAlert(mContext, null, str, null,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                mWeiXinHelper.ToWechat(false, Url);
                                // Both WeChat cases store action type "2" and this circle's ID as
                                // the share ID in preferences.
                                SharePrefs
                                .set(mContext,
                                        "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE","2");
                                SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
                                        String.valueOf(mHeadBean.ID));
                                break;
                            case 1:
                                SharePrefs
                                        .set(mContext,
                                                "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE",
                                                "2");
                                SharePrefs.set(mContext,
                                        "WACO.CITYLIFE.HI.WX.SHARE.SHAREID",
                                        String.valueOf(mHeadBean.ID));
                                mWeiXinHelper.ToWechat(true, Url);
                                break;
                            case 2:
                                // The friends screen receives the whole circle bean and circletype
                                // 1.
                                Intent toAddBook = new Intent(getActivity(),FriActivity.class);
                                toAddBook.putExtra("CircleInfoBean", mHeadBean);
                                toAddBook.putExtra("circletype", 1);
                                startActivity(toAddBook);
                                break;
                            default:
                                break;

                        }
                    }
                }, 0, -1000);

    }
    /**
     * Sets the join button and publish bar from login state, role and userStatus; for a logged-in
     * user with mHeadBean still null, nothing changes.
     */
    private void ViewShowControl() {
        
        if(!UserSessionManager.isLogin()) {
            mJoinQuan.setVisibility(View.VISIBLE);
            sendDynLy.setVisibility(View.INVISIBLE);
        }else if(mHeadBean != null) {
            // Role 0 is treated as non-member: join button shown unless an application was already
            // sent, publish bar always hidden. Any other role hides the join button and shows the
            // publish bar only when userStatus is 1.
            if (mHeadBean.RoleType == 0) {
                if(isApplyJoin) {
                    mJoinQuan.setVisibility(View.GONE);
                } else {
                    mJoinQuan.setVisibility(View.VISIBLE);
                }
                sendDynLy.setVisibility(View.INVISIBLE);
            } else {

                if(mHeadBean.userStatus  == 1) {
                    sendDynLy.setVisibility(View.VISIBLE);
                } else {
                    sendDynLy.setVisibility(View.INVISIBLE);
                }
                mJoinQuan.setVisibility(View.INVISIBLE);
            }
        }

    }
    
    /**
     * Fetches the circle by loadtype. Success sets mHeadBean first and then posts GET_CIRCLE_INFO,
     * so the handler always sees the new bean; failure posts MSG_TOAST_ERROR_INFO with the error
     * text.
     */
    public void getQuanInfo(){
        
        
        final GetCircleInfoFetch mCircleInfoFetch = new GetCircleInfoFetch();
        mCircleInfoFetch.setParams(loadtype);
        // A Handler built with no Looper argument is bound to the calling thread's Looper, so this
        // method must be called from a thread that has one, such as the main thread.
        mCircleInfoFetch.request(new Handler(){
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) {
                    mHeadBean = mCircleInfoFetch.getBean();
                    mHandler.sendEmptyMessage(1);
                } else {
                    Message msg2Handler = mHandler.obtainMessage(MSG_TOAST_ERROR_INFO, mCircleInfoFetch.getErrorDesc());
                    mHandler.sendMessage(msg2Handler);
                }
            };
        });  
        
    }

    /**
     * Fetches the user's role in this circle and copies RoleType, userStatus and ActionStatus into
     * mHeadBean, which must already be loaded. With isRefreshData true it then posts TENDCIRCIE so
     * the list reloads under the new role; callers that only need visibility updates pass false.
     */
    private void getRule(final boolean isRefreshData) {
        final CircleGetUserRoleFetch fetch = new CircleGetUserRoleFetch();
        fetch.addParams(loadtype);
        fetch.request(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Hidden whether or not the fetch succeeded.
                WaitingView.hide();
                if (msg.what == 0) {
                    mHeadBean.RoleType = fetch.RoleType;
                    mHeadBean.userStatus = fetch.userStatus;
                    mHeadBean.ActionStatus = fetch.ActionStatus;
                    LogUtil.v(TAG, "--role接口信息---userStatus = " +
                                                    fetch.userStatus + "ActionType ="+fetch.ActionStatus);
                    // Tells other screens whether the user may publish, using the userStatus just
                    // received.
                    Intent intent = new Intent("WACO.CITYLIFE.HI.CHECK_PUBLISH_PERMISSION");
                    intent.putExtra("UserStatus", mHeadBean.userStatus);
                    mContext.sendBroadcast(intent);
                    // Non-members lose the header click that opens settings, and members get it
                    // back; mHeadviewly is null until initHead has run.
                    if (fetch.RoleType == 0) {
                        if (mHeadviewly != null) {
                            mHeadviewly.setOnClickListener(null);
                        }
                        if(isApplyJoin) {
                            mJoinQuan.setVisibility(View.GONE);
                        } else {
                            mJoinQuan.setVisibility(View.VISIBLE);
                        }
                        sendDynLy.setVisibility(View.INVISIBLE);
                    } else {
                        mJoinQuan.setVisibility(View.GONE);
                        if (mHeadviewly != null) {
                            mHeadviewly.setOnClickListener(CircleThemeFragment.this);
                        }
                        if(mHeadBean.userStatus  == 1) {
                            sendDynLy.setVisibility(View.VISIBLE);
                        } else {
                            sendDynLy.setVisibility(View.INVISIBLE);
                        }
                    }
                    if(isRefreshData) {
                        mHandler.sendEmptyMessage(50);
                    }
                } else {
                    ToastUtil.show(mContext, fetch.getErrorDes(),
                            0);
                }
            }
        });
    }

    /**
     * Sends a join request with the given message. On success it fetches the role again, adds 1 to
     * the local member count, sets isApplyJoin so later visibility updates keep the join button
     * hidden, shows the server's text and posts SUCCESS_APPLY_JOIN_QUAN (0x35, that is 53) to show
     * the new count.
     */
    private void Joincircle(String msg) {
        final CircleRequestJoinQuanFetch quanFetch = new CircleRequestJoinQuanFetch();
        quanFetch.addParams(loadtype,msg,1);
        WaitingView.show(mContext);
        quanFetch.request(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                if (msg.what == 0) {
                    getRule(false);
                    // Local count only: 120 members becomes 121 without another circle fetch.
                    mHeadBean.QuanUsers = mHeadBean.QuanUsers + 1;
                    isApplyJoin = true;
                    ToastUtil.show(mContext, quanFetch.getErrorDes(),
                            0);
                    mHandler.sendEmptyMessage(53);
                } else {
                    ToastUtil.show(mContext, quanFetch.getErrorDes(),
                            0);
                }
            }
        });
    }

    /**
     * Codes handled by mHandler: TENDCIRCIE is 50, MSG_GETLIST_MISTAKE 0x33 = 51,
     * SUCCESS_APPLY_JOIN_QUAN 0x35 = 53, FINISH_REFHRESH 0x16 = 22; none equals another code used
     * there.
     */
    private final int GET_CIRCLE_INFO = 1;
    private final int TENDCIRCIE = 50;
    /**
     * Result code from the detail screen meaning a post was deleted; that post's ID comes in the
     * DynamicID extra.
     */
    private final int DELETA_DYNAMIC = 28672;
    private final int MSG_GETLIST_MISTAKE = 0x33;
    private final int SUCCESS_APPLY_JOIN_QUAN = 0x35;
    private final int FINISH_REFHRESH = 0x16;
    /**
     * Dispatches on msg.what; network replies reach the views through this handler instead of
     * touching them directly.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "刷新后handle获得的msg"+msg+" 动态id "+dynamicid.toString()+
                    " savebean的大小="+savebean.size()+"---refresh-msgwhat = "+msg.what);
            if(msg.what == REFERSH_DYNAMCI_LIST_LIKE){
                LogUtil.i(TAG," bf-刷新加载动态前适配器中数据"+mAdapter.getCount());
                emptyDynamicLy.setVisibility(View.GONE);
                // Replaces the adapter rows with savebean and sets PageIndex to 1, since page 0 is
                // the page refershgetdynamic asks for.
                mAdapter.clear();
                mAdapter.appendData(savebean);
                mAdapter.advanceLoading();
                mAdapter.PageIndex=1;
                LogUtil.i(TAG," af-刷新加载动态以后适配器中数据"+mAdapter.getCount());
                mAdapter.notifyDataSetChanged();
                mRefreshableView.finishRefresh();
            }else if(msg.what==NO_DYNAMIC_DATA){
                if(listview!=null){
                    // Each time this code arrives, another footer TextView is added to the list.
                    mAdapter.setFootViewGone();
                    TextView  textView = new TextView(mContext);
                    textView.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                    textView.setTextSize(DisplayUtil.dip2px(mContext, 12));
                    textView.setText("   暂无动态");
                    listview.addFooterView(textView);
                }
            }else if(msg.what == GET_CIRCLE_INFO){
                initHead();
                if(UserSessionManager.isLogin()) {
                    // The cache choice matches the filter listener; getRule(true) then reloads the
                    // list once the role is known, so posts load after the role.
                    if(((mHeadBean.Status >> 1) & 1) == 1) { /*开启审核功能*/
                        mAdapter.isDynanicListCache = false;
                    } else {
                        mAdapter.isDynanicListCache = true;
                    }
                    getRule(true);
                } else {
                    // A logged-out user is treated as a non-member and the list reloads at once,
                    // without a role fetch.
                    mHeadBean.RoleType = 0;
                    mAdapter.cleanAndRefresh();
                    mJoinQuan.setVisibility(View.VISIBLE);
                    sendDynLy.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == TENDCIRCIE) {
                mAdapter.cleanAndRefresh();
            } else if(msg.what == MSG_GETLIST_MISTAKE) {
                mRefreshableView.finishRefresh();
            } else if(msg.what == MSG_TOAST_ERROR_INFO) {
                // The adapter gets status 5, the same value as STATUS_NO_DATA, when the circle
                // fetch fails.
                mAdapter.setRequestStatus(5);
                String info = (String)msg.obj;
                ToastUtil.show(mContext, info, 0);
                mRefreshableView.finishRefresh();
            } else if(msg.what == SUCCESS_APPLY_JOIN_QUAN) {
                cirMembers.setText(mHeadBean.QuanUsers + "");
                mJoinQuan.setVisibility(View.GONE);
            } else if(msg.what == NO_DATA) {
                LogUtil.v(TAG, "---obj.errordesc="+(String)msg.obj);
                mAdapter.setFootViewGone();
                mAdapter.clear();
                // Clears the rows and shows the empty layout with the server's error text.
                emptyDynamicLy.setVisibility(View.VISIBLE);
                emptyDynamiTipTv.setText((String)msg.obj);
                mRefreshableView.finishRefresh();
           
            } else if(msg.what == FINISH_REFHRESH) {
                emptyDynamicLy.setVisibility(View.GONE);
                mRefreshableView.finishRefresh();
                LogUtil.v(TAG , "-----结束刷新");
            }
            
        }
    };
    TextView cirName;
    public TextView remark;
    public TextView cirMembers;
    private boolean isApplyJoin;

    /**
     * Finds the header views again on each call and refreshes cirName, remark, cirMembers and
     * mHeadviewly, which the receiver, the join reply and getRule use; all four are null before
     * the first call.
     */
    public void initHead(){
       
        ImageView quanIcon = (ImageView)mHeadview.findViewById(R.id.circle_theme_icon_iv);
        RatingBar leave = (RatingBar)mHeadview.findViewById(R.id.circle_heand_level_rt);
        TextView visitCount = (TextView)mHeadview.findViewById(R.id.circle_heand_visit_count_tv);
        TextView dynamicCount = (TextView)mHeadview.findViewById(R.id.circle_heand_dynamic_count_tv);
        remark = (TextView)mHeadview.findViewById(R.id.circle_theme_intro_tv);
        cirName = (TextView)mHeadview.findViewById(R.id.circle_heand_name_tv);
        TextView cirHost = (TextView)mHeadview.findViewById(R.id.circle_cirhost_tv);   
        cirMembers = (TextView)mHeadview.findViewById(R.id.circle_members_tv);
        mHeadviewly = (LinearLayout)mHeadview.findViewById(R.id.headview_ly);
       
        // An empty picture URL falls back to the app logo as the background.
        if(!StringUtil.isEmpty(mHeadBean.PicUrl)) {
        imageLoader.displayImage(mHeadBean.PicUrl, quanIcon);
        } else {
            quanIcon.setBackgroundResource(R.drawable.logo);
        }
        cirName.setText(mHeadBean.QName);
        leave.setNumStars(mHeadBean.LevelNum);
        remark.setText(mHeadBean.Remark);
        cirHost.setText(mHeadBean.Nickname);
        
        String PV ;
        // Counts above 10000 are shown in units of 10000 with a w suffix; exactly 10000 still
        // prints as 10000.
        if(mHeadBean.PV>10000){
            
            PV= displayW(mHeadBean.PV)+"w";
        }else {
             PV = mHeadBean.PV+"";
        }
        String dynamicNum;
        if(mHeadBean.DynamicNum>10000){
            dynamicNum = displayW(mHeadBean.DynamicNum)+"w";
        }else {
            dynamicNum = mHeadBean.DynamicNum+"";
        }
        String quanUsers;
        if(mHeadBean.QuanUsers>10000){
            quanUsers = displayW(mHeadBean.QuanUsers)+"w";
        }else {
            quanUsers = mHeadBean.QuanUsers+"";
        }
        visitCount.setText(PV);
        dynamicCount.setText(dynamicNum); 
        cirMembers.setText(quanUsers);
        
    }
    /**
     * Rounds to one decimal in units of 10000: 12345 / 1000 = 12.345, rounded to 12, divided by 10
     * gives 1.2, shown as 1.2w; 15678 gives 16 and then 1.6.
     */
    public double displayW(double value){
        
        double test = (double)Math.round(value/1000)/10;
                    
        return test;
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v(TAG, "requestcode="+requestCode+" result="+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result and applies the like and comment changes that the detail screen
        // left in preferences to the item at mPos.
        RefreshLikeListWhenReSume();
        if(resultCode == DELETA_DYNAMIC) {/*刷新动态列表*/
            // Removes the first row whose ID matches DynamicID and returns, so the full reload
            // further down runs only when no row matched.
            int count = mAdapter.getBeanList().size();
            final int dynamicId = data.getIntExtra("DynamicID", 0);
            LogUtil.v(TAG, "-----------activity---------madapter="+mAdapter);
            for(int i =0;i<count;i++) {
                
                LogUtil.v(TAG, "----WAI-dynamicId = "+mAdapter.getItem(i).ID+"----NEI DYNAMICiD = "+dynamicId);
                if(mAdapter.getItem(i).ID == dynamicId) {
                    mAdapter.mBeanList.remove(i);
                    mAdapter.notifyDataSetChanged();
                    LogUtil.v(TAG, "1---jinru");
                    return;
                }
            }
        }
        // Result 6666 means the user left the circle: member count minus 1, role 0, header redrawn
        // and made unclickable, join button shown, publish bar hidden.
        if(resultCode == 6666) {/*退圈*/
            mHeadBean.QuanUsers = mHeadBean.QuanUsers - 1;
            mHeadBean.RoleType = 0;
            initHead();
            LogUtil.v(TAG, "---------quit circle");
            if (mHeadviewly != null) {
                mHeadviewly.setOnClickListener(null);
            }
            mJoinQuan.setVisibility(View.VISIBLE);
            sendDynLy.setVisibility(View.INVISIBLE);
        }
        // Reached with DELETA_DYNAMIC only when the loop above found no matching row; the whole
        // list is then reloaded.
        if (resultCode == DELETA_DYNAMIC) {
            try {

                LogUtil.v(TAG, "do refresh");
                mRefreshableView.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 刷新动态
     */
    private void refershgetdynamic() {
        // Requests page 0 with 10 posts for this circle under the current filter, sending the
        // session ID.
        FetcherParams params = new FetcherParams(
                new UrlParse("http://api.example/API/")
                        .appendRegion("Quan")
                        .appendRegion("GetUserDynamicMsgList"));
        params.put("QuanID", loadtype);
        params.put("SessionID", UserSessionManager.getSessionID());
        params.put("PageIndex", 0);
        params.put("PageSize", 10);
        params.put("Action", mAdapter.mFilterType);
        

        // Resets maxOminDID, as the filter listener does before loading a first page.
        mAdapter.maxOminDID = 0;
        GetCircleMsgListThreadFetch fetch = new GetCircleMsgListThreadFetch() {

            @Override
            public void sendSuccessMessage(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.getInt("Code");
                    // Code 0 rebuilds savebean from MsgList and posts REFERSH_DYNAMCI_LIST_LIKE;
                    // any other code posts 0x15 (NO_DATA) with ErrorDesc as the empty-list text. A
                    // reply that fails to parse is only logged, and no message reaches mHandler.
                    if (code == 0) {
                        JSONArray array = object.getJSONArray("MsgList");
                        int count = array.length();
                        LogUtil.v(TAG, " 下拉刷新获取动态数据的大小=="+count);
                        savebean.clear();
                        topbean.clear();
                        otherbean.clear();
                        for (int i = 0; i < count; i++) {
                            UserDynamicBean bean = UserDynamicBean.get_2(array
                                    .getJSONObject(i));
                            savebean.add(bean);
                           
                        }
                        mHandler.sendEmptyMessage(REFERSH_DYNAMCI_LIST_LIKE);
                    } else {
                        String erroeDesc = object.getString("ErrorDesc");
                        Message msg = Message.obtain();
                        msg.what = 0x15;
                        msg.obj = erroeDesc;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };
        fetch.setParams(params);
        fetch.requestSync();
    }
    private final int STATUS_NO_DATA = 0x05;
    

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("WACO.CITYLIFE.HI.REFRESH.CIRCLE.CHANGED");
        filter.addAction("WACO.CITYLIFE.HI.INIT_CIRCLR_HEAD");
        filter.addAction("refresh_user_circle_info");
        filter.addAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_STATUS");
        filter.addAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME");
        filter.addAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_ACTIONSTATUS");
        // The flag stops repeated onStart calls from registering the receiver twice; it is never
        // reset, so registration happens once per fragment instance.
        if (!mReceiverRegistered) {
            getActivity().registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
    }
    private boolean mReceiverRegistered = false;
    int REQ_CODE_START_SETTING = 1735;
    @Override
    public void onResume() {
        
        super.onResume();
        // Only clears the global flag when it is set.
        if(SystemConst.IS_CHANGED_STATUS) {
            SystemConst.IS_CHANGED_STATUS = false;
            
        }
        
    }

    /**
     * Reads the change from preferences: key_islike_someone 1 adds a like (IsLove Y, LoverNum +1),
     * 0 removes one (IsLove N, LoverNum -1), and 3 is the no-change default; key_coments above 0
     * replaces ReviewNUm. Both keys are then reset, so the same change is not applied twice.
     */
    private void RefreshLikeListWhenReSume() {

        // Calling run() instead of start() executes the Runnable on the current thread, so the
        // item is updated before notifyDataSetChanged below.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int islike = SharePrefs.get(mContext, "key_islike_someone", 3);
                int comments = SharePrefs.get(mContext, "key_coments", 0);
                if(islike == 1) {
                    mAdapter.getItem(mPos).IsLove = "Y";
                    mAdapter.getItem(mPos).LoverNum = mAdapter.getItem(mPos)
                            .LoverNum + 1;
                } else if(islike == 0) {
                    mAdapter.getItem(mPos).IsLove = "N";
                    mAdapter.getItem(mPos).LoverNum = mAdapter.getItem(mPos)
                            .LoverNum - 1;
                }
                if (comments > 0) {
                    
                    mAdapter.getItem(mPos).ReviewNUm = comments;

                }
                SharePrefs.set(mContext, "key_coments", 0);
                SharePrefs.set(mContext, "key_islike_someone", 3);

            }
        }).run();
        mAdapter.notifyDataSetChanged();
        
    }
    @Override
    public void onPause() {
        super.onPause();
        // When the adapter has a player, it sets mAnimPos to -1 and redraws the rows before
        // pausing playback.
        if(mAdapter.mediaPlay!=null){
           mAdapter.mAnimPos = -1;
           mAdapter.notifyDataSetChanged();
           mAdapter.mediaPlay.SetOnPause();
        }
        
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException; the
        // catch covers that case, for example when onStart never ran.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch(Exception e) {
            LogUtil.v(TAG, "unregisterReceiver error");
            e.printStackTrace();
        }
    }
    /**
     * Adapter index of the last tapped post; 0 until the first tap.
     */
    private int mPos;

    @Override
    public void onRefresh(RefreshableView view) {
        
        // Reloads the circle info, which goes on to refresh the header, the role and the list; the
        // message handlers finish the refresh, or this catch does if the call throws.
        try{
        
            getQuanInfo();
            
            
          }catch(Exception e){
            mRefreshableView.finishRefresh();
           }
    }
    
    public class GetAsynDynamic extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            try {
                
                getQuanInfo();
              }catch(Exception e){
                mRefreshableView.finishRefresh();
               }
              return null;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        
        }
        
    }

    boolean isFirst = true;
}
