/*
 * Completes sign-up for a user who arrives from a third-party login. onCreate parses the
 * SinaWeiboBean passed as the "WeiboRegisterData" extra, prefills nickname, avatar and sex, and
 * reads share text and picture settings from MobclickAgent online config. The done button
 * validates the form, then SinaRegister sends WeiboRegisterFetch. Result what 0 (new account)
 * chains EditInfoFetch, a head picture upload and SINA_WEIBO_REG; what 1 binds an existing account
 * and posts SINA_WEIBO_BIND_YDS_ACCOUNT. Async results reach the UI through mHandle, and every
 * path ends in getFriendList, which starts a background friend-list load and finishes the
 * activity.
 */
package waco.citylife.android.ui.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import waco.citylife.android.bean.RecommendQuanBean;
import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CircleRequestJoinQuanFetch;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.fetch.GetRecommendQuanInfoListFetch;
import waco.citylife.android.fetch.UpHeadPicFetch;
import waco.citylife.android.fetch.WeiboRegisterFetch;
import waco.citylife.android.qqlog.BaseApiListener;
import waco.citylife.android.receiver.PushUtil;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboSendWeiboUtil;
import waco.citylife.android.ui.activity.account.wechat.WechatShareUtil;
import waco.citylife.android.ui.activity.findphotofile.SaveImgFileUtils;
import waco.citylife.android.ui.activity.message.MsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SinaWeiboRegisterActivity extends BaseActivity {
	protected Context mContext;
	/**
	 * Filled in onCreate from R.array.constellation and indexed by the picker's whichButton, so
	 * its order must match what the picker shows.
	 */
	String[] constellation;// 星座列表

	UMSocialService mController;
	
	/**
	 * One instance is reused, and CREATE_QUAN_TABLE reads its list only after a request reported
	 * what 0, so the grid shows the last successful fetch.
	 */
	GetRecommendQuanInfoListFetch getQuanFetch = new GetRecommendQuanInfoListFetch();
	
	/**
	 * Screen width in pixels, set in onCreate; CreateGiftTable derives the cell size from it.
	 */
	int disWidth = 0;
	/**
	 * Extra height in pixels added under each grid image for the circle name, read from d_40dp in
	 * onCreate.
	 */
	int textHi = 0;
	
	private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int fillParent = LinearLayout.LayoutParams.FILL_PARENT;
	private ImageView mHead;
	
	/**
	 * 记录选择了的推荐圈
	 */
	Map<Integer, Integer> mMap = new HashMap<Integer, Integer>();
	
	/**
	 * The asset is copied into this directory so onClickAddPicUrlTweet can pass its path as the
	 * default pic_url.
	 */
	final String DATABASE_PATH = "/data/data/waco.citylife.android/databases";
	final String DATABASE_FILENAME = "yds_to_weibo.jpg";
	
	/**
	 * Message code for mHandle that builds the recommended-circle grid; its value differs from the
	 * 1–3 registration codes handled there.
	 */
	private final int CREATE_QUAN_TABLE = 10001;
	/**
	 * Copies the asset only when the target file is missing, so later launches reuse the copy; any
	 * exception is swallowed, so onCreate continues either way.
	 */
	private void copy2WeiboJPG() {
		try {
			String mFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			 
			// mkdir creates only the last directory level, so this relies on the parent path
			// already existing.
			if(!dir.exists()) {
				dir.mkdir();
			}

			// Check for the file existence
			if(!(new File(mFilename).exists())) {
				InputStream is = getResources().getAssets().open(DATABASE_FILENAME); // Read the asset as a stream

				FileOutputStream fos = new FileOutputStream(mFilename);

				byte[] buffer = new byte[8192];
				int count = 0;       
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// count bytes actually read into the 8192-byte buffer.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the UI thread; every message first hides the WaitingView that the fetches showed.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			waco.citylife.android.ui.tools.WaitingView.hide();

			if (msg.what == SINA_WEIBO_REG) {
				DetailInfoActivity.isGetDetail=false;
				// 绑定过微博的设置状态
				if (mSinaInfo.AccountType==1) {
					UserSessionManager.setWeiboBindStatus(true,
							mSinaInfo.toString());
				}
				// The push alias is set to the new user id before msgReport shows the result
				// dialog.
				PushUtil.PushSetAlias(mContext, UserSessionManager.getUserID(SystemConst.appContext));
				msgReport();
			} else if (msg.what == SINA_WEIBO_BIND_YDS_ACCOUNT) {
				LogUtil.v(TAG, "SINA_WEIBO_BIND_YDS_ACCOUNT");
				DetailInfoActivity.isGetDetail=false;
				// The bind path copies the session id, account and password into SharePrefs; if no
				// user info is loaded it only logs and still goes on.
				if (UserSessionManager.getUserInfo() != null) {
					SharePrefs.set(mContext, "key_sessionID",
							UserSessionManager.getSessionID());
					SharePrefs.set(mContext, "account", UserSessionManager
							.getUserInfo().Account);
					SharePrefs.set(mContext, "password", UserSessionManager
							.getUserInfo().Password);
					// 绑定过微博的设置状态
					if (mSinaInfo.AccountType==1) {
						UserSessionManager.setWeiboBindStatus(true,
								mSinaInfo.toString());
					}
				} else {
					LogUtil.v(TAG, "用户数据为空啊");
				}
				PushUtil.PushSetAlias(mContext, UserSessionManager.getUserID(SystemConst.appContext));
				// Binding an existing account skips the report dialog and goes straight to
				// getFriendList, which finishes the activity.
				getFriendList();
			} else if (msg.what == SINA_WEIBO_REG_FINISH) {
				finish();
			} else if (msg.what == CREATE_QUAN_TABLE){
				// Runs here rather than in the fetch callback so the views are built on the UI
				// thread.
				CreateGiftTable(getQuanFetch.getList());
			}
		};

	};
	/**
	 * Lays the list out four per row; the row count rounds up, so 10 items give 10/4 = 2 with
	 * remainder 2, hence 3 rows, the last holding 2 items and 2 placeholders. Each cell is
	 * disWidth/4-40 wide, e.g. 1080 px gives 230 px.
	 */
	private void CreateGiftTable(List<RecommendQuanBean> list){

		int itemWidth = disWidth/4-40;

		TableLayout tableLayout = (TableLayout)this.findViewById(R.id.TableLayout01);
		
		//是否自动填充空白区
		tableLayout.setStretchAllColumns(true);
		// Clearing first lets a repeated call replace the grid instead of appending rows.
		tableLayout.removeAllViews();
		// 1.得到要插入的行数
		int count = list.size();
		int RowItemCount = 4;// 每行的数量
		int mROW = count / RowItemCount;
		if (count % RowItemCount > 0) {
			mROW++;
		}
		if (count > 0 && mROW == 0) {
			mROW = 1;
		}
		for (int row = 0; row < mROW; row++) {
			// 创建TableRow
			TableRow tableRow = new TableRow(mContext);
			for (int col = 0; col < RowItemCount; col++) {
				View item = null;
				int index = row * RowItemCount + col;
				// Indexes past the list get an empty view, so every row has exactly four cells and
				// the columns stay aligned.
				if (index >= 0 && index < count) {
					final RecommendQuanBean bean = list.get(index);
					item = CreateItemView(bean,itemWidth);
				} else {
					item = CreateEmptyItemView(itemWidth); // 占位
				}
				// Cell height is itemWidth+textHi, so the square image leaves textHi pixels for
				// the name.
				tableRow.addView(item, new TableRow.LayoutParams(itemWidth,itemWidth+textHi));
			}
			// 添加View到表格中
			tableLayout.addView(tableRow,new TableLayout.LayoutParams(fillParent, wrapContent));
			waco.citylife.android.ui.tools.WaitingView.hide();
		}
	}
	
	/**
	 * Placeholder cell with the same square size as a real item.
	 */
	private View CreateEmptyItemView(int itemWidth){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(	itemWidth,itemWidth);
		
		convertView.setLayoutParams(mlp);
		return convertView;
	}
	/**
	 * Builds one cell and binds its checkbox to mMap. Only the key bean.ID matters (the value is
	 * always 1): a click adds the id if absent and removes it if present, so the map follows the
	 * checkbox only through clicks.
	 */
	private View CreateItemView(final RecommendQuanBean bean,int itemWidth){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_quan_item, null);
		
		ImageView img = (ImageView) convertView.findViewById(R.id.image);
		ImageView imgBg = (ImageView) convertView.findViewById(R.id.image_bg);
		
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.isselected);
		TextView quanName = (TextView)convertView.findViewById(R.id.quan_name);
		quanName.setText(bean.QName);
		imageLoader.displayImage(bean.PicUrl, img,options);
		img.getLayoutParams().width = itemWidth;
		img.getLayoutParams().height = itemWidth;
		imgBg.getLayoutParams().width = itemWidth;
		imgBg.getLayoutParams().height = itemWidth;
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//为空则添加
				if (mMap.get(bean.ID) == null){
					mMap.put(bean.ID, 1);
					LogUtil.e(TAG, "add:"+bean.ID);
				}else{//非空则删除
					mMap.remove(bean.ID);
					LogUtil.e(TAG, "remove:"+bean.ID);
				}
			}
		});

		return convertView;
	}
	/**
	 * Joins the selected circle ids with commas and drops the trailing one, so ids 3 and 7 give
	 * "3,7," then "3,7", in HashMap iteration order. With an empty map nothing is sent, which also
	 * keeps substring from running on an empty string. SinaRegister calls it after a new account
	 * is created.
	 */
	public void addToQuanList()
	{
		int size = mMap.size();
		LogUtil.e(TAG, "size:"+size);
		if(size > 0){
			StringBuffer mBuffer = new StringBuffer();
			Iterator<Map.Entry<Integer, Integer>> itr = mMap.entrySet().iterator();
			while(itr.hasNext()){
				Map.Entry<Integer, Integer> entry = itr.next();
				int id = entry.getKey();
				mBuffer.append(String.valueOf(id));
				mBuffer.append(",");
			}
			String idStr = mBuffer.toString();
			String UIDList = idStr.substring(0, idStr.length()-1);
			
			CircleRequestJoinQuanFetch mJoinFetch = new CircleRequestJoinQuanFetch();
			mJoinFetch.addParams("", 1, UIDList);
			mJoinFetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					int what = msg.what;
				}
			});
		}
	}
	/**
	 * Posts through the Tencent API "t/add_pic_url" asynchronously. The text is the configured
	 * share content unless it is still "N", and the picture falls back to the file copied by
	 * copy2WeiboJPG.
	 */
	private void onClickAddPicUrlTweet() {
		if (!ready()) {
			return;
		}
		String content = getResources().getString(R.string.send_weibo_context);;
		// "N" is the initial value of the share fields and means no configured value, so the
		// resource string is used.
		if (!mShareContent.equals("N")) {
			content = mShareContent;
		}
		
		String stream = DATABASE_PATH + "/" + DATABASE_FILENAME;
		if (!mSharePicUrl.equals("N")) {
			stream = mSharePicUrl;
		}

		Bundle params = new Bundle();
		params.putString("format", "json");
		params.putString("content", content);
		params.putString("pic_url", stream);
		params.putString("clientip", "127.0.0.1");

		mTencent.requestAsync("t/add_pic_url", params,
				"POST", new BaseApiListener("add_pic_url", false,this,mTencent), null);
	}

	/**
	 * Requires a valid Tencent session and an open id; otherwise it toasts and the post is
	 * skipped.
	 */
	private boolean ready() {
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!ready)
			ToastUtil.show(this, "login and get openId first, please!", 0);
		return ready;
	}
	public void getRecommendQuanList(){
		getQuanFetch.setParams(2, 0, 8);
		getQuanFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				// Only what 0 builds the grid; any other result leaves the table empty.
				if (what==0) {
					mHandle.sendEmptyMessage(CREATE_QUAN_TABLE);
				}			}
		});

	}

	int iConstellation;
	/**
	 * Order matters here: the layout is set before any findViewById, mContext before the helpers
	 * that use it, years before the picker can open, and setBtnClickListener before initViews,
	 * because initViews checks radio buttons that it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_register);
		initTitle("完善信息");
		mContext = this;
		
		textHi = getResources().getDimensionPixelSize(R.dimen.d_40dp);
		
		disWidth = DisplayUtil.getwidth(this);
		
		// isShowQuan is a local false, so the circle list is not requested and the tip text is
		// hidden.
		boolean isShowQuan = false;
		if (isShowQuan == true){
			getRecommendQuanList();
		}else{
			TextView tip = (TextView)findViewById(R.id.tip_text);
			tip.setVisibility(View.GONE);
		}
		
		mPicFetch = new ImageCropHelper(this,true, "上传头像");
		
		// Labels index i with year 1950+i; initYear is advanced past the last label, so it is not
		// the base year afterwards.
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(initYear++) + "年";
		}
		copy2WeiboJPG();
		constellation = getResources().getStringArray(R.array.constellation);
		String data = getIntent().getStringExtra("WeiboRegisterData");
		LogUtil.v(TAG, "data: " + (data == null ? "null" : "[hidden]"));
		// Without the extra, mSinaInfo stays null and none of the prefill, zone lookup or share
		// config below runs.
		if (data != null) {
			mSinaInfo = SinaWeiboBean.get(data);
			mNickNameEdit = (EditText) findViewById(R.id.nickname);
			mNickNameEdit.setText(mSinaInfo.nickName);

		}
		setBtnClickListener();
		
		if (mSinaInfo!=null) {
			filterImage();
			initViews();
			// 获取预置区域
			ZoneId = getZoneId();
			// Sina accounts read their own config keys; every other type reads the shared keys,
			// which alone include a title.
			if (mSinaInfo.AccountType==1) {
				mSharePicUrl = MobclickAgent.getConfigParams(mContext, "SinaSharePicUrl");
				mShareContent = MobclickAgent.getConfigParams(mContext, "SinaShareContent");
			}else{
				mShareContent = MobclickAgent.getConfigParams(mContext, "OtherThirdShareContent");
				mSharePicUrl = MobclickAgent.getConfigParams(mContext, "OtherThirdSharePicUrl");
				mShareTitle = MobclickAgent.getConfigParams(mContext, "OtherThirdShareTitle");
			}
		}
		
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		
		mWechatUtil = new WechatShareUtil(this, mController) {
			@Override
			protected void AfterShareCircleSuccess() {
				super.AfterShareCircleSuccess();
			}
		};
	}

	SinaWeiboBean mSinaInfo;
	Button mOtherInfo, mDoneReg;
	RadioGroup mSexRadioGroup;
	RadioButton boyRadioButton, girlRadioButtion;

	private static final int SINA_WEIBO_REG = 1;
	private static final int SINA_WEIBO_BIND_YDS_ACCOUNT = 2;
	private static final int SINA_WEIBO_REG_FINISH = 3;

	WechatShareUtil mWechatUtil;
	private Tencent mTencent;
	/**
	 * Posts to Sina Weibo with the configured text and picture URL, or the bundled drawable when
	 * the URL is "N"; both the success and failure callbacks finish the activity.
	 */
	protected void SendWeibo()
	{
		SinaWeiboSendWeiboUtil mUtil = new SinaWeiboSendWeiboUtil(mContext){
			@Override
			public void afterFailed() {
				super.afterFailed();
				SinaWeiboRegisterActivity.this.finish();
			}
			@Override
			public void afterSuccess() {
				super.afterSuccess();
				SinaWeiboRegisterActivity.this.finish();
			}
		};
		String content = getResources().getString(R.string.send_weibo_context);;
		if (!mShareContent.equals("N")) {
			content = mShareContent;
		}
		if (!mSharePicUrl.equals("N")) {
			mUtil.sendWeibo(this, content, mSharePicUrl);
		}else{
			mUtil.sendWeibo(this, content, R.drawable.yds_to_weibo);
		}
	}
	
	/**
	 * Holds the raw nickname text from the done click; EditInfoFetch sends this, while
	 * mSinaInfo.nickName gets the copy with spaces removed.
	 */
	String nickname = null;

	// 获取预置区域
	int ZoneId = 0;
	
	String mSharePicUrl = "N";

	String mShareContent = "N";
	
	String mShareTitle = "N";

	public void setBtnClickListener() {
		mOtherInfo = (Button) findViewById(R.id.other);
		mOtherInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// MMAlert.mPosition gives the chosen year index and whichButton the constellation
				// index.
				MMAlert.showDoubleAlert(mContext, null, years,
						null, new MMAlert.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								mYears = years[MMAlert.mPosition];
								// Position maps back to the year label, e.g. position 40 gives
								// 1990; myAge counts inclusively, so 2020 - 1990 + 1 = 31. iYears
								// stays 0 until a choice is made, which the done check relies on.
								iYears = MMAlert.mPosition + 1950;
								Time t = new Time();
								t.setToNow();

								int year = t.year;
								myAge = year - iYears + 1;
								mConstellation = constellation[whichButton];
								iConstellation = whichButton;
								mOtherInfo.setText(String.valueOf(mYears) + "/"
										+ String.valueOf(mConstellation));

							}
						}, 0, 0, 35);

			}
		});
		mDoneReg = (Button) findViewById(R.id.done);
		mDoneReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty nickname, no age chosen, sensitive words, byte
				// length, allowed characters, then the optional email; the first failure toasts
				// and returns.
				nickname = ((EditText) findViewById(R.id.nickname)).getText()
						.toString();
				String wAccount = ((EditText) findViewById(R.id.weibo_rigister_account))
						.getText().toString();
				String wPassword = ((EditText) findViewById(R.id.weibo_rigister_psw))
						.getText().toString();

				if (StringUtil.isEmpty(nickname)) {
					ToastUtil.show(mContext, "昵称不能为空！", 1);
					return;
				} else if (iYears == 0) {
					ToastUtil.show(mContext, "请选择年龄！", 1);
					return;
					
				}
				//是否含有敏感字词
				else if(SystemConst.CheckSensitive(nickname)){
					ToastUtil.show(mContext, "命名中包含敏感词语,请修改。", 0);
					return;
				}
					
					// 判断是否含有非法字符
				String str2 = nickname.replaceAll(" ", "");
				try {
					// GB2312 counts an ASCII character as 1 byte and a Chinese one as 2, so "ab中文"
					// is 6 bytes; 2 Chinese characters (4) pass, 8 (16) fail. If the encoding is
					// unsupported, the length check is skipped.
					if (str2.getBytes("GB2312").length < 4 || str2.getBytes("GB2312").length > 14) {
						ToastUtil.show(mContext, "命名长度为4~14字符,请修改。", 0);
						return;
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
					// Allows only ASCII letters, digits and CJK U+4E00–U+9FA5, and needs at least
					// one letter or CJK character, so "a1" passes and "123" fails.
					String regex = "([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5])*([a-z]|[A-Z]|[\\u4e00-\\u9fa5])+([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5])*";
					Pattern pat = Pattern.compile(regex);
					boolean isName = pat.matcher(str2).matches();
					if (isName == false) {
						ToastUtil.show(mContext, "命名中含有非法字符,请修改。", 0);
						return;
					}
					mSinaInfo.nickName = str2;
					// The email account is optional; when given it only has to contain "@".
					if (!StringUtil.isEmpty(wAccount)
							&& (!wAccount.contains("@"))) {
						ToastUtil.show(mContext, "请使用正确的邮箱地址！", 1);
						return;
					} 
				
				SharePrefs.set(mContext,"key_remember_pwd",true);
				SinaRegister(wAccount, wPassword);

			}

		});
		mSexRadioGroup = (RadioGroup) findViewById(R.id.sex);
		boyRadioButton = (RadioButton) findViewById(R.id.sex_boy);
		girlRadioButtion = (RadioButton) findViewById(R.id.sex_girl);
	}

	EditText mNickNameEdit;

	ImageCropHelper mPicFetch;

	/**
	 * Sex 2 checks girl and any other value checks boy; SinaRegister maps the radio choice back to
	 * 2 or 1.
	 */
	private void initViews() {
		if (mSinaInfo.Sex == 2) {
			girlRadioButtion.setChecked(true);
		} else {
			boyRadioButton.setChecked(true);
		}
	}

	/**
	 * Shows the account, password and UID read back from SharePrefs and the session, with a suffix
	 * chosen by AccountType 1, 2 or 5 (others get "！"). Either button ends in getFriendList; the
	 * confirm button first posts to the matching platform.
	 */
	protected void msgReport() {
		//帐号、密码来自SharePrefs
		//info显示在UI上
		String mAcc = SharePrefs.get(mContext, "account", "");
		String mPwd = SharePrefs.get(mContext, "password", "");
		String mDs = String.valueOf(UserSessionManager.getUserInfo().UID);	
		String msgInfo = "账号："+mAcc+"\n"+"密码："+mPwd+"\n"+"DS号："+mDs+"\n"+"建议您截图保留";
		
		String msgInfoSpander = "！";
		if (mSinaInfo.AccountType==1) {
			msgInfoSpander = "，同时发布一条微博至新浪微博！";
		}
		if (mSinaInfo.AccountType==2) {
			msgInfoSpander = "，同时发布一条QQ动态！";
		}
		if (mSinaInfo.AccountType==5) {
			msgInfoSpander = "，同时发布一条朋友圈动态！";
		}
		new AlertDialog.Builder(this)
			.setTitle("注册成功")
			.setMessage(msgInfo+msgInfoSpander)
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getFriendList();
					SinaWeiboRegisterActivity.this.finish();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					if (mSinaInfo.AccountType==1) {
						SendWeibo();
					}
					if (mSinaInfo.AccountType==2) {
						sendQQDynamic();
					}
					if (mSinaInfo.AccountType==3) {
					}
					if (mSinaInfo.AccountType==5) {
						sendWeChatDynamic();
					}
					
					// getFriendList finishes the activity right away, so the share started just
					// above continues after finish is requested.
					getFriendList();
				}
			}).show();		
	}
	/**
	 * Builds a Tencent instance from the bean's token, expiry and weiboUID as open id, which is
	 * what ready() checks before posting.
	 */
	private void sendQQDynamic(){
		// 创建QQ授权类
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		mTencent.setAccessToken(mSinaInfo.AccessToken, mSinaInfo.ExpiresIn);
		mTencent.setOpenId(mSinaInfo.weiboUID);

		onClickAddPicUrlTweet();
	}
	/**
	 * Shares to WeChat Moments with the configured title, text and picture, falling back to an
	 * empty title, the resource text and the bundled drawable.
	 */
	private void sendWeChatDynamic(){
		String content = getResources().getString(R.string.send_weibo_context);
		if (!mShareContent.equals("N")) {
			content = mShareContent;
		}
		String title = "";
		if (!mShareTitle.equals("N")) {
			title = mShareTitle;
		}
		if (!mSharePicUrl.equals("N")) {
			mWechatUtil.shareFriendCircleHasTitle(title,content, mSharePicUrl);			
		}else{
			mWechatUtil.shareFriendCircleHasTitle(title,content, R.drawable.yds_to_weibo);			
		}
	}

	/**
	 * Shows the login avatar and lets a tap start ImageCropHelper; the cropped image comes back in
	 * onActivityResult.
	 */
	private void filterImage(){
		mHead = (ImageView) this.findViewById(R.id.head);
		imageLoader.displayImage(mSinaInfo.IconUrl, mHead,options_headnoround);
		mHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPicFetch.take();
				
			}
		});
	}
	int iYears = 0;

	int initYear = 1950;

	/**
	 * Sized once at construction to one label per year from 1950 to the current year inclusive.
	 */
	final String[] years = new String[Calendar.getInstance().get(Calendar.YEAR) - 1950 + 1];
	String mYears = "";
	String mConstellation = "";

	int myAge = 0;

	private File cityDbFile = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	
	/**
	 * Matches city names containing the GPS city name and keeps the city_num of the last matching
	 * row; with no match it returns 0. The text is parsed as long, then cast to int.
	 */
	protected int getZoneId() {
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(cityDbFile,
				null);
		Cursor cursor = db1.query("mycity", null, "name LIKE ?",
				new String[] { "%" + SystemConst.getGPSCityName() + "%" }, null, null, null);
		int zid = 0;
		while (cursor.moveToNext()) {
			zid = (int) Long.parseLong(cursor.getString(cursor
					.getColumnIndexOrThrow("city_num")));
		}
		cursor.close();
		db1.close();
		return zid;
	}

	WeiboRegisterFetch mWeRigisterFetch = new WeiboRegisterFetch();

	EditInfoFetch fetcher = new EditInfoFetch();
	UpHeadPicFetch up = new UpHeadPicFetch();
	/**
	 * Shows the waiting view, maps the radio choice to Sex, and sends the bean fields with the
	 * email account, password and device id. what 0 means a new account, what 1 an existing
	 * account now bound; anything else toasts the fetch's error text.
	 */
	protected void SinaRegister(final String account,final String pwd) {
		waco.citylife.android.ui.tools.WaitingView.show(mContext);
		if (mSexRadioGroup.getCheckedRadioButtonId() == R.id.sex_girl) {
			mSinaInfo.Sex = 2;
		} else {
			mSinaInfo.Sex = 1;
		}
		mWeRigisterFetch.setParams(mSinaInfo.weiboUID,
				mSinaInfo.AccessToken, mSinaInfo.ExpiresIn, mSinaInfo.nickName,
				mSinaInfo.AccountType, account, pwd, mSinaInfo.Sex,
				SystemConst.getAndroidDeviceID());

		mWeRigisterFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					addToQuanList();
					SharePrefs.set(mContext, "account", UserSessionManager
							.getUserInfo().Account);
					fetcher.addParams(nickname, "", iYears, ZoneId,
							iConstellation, 1, mSinaInfo.Sex, "", "", null, 0,
							0, 0);

					// The waiting view is hidden on any result; if the profile edit fails, no
					// picture is uploaded and no SINA_WEIBO_REG is sent.
					fetcher.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							waco.citylife.android.ui.tools.WaitingView.hide();
							if (msg.what == 0) {
								// Captures whatever mHead currently shows, either the login avatar
								// or a newly cropped photo.
								mHead.setDrawingCacheEnabled(true);
								Bitmap bitmap = Bitmap.createBitmap(mHead.getDrawingCache());
								upHeadPic(bitmap);
							}

						}
					});

				} else if (msg.what == 1) {
					Message toHandlerMsg = mHandle.obtainMessage();
					toHandlerMsg.what = SINA_WEIBO_BIND_YDS_ACCOUNT;
					mHandle.sendMessage(toHandlerMsg);
				} else {
					waco.citylife.android.ui.tools.WaitingView.hide();
					ToastUtil.show(mContext, mWeRigisterFetch.getErrorDes(),0);
				}

			}
		});
	}

	/**
	 * Saves the bitmap under the name "reg_pic" and uploads it; success posts SINA_WEIBO_REG,
	 * which leads to msgReport.
	 */
	protected void upHeadPic(Bitmap bitmap) {
		String savePath = SaveImgFileUtils.saveBitmap(bitmap, "reg_pic");

		up.addParams(savePath);
		waco.citylife.android.ui.tools.WaitingView.show(mContext);
		up.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					waco.citylife.android.ui.tools.WaitingView.hide();
					ToastUtil.show(mContext, "注册成功", 0);
					Message toHandlerMsg = mHandle.obtainMessage();
					toHandlerMsg.what = SINA_WEIBO_REG;
					mHandle.sendMessage(toHandlerMsg);
				} else {
					waco.citylife.android.ui.tools.WaitingView.hide();
					ToastUtil.show(mContext, ""+up.getErrorDes(), 0);
				}
			}
		});
	}

	Bitmap headBitmap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (mPicFetch.capituredImage(requestCode, resultCode, data)) {
				Uri tempPhotoPath = mPicFetch.getImageCaptureUriCutted();
				if (tempPhotoPath != null) {
					if (requestCode == 2) {// 截图的返回码

						headBitmap = BitmapHelper.compressImage(
								BitmapHelper.decodeUriAsBitmap(tempPhotoPath, mContext));
						mHead.setImageBitmap(headBitmap);
						up.addParams(tempPhotoPath.getPath());
						ToastUtil.show(mContext, "头像上传中", 0);
						waco.citylife.android.ui.tools.WaitingView.show(mContext);
						up.request(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 0) {
									waco.citylife.android.ui.tools.WaitingView
									.hide();
									ToastUtil.show(mContext, "上传成功", 0);
								} else {
									waco.citylife.android.ui.tools.WaitingView.hide();
									ToastUtil.show(mContext, "" + up.getErrorDes(),
											0);
								}
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	GetFriListAsyncFetch mFriListFetcher;

	/**
	 * setResult(2) comes before finish so the calling activity receives result code 2; the task
	 * keeps running after finish.
	 */
	public void getFriendList() {
		mTask = new GetFriendListAsyncTask();
		setResult(2);
		ToastUtil.show(mContext, "登录成功", 1);
		mTask.execute("");
		this.finish();
	}

	GetFriendListAsyncTask mTask = null;

	/**
	 * Loads the friend list off the UI thread; doInBackground returns 0 after the fetch, and
	 * onPostExecute then sets IS_CHANGED_STATUS and asks MsgUtil for messages.
	 */
	class GetFriendListAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			mFriListFetcher = new GetFriListAsyncFetch();
			LogUtil.v("LoginActivity", "AsyncTask do in background");
			// 在这获取好友列表
			mFriListFetcher.getFriendList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			if (res == 0) {
				SystemConst.IS_CHANGED_STATUS = true;
				LogUtil.v("LoginActivity", "AsyncTask  over");
				GetMsgFromCLService();
			} else {
				ToastUtil.show(mContext, "当前没有网络", 0);
			}
		}

		private void GetMsgFromCLService() {
			MsgUtil mMsg = new MsgUtil(mContext);
			mMsg.getMsg();
			return;
		}
	}

}
