/*
 * Shows the profile tab of a Sina Weibo user whose UserDynamicBean arrives serialized under "bean"
 * in the fragment arguments. onCreate reads the bean. onCreateView inflates the layout, binds the
 * views and fills them. Filling starts an asynchronous fetch of the user's linked accounts, whose
 * callback sets the bind flags and posts FLUSH_WEIBOBINDS_MSG to mHandler, which labels the bound
 * rows. Tapping the Sina row opens WeiboDataActivity for that user when the viewer has a valid
 * Sina binding, or offers to bind.
 */
package waco.citylife.android.ui.weibotrends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.io.File;

import waco.citylife.android.bean.OtherWeiboAccountBean;
import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetOtherWeiboAccount;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.ui.activity.account.WeiboDataActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;

public class WeiboUserDetailIndexFragment extends Fragment implements View.OnClickListener {
	public final String TAG = "WeiboUserDetailIndexFragment";
	private TextView mSignature,mDS, msex, maddress, mage;
	private RelativeLayout msina,mtencent,mrenren;

	private Context mContext;
	private UserDynamicBean mDetailInfo;
	/**
	 * True when the viewed user has an account of type 1; the account fetch assigns it.
	 */
	private boolean hasBindWeibo = false;
    /**
     * WeiboUID of the type-1 account, passed as "ToUID"; it stays null until the fetch finds one.
     */
    private Long ToWeiboUID;
    private TextView msinabind,mtencentbind,mrenrenbind;
    private GetUserDetailInfo fetcher = new GetUserDetailInfo();
    private static final int FLUSH_ALL_INFO_FINISGH = 1001;

    private static final int FLUSH_WEIBOBINDS_MSG = 1;
    private int uid = 0;
    /**
     * Default of 24, replaced in onCreate by the pixel size of d_13sp and used as both width and
     * height of emoji in the signature.
     */
    int emojiWi = 24;

	/**
	 * 创建带有动态信息的实例
	 * @return
	 */
	public static WeiboUserDetailIndexFragment newinstance(UserDynamicBean bean){
		WeiboUserDetailIndexFragment pf = new WeiboUserDetailIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        pf.setArguments(bundle);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mDetailInfo = (UserDynamicBean) getArguments().getSerializable("bean");
		LogUtil.v("微博详情oncreate", "微博详情信息"+mDetailInfo.toString());
		emojiWi = mContext.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.personal_index_fragmemt, container, false);
		initview(v);
		return v;
	}

	/**
	 * Views are bound before initdata runs, because initdata writes into them.
	 */
	private void initview(View v){
		mSignature = (TextView) v.findViewById(R.id.personal_index_whatsay);
		mDS = (TextView) v.findViewById(R.id.personal_index_dsaccount);
		msex = (TextView) v.findViewById(R.id.personal_index_sex);
		maddress = (TextView) v.findViewById(R.id.personal_index_address);
		mage = (TextView) v.findViewById(R.id.personal_index_age);
		msina = (RelativeLayout) v.findViewById(R.id.personal_index_sinarl);
		msinabind = (TextView) v.findViewById(R.id.personal_index_sinabind);
		mtencent = (RelativeLayout) v.findViewById(R.id.personal_index_tencentrl);
		mtencentbind = (TextView) v.findViewById(R.id.personal_index_tencentbind);
		mrenren = (RelativeLayout) v.findViewById(R.id.personal_index_renrenrl);
		mrenrenbind = (TextView) v.findViewById(R.id.personal_index_renrenbind);
		initdata();
	}

	private void initdata(){
		if (StringUtil.isEmpty(mDetailInfo.Msg)) {
			mSignature.setText("");
		}else {
			mSignature.setText(ParseMsgUtil.convetToHtml(mDetailInfo.Msg, mContext,emojiWi,emojiWi));
		}
		mDS.setText("新浪用户");
		// Sex 1 shows male; every other value, including 0, shows female.
		if (mDetailInfo.Sex==1) {
			msex.setText("男");
		}else {
			msex.setText("女");
		}
    	// Building this log line calls getCityName, so each initdata opens the city database once.
    	LogUtil.i("WeiboUserDetailIndexFragment","-----微博用户个人详情地区：cityName="+getCityName()+"-bean.address-"+mDetailInfo.Address +"---zoneName="+mDetailInfo.ZoneName);
		// An empty ZoneName gets a fixed placeholder instead of a blank.
		if (StringUtil.isEmpty(mDetailInfo.ZoneName)) {
    		maddress.setText("火星");
		}else {
		maddress.setText(mDetailInfo.ZoneName);
		}


		// Joins age and constellation name with a slash, so an age of 25 gives "25/" followed by
		// the name.
		String mstr = new StringBuilder(String.valueOf(mDetailInfo.Age))
			.append("/")
			.append(UserInfoUtil.getConstellation(mContext, mDetailInfo.Constellation)).toString();

		LogUtil.i("WeiboUserDetailIndexFragment","--------------------微博用户 年龄  = "+mDetailInfo.Age);
		mage.setText(mstr);

		msina.setOnClickListener(this);
		mtencent.setOnClickListener(this);
		mrenren.setOnClickListener(this);

		// Asynchronous; the bind labels update later through mHandler.
		hasBindWeibo();  //加载用户的微博绑定信息
	}


	/**
	 * 获取指定位置的自定义颜色字体
	 */
	public SpannableString getForegroundColorSpan(Context context, String str, int start, int end, int color){
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(color), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}


	private void go2WeiboDataActivity() {
	}

	/**
	 * Fixed path to the city database inside the app's data directory.
	 */
	File f = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	/**
	 * Looks up rows in mycity whose city_num equals ZoneID. If several match, the last row's name
	 * is returned, and if none match it returns an empty string.
	 */
	public String getCityName() {
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = null;
		cursor = db1.query("mycity", null, "city_num=" + mDetailInfo.ZoneID, null, null, null, null);
		String cityName = "";
		while (cursor.moveToNext()) {
			cityName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		}
		cursor.close();
		db1.close();
		return cityName;
	}

	boolean hasBindTencent = false;
	boolean hasBindRenRen = false;
	/**
	 * 加载用户的微博绑定信息
	 */
	public void hasBindWeibo() {
		// Loads the linked accounts of the viewed user, not of the current user.
		final GetOtherWeiboAccount wAccountFetch = new GetOtherWeiboAccount();
		wAccountFetch.setParams(mDetailInfo.UID);
		wAccountFetch.request(new Handler(){
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					int count = wAccountFetch.getBeanList().size();
					boolean contains = false;
					OtherWeiboAccountBean tbean ;
					int mType ;
					for (int i = 0; i < count; i++) {
						tbean = wAccountFetch.getBeanList().get(i);
						mType = tbean.AccountType;
						// Type 1 sets the Sina flag and ToWeiboUID, and the last type-1 entry wins
						// if there are several. Type 3 sets the flag for the Tencent row and type
						// 4 the flag for the RenRen row; other types are ignored.
						if (mType==1) {
							contains = true;
							ToWeiboUID=wAccountFetch.getBeanList().get(i).WeiboUID;
						}
						if (mType==3) {
							hasBindTencent = true;
						}
						if (mType==4) {
							hasBindRenRen = true;
						}
					}
					// The Tencent and RenRen flags only ever turn true, while the Sina flag is
					// replaced on each successful fetch.
					hasBindWeibo = contains;

					mHandler.sendEmptyMessage(FLUSH_WEIBOBINDS_MSG);
				}
			};
		});
	}
	/**
	 * Starts Sina authorization for the current user with mHandler as its handler, and keeps the
	 * bound account in SinaBean on success.
	 */
	public void BindWeibo() {
		SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext,
				mHandler) {
			@Override
			public void AfterBindSuccess() {
				super.AfterBindSuccess();
				SinaBean = getBean();
			}
		};
		mWeiboUtil.BindWeibo();
	}

	/**
	 * Handles only FLUSH_WEIBOBINDS_MSG, and sets labels to bound but never back.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == FLUSH_WEIBOBINDS_MSG){
				if (hasBindWeibo) {
					msinabind.setText("已绑定");
				}
				if (hasBindTencent) {
					mtencentbind.setText("已绑定");
				}
				if (hasBindRenRen) {
					mrenrenbind.setText("已绑定");
				}
			}
		}
	};

	SinaWeiboBean SinaBean = new SinaWeiboBean();
	@Override
	public void onClick(View v){
		if (v.getId() == R.id.personal_index_sinarl) {
			// Nothing happens unless the viewed user has a Sina account. The viewer then needs a
			// Sina binding, or gets the bind prompt, and a token that passes the check.
			if (hasBindWeibo) {
				if (UserSessionManager.hasBindSinaWeibo()) {
					if (SinaWeiboCheckTool.CheckAccessToken(mContext)) {
						Intent intent = new Intent(mContext, WeiboDataActivity.class);
						intent.putExtra("ToUID", ToWeiboUID);
						mContext.startActivity(intent);
					}
				}else {
					BindSinaWeiboAlert();
				}
			}
		}
	}

	/**
	 * Cancel only dismisses the dialog, while confirm starts BindWeibo.
	 */
	private void BindSinaWeiboAlert() {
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

}
