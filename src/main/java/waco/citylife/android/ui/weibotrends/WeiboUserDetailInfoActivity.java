/*
 * Shows the profile of a user whose data arrives as the "info" string extra, parsed once into
 * mDetailInfo, which every later step reads. onCreate parses the data and records the screen size,
 * then initDetailInfo fills the header and embeds the index fragment. The other three tabs and the
 * five action views all depend on whether a Sina Weibo account is bound: unbound users get a
 * prompt to bind, and bound users get either a visibility toast or the invitation flow. That flow
 * runs onClick, then askSomeone2YDS, then timeLimit, then SendAWeibo, whose result callbacks post
 * to mHandler so the outcome toasts on the main thread.
 */
package waco.citylife.android.ui.weibotrends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboSendWeiboUtil;
import waco.citylife.android.ui.activity.newview.OverView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class WeiboUserDetailInfoActivity extends BaseActivity implements View.OnClickListener, OverView.RefreshListener {
    public final String TAG = "WeiboUserDetailInfoActivity";
    private OverView mRefreshableView;
    private TextView mgold;
    private Button medit;
    private TextView mcity;
    private ImageView msexiv;
    private LinearLayout mlikell;
    private LinearLayout mgiftll;
    private LinearLayout maddfriendll;
    private ImageView mbackround;
    private ImageView mhead;
    private RadioGroup mRadioGroup;
    private WeiboUserDetailIndexFragment indexfragment;
    private FragmentTransaction ft;
    private UserDynamicBean mDetailInfo;
    private Context mContext;
    int diswidth = 0;
    int dishight = 0;
     /**
      * Message codes shared by the send callbacks in SendAWeibo and mHandler; the two must stay
      * distinct.
      */
     final private int INVITE_SUCCESS = 16;
     final private int INVITE_FAIL = 17;
     String weibo_uid;
     String token;
     String expires_in;
     Activity mActivity;
     Long mWeiboUid;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_user_detail_info);
        initTitle("好友资料");

        // Both references point at this activity; the dialogs, toasts and token check use them
        // after onCreate returns.
        mContext = this;
        mActivity = this;
        String mData = getIntent().getStringExtra("info");
        // Parsing must happen before initDetailInfo, which reads Nickname, Sex, ZoneName and the
        // picture URLs from this bean.
        mDetailInfo = UserDynamicBean.get_3(mData);
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size is stored so addDialog can turn the avatar's on-screen position into a
        // fraction of the display.
        diswidth = display.getWidth();
        dishight = display.getHeight();
        Button mback = (Button) findViewById(R.id.wb_personal_back_btn);
        mback.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        initDetailInfo();

    }
    private void initDetailInfo() {
        // Replaces the fixed title set in onCreate with the viewed user's nickname.
        initTitle(mDetailInfo.Nickname);
        mRefreshableView = (OverView) findViewById(R.id.wb_refresh_root);
        mRefreshableView.setRefreshListener(this);

        mgold = (TextView)findViewById(R.id.wb_personal_gold);
        medit = (Button)findViewById(R.id.wb_personal_edit_btn);
        mcity = (TextView)findViewById(R.id.wb_personal_location);
        msexiv = (ImageView)findViewById(R.id.wb_personal_sex_age_iv);
        mlikell =(LinearLayout)findViewById(R.id.wb_personal_fov_ll);
        mgiftll =(LinearLayout)findViewById(R.id.wb_personal_gift_ll);
        maddfriendll =(LinearLayout)findViewById(R.id.wb_personal_addorchat_friend_ll);
        mbackround = (ImageView)findViewById(R.id.wb_personal_backround_iv);
        mhead = (ImageView)findViewById(R.id.wb_personal_headphoto_iv);
        mRadioGroup=(RadioGroup)findViewById(R.id.wb_personal_radiogroup);
        ft = getSupportFragmentManager().beginTransaction();
        indexfragment = WeiboUserDetailIndexFragment.newinstance(mDetailInfo);
        ft.replace(R.id.wb_personal_fragment, indexfragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved;
        // the replacement may then be lost on restore instead of failing.
        ft.commitAllowingStateLoss();
        // Any Sex value other than 1 falls into the female branch, including unset or unknown
        // values.
        if(mDetailInfo.Sex == 1){
            mbackround.setBackgroundResource(R.drawable.male_picbg);
            msexiv.setImageResource(R.drawable.people_detail_male);
        }else{
            mbackround.setBackgroundResource(R.drawable.famale_picbg);
            msexiv.setImageResource(R.drawable.people_detail_female);
        }
        imageLoader.displayImage(mDetailInfo.IconPicUrl, mhead,options_head);
        if(!StringUtil.isEmpty(mDetailInfo.ZoneName)){
            mcity.setText(mDetailInfo.ZoneName);
        }else{
            // Fallback location text used when ZoneName is empty.
            mcity.setText("火星");
        }
        // All five views share the activity's onClick, so each one leads to the same
        // bind-or-invite choice.
        mgold.setOnClickListener(this);
        medit.setOnClickListener(this);
        mlikell.setOnClickListener(this);
        mgiftll.setOnClickListener(this);
        maddfriendll.setOnClickListener(this);
        mhead.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                addDialog();
            }

        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.wb_personal_radiobtn1) {
                    // A new transaction is begun each time because an already committed
                    // FragmentTransaction cannot be committed again; the same indexfragment
                    // instance is reattached.
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.wb_personal_fragment, indexfragment);
                    ft.commitAllowingStateLoss();
                    }else if(checkedId == R.id.wb_personal_radiobtn2){
                	    // Tabs 2 to 4 behave alike: without a binding they offer to bind, and with
                	    // one they only show a toast saying the content is visible to friends
                	    // only.
                	    if(!UserSessionManager.hasBindSinaWeibo()){
                		    showBindWeiboAlertDialog();
                    	}else{
                    		ToastUtil.show(mContext, "对方设置为好友可见", 0);
                    	}
					}else if(checkedId == R.id.wb_personal_radiobtn3){
						if(!UserSessionManager.hasBindSinaWeibo()){
                		    showBindWeiboAlertDialog();
						}else{
							ToastUtil.show(mContext, "对方设置为好友可见", 0);
                    	}
					}else if(checkedId == R.id.wb_personal_radiobtn4){
                		if(!UserSessionManager.hasBindSinaWeibo()){
                		    showBindWeiboAlertDialog();
                		}else{
                			ToastUtil.show(mContext, "对方设置为好友可见", 0);
                    	}
                	}
            }
        });
    }

    /**
     * Created with the default constructor while the activity is being built, so it handles
     * messages on the main thread, where the toasts can be shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
               if (msg.what == INVITE_SUCCESS) {
                   ToastUtil.show(mContext, "邀请成功。", Toast.LENGTH_LONG);
               } else if (msg.what == INVITE_FAIL) {
            	   ToastUtil.show(mContext, "邀请失败。", Toast.LENGTH_LONG);
               }
            }

    };
    /**
     * Shown from the invitation flow when no account is bound; confirming starts the same binding
     * as BindWeibo.
     */
    protected void  notifyBindWeibo() {
            new AlertDialog.Builder(mContext)
            .setTitle("绑定微博")
            .setMessage("您还未绑定微博，是否绑定？")
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    BindWeibo();
                }
            }).show();
        }

    /**
     * Holds the account data returned by the most recent successful binding; it stays an empty
     * bean until then.
     */
    SinaWeiboBean SinaBean = new SinaWeiboBean();

    public void BindWeibo(){
        // The anonymous subclass keeps the parent's post-bind behaviour and then copies the
        // resulting bean into SinaBean. mHandler is handed to the helper as well.
        final SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext,mHandler) {
            public void AfterBindSuccess() { // 重载绑定成功后的操作
                super.AfterBindSuccess();
                SinaBean  = getBean();
            }
        };
        mWeiboUtil.BindWeibo();
    }

    private void askSomeone2YDS() {
        new AlertDialog.Builder(mContext)
        .setTitle("邀请好友")
        .setMessage("该用户不是夜都市用户是否邀请？")
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Binding, a valid access token and the per-minute rate limit must all pass before
                // anything is posted. A failed token check returns before dismiss.
                if (UserSessionManager.hasBindSinaWeibo()) {
                	if (!SinaWeiboCheckTool.CheckAccessToken(mActivity)){
                		return;
                	}
                	if(timeLimit()){
                		SendAWeibo();
                	}else{
                		ToastUtil.show(mContext, "你邀请得太频繁了，请休息一下。", 0);
                	}
                } else {
                    notifyBindWeibo();
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Allows at most one invitation per clock minute. The current time is formatted to minute
     * precision and compared with the last stored string, and the stored value is updated only
     * when the call is allowed. For example, a first call stored at 10:05 returns true, a second
     * call at 10:05 returns false, and a call at 10:06 returns true. The empty default never
     * matches a formatted time, so the first call ever passes.
     */
    public boolean timeLimit(){
        	String beforeTime = SharePrefs.get(mContext, "WEIBO_INVITATION_TIME", "");
        	SimpleDateFormat sDateF = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        	Date date= new Date(System.currentTimeMillis());
        	String nowTime = sDateF.format(date);
        	LogUtil.i(TAG,"-----befroeTime = "+beforeTime+"----nowTime ="+nowTime);
        	if (!beforeTime.equals(nowTime)) {
        		SharePrefs.set(mContext, "WEIBO_INVITATION_TIME",nowTime);
        		return true;
        	}else{
        		return false;
        	}
    }

    protected void  SendAWeibo() {
        if (UserSessionManager.hasBindSinaWeibo()) {
            
            String content1 = getResources().getString(R.string.text_ask_weibo1);
            String content2 = getResources().getString(R.string.text_ask_weibo2);
            // The invitation text is the first resource string, then "@" and the user's nickname,
            // then the second resource string, so that nickname is mentioned in the post.
            String content = content1+"@"+mDetailInfo.Nickname+content2;
            new SinaWeiboSendWeiboUtil(mContext) {
                public void afterFailed() {
                	super.afterFailed();
                    mHandler.sendEmptyMessage(INVITE_FAIL);
                }
                public void afterSuccess() {
                	super.afterSuccess();
                    mHandler.sendEmptyMessage(INVITE_SUCCESS);
                }
            }.sendWeibo(this, content,-1);
        } 
    }
    
    protected void addDialog() {
        int locations[] = new int[2];
        mhead.getLocationOnScreen(locations);
        int width = locations[0];
        int height = locations[1];
        // Avatar position as a fraction of the screen, passed as the origin for the enlarged
        // image. For example, x = 270 on a 1080-pixel-wide display gives 0.25.
        float privoX = (float) width/diswidth;
        float privoY = (float) height/dishight;
        LogUtil.v(TAG,"相对位置"+locations+" 宽="+width+" 高"+height);
        MMAlert.showImageAlert(
                mContext,
                mDetailInfo.IconPicUrl,
                mDetailInfo.BigPicUrl,
                imageLoader,
                options_headnoround,
                privoX,
                privoY
                );

    }

    private void showBindWeiboAlertDialog() {
        new AlertDialog.Builder(mContext)
        .setTitle("绑定微博")
        .setMessage("绑定微博查看更多")
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Binding is checked again on confirm, so a binding finished in the meantime is
                // not started a second time.
                if (!UserSessionManager.hasBindSinaWeibo()) {
                    BindWeibo();
                } 
            }
        }).show();
    }
    @Override
    public void onRefresh(OverView view) {

    }

    @Override
    public void onClick(View v) {
        // Which view was clicked does not matter; only the binding state chooses the dialog.
        if(!UserSessionManager.hasBindSinaWeibo()){
            showBindWeiboAlertDialog();
        }else{
        	askSomeone2YDS();
        }
    }
}
