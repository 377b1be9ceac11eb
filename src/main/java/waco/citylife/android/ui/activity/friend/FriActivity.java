/*
 * Shows the signed-in user's contact list and, depending on which extras started it, turns a row
 * tap into either a private chat or the sharing of a product, circle, dynamic post or web page
 * with that friend. onCreate reads the share extras, builds the list and letter index, and loads
 * data unless a fetch is already under way. A share tap opens a confirm dialog that stores the
 * pending content in shared fields; GetBitmap then downloads and saves the picture and hands off
 * to a post method. On success the post method records the share locally, optionally sends the
 * typed text, and opens the chat screen.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SendMsgFetch;
import waco.citylife.android.fetch.SendShareFetch;
import waco.citylife.android.fetch.ShareProduct2FriendFetch;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.attention.AttentionActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.findphotofile.SaveImgFileUtils;
import waco.citylife.android.ui.shops.SelectIndexFragment;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapLoadHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 
 * 联系人列表，可私聊或分享给好友
 *
 */
public class FriActivity extends BaseActivity {
	private String[] 							mShareWebInfo;//网页分享：url、标题、图片、内容
	private String 								Dynamicpicurl;//动态图片url
	/**
	 * Holds the "frompos" extra; only the value "friend" adds the contact header, moves the letter
	 * index down and sets isFromFri.
	 */
	public String 								mFrom;
	/**
	 * Selects the share source in shareToydsFri and the bean builders: 1 is a circle, 2 is a
	 * dynamic post, 3 is a web page; it defaults to 0 when the extra is absent.
	 */
	private int 								circletype;
	ListView 									mListView;
	UserListAdapter 							adapter;
	/**
	 * Static and public, so it holds the value last written by any instance: 1 from onCreate,
	 * onStart and onResume, 0 from onPause, onStop and onDestroy.
	 */
	public static int 							myFlag = 0;
	NotificationManager							m_NotificationManager;
	public static int							mMsgId;
	/**
	 * title, content and shareUrl are filled by the dialog methods and read later by GetBitmap and
	 * by both bean builders, so they must be set before the picture task runs.
	 */
	private String								title;
	private String								content;
	private String 								shareUrl;
	private CircleInfoBean						mHeadBean;
	private UserDynamicBean 					mdynamicbean;
	/**
	 * Read only when it holds exactly six entries; shareOrderydsFri reads indexes 0 through 5.
	 */
	private ArrayList<String> 					mShareFriInfoList;
	private String 								SharePic;
	/**
	 * Adapter position of the friend chosen for the pending share; GetBitmap and the post handlers
	 * look the friend up by it.
	 */
	private int									mpos;
	/**
	 * Text typed in the share dialog; when it is non-empty, a separate text message follows the
	 * share.
	 */
	private String 								sayToFri;
	private boolean 							isFromFri;
	private LinearLayout						mIndexLetter;
	/**
	 * These are flag values for the bean builders, not stored message types: MSGTYPE14 (0) yields
	 * MsgType 14 and MSGTYPE1 (1) yields MsgType 1.
	 */
	private final int							MSGTYPE14 = 0;//分享
	private final int							MSGTYPE1 = 1; //text
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fri_page_new);
		initTitle("联系人");
		mFrom = getIntent().getStringExtra("frompos" );
		circletype = getIntent().getIntExtra("circletype", 0);
		Dynamicpicurl = getIntent().getStringExtra("Dynamicpicurl");
		mHeadBean = (CircleInfoBean) getIntent().getSerializableExtra("CircleInfoBean");
		mdynamicbean =(UserDynamicBean) getIntent().getSerializableExtra("UserDynamicBean");
		mShareWebInfo = getIntent().getStringArrayExtra("ShareFromWeb");
		mShareFriInfoList = getIntent().getStringArrayListExtra("InfoList");
		// Must run before the other setup steps, because it also builds the index fragment and
		// starts the data load.
		initListView();
		myFlag = 1;
		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification posted under the id R.id.about; onResume clears it again each
		// time the screen returns.
		m_NotificationManager.cancel(R.id.about);
		mMsgId = getIntent().getIntExtra("ID",0);
		
		Button toFriendBtn = (Button) findViewById(R.id.find);
		toFriendBtn.setVisibility(View.VISIBLE);
		toFriendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, FindFriActivity.class));
			}
		});
		Button backImage = (Button) findViewById(R.id.back_btn);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	/**
	 * 添加 A->Z 索引列表
	 */
	private void addFragment() {
		//开始一个事进行管理
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //创建一个fragment的对象
        Fragment newFragment = SelectIndexFragment.newInstance(adapter.getStrArray(),isFromFri);
        // Replaces whatever is in the index container, so calling this again does not stack
        // fragments; commitAllowingStateLoss lets the commit go through even after the state has
        // been saved.
        ft.replace(R.id.index_listview,newFragment);
        //提交fragmentTransaction对象
        ft.commitAllowingStateLoss();
        
    }
	
	/**
	 * Order matters here: the adapter must exist before addFragment reads its letter array, and
	 * isFromFri must be set before addFragment passes it on.
	 */
	private void initListView() {
		int width40 = DisplayUtil.dip2px(mContext, 40);
		adapter = new UserListAdapter(mContext) {
			@Override
			public void ResetFragment(){
				// Pushes the adapter's current letter array into the index fragment through its
				// static setter, so the A to Z strip follows each reload of the list.
				SelectIndexFragment.SetStrArry(adapter.getStrArray());
				LogUtil.v(TAG,"----------getstrarray="+adapter.getStrArray().length);
			};
		
		};
		mIndexLetter = (LinearLayout) findViewById(R.id.index_listview);
		mListView = (ListView)findViewById(R.id.listview);
		if ("friend".equals(mFrom)) {
			// The header is added before setAdapter because older platform versions throw if a
			// header is added after the adapter is set.
			mListView.addHeaderView(initContactBarHeader());
			
			// The index strip is 40dp wide and full height, with a 40dp top margin and aligned
			// right; at a density of 2.0 both values are 80px.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width40, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, width40, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mIndexLetter.setLayoutParams(lp);
			isFromFri=true;
			}
		
		mListView.setAdapter(adapter);
						 
		//ListView点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Headers take list positions, so position is shifted by their count: with the
				// contact header, a tap at position 1 gives pos 0, and a tap on the header gives
				// -1 and is ignored.
				int count = mListView.getHeaderViewsCount();
				int pos = position - count;
				if(pos>=0)
				{
					// The branches are checked in priority order: order list, then circle or
					// dynamic bean, then web info, then plain chat. A non-null list of any size
					// other than six leaves the tap with no effect.
					if(mShareFriInfoList!=null){ //这里分享赠送预订到联系人
						if (mShareFriInfoList.size()==6) {
							shareOrderydsFri(mShareFriInfoList, pos);

						}
					}else if(mHeadBean!=null ||mdynamicbean!=null){//这里是分享圈子到联系人
						shareToydsFri(pos);
					}else if(mShareWebInfo!=null) {
						shareToydsFri(pos);//这里分享网页到联系人
					}else { //跳进去私聊界面
					int uid = 0;
						FriendChatBean bean = adapter.getItem(pos);
						if (UserSessionManager.isLogin()) {
							uid = UserSessionManager.getUserID(SystemConst.appContext);
						}
						// Tapping your own row opens your profile page instead of a chat with
						// yourself.
						if(bean.UID==uid){
							Intent intent = new Intent(mContext, DetailInfoActivity.class);
							startActivity(intent);
						
					}else {
						LogUtil.i(TAG, "bean.uid = "+bean.UID);
						// Clears the unread count shown on the row before the chat opens.
						adapter.getItem(pos).ChatCount = 0;
						adapter.notifyDataSetChanged();
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("ID", bean.UID);
						intent.putExtra("Icon", bean.IconPicUrl);
						// A remark name, when set, is shown in place of the friend's nickname.
						if(StringUtil.isEmpty(bean.RemarkName)){
							intent.putExtra("NickName", bean.Nickname);
						}else{
							intent.putExtra("NickName", bean.RemarkName);
						}
						intent.putExtra("isFriend", true);
						mContext.startActivity(intent);
					}
					}
				}
			}
		});

		addFragment();
		checkLoadAndGetData();

	}
	
	private void checkLoadAndGetData() {
		  //获取之前拉取列表状态，正在拉取则提示"好友列表加载中……"
        boolean isLoadList = SharePrefs.get(SystemConst.appContext, "key_is_get_friend_list", false);
        // The flag is a persisted marker that a friend-list fetch is under way; while it is set,
        // only the waiting view is shown and no second request is started.
        if(isLoadList){
            WaitingView.show(mContext, "好友列表加载中...");

        }else{
            // The adapter is cleared before the request so the reload does not append to old rows.
            adapter.clear();
            adapter.doRequest();
        }
	}
	
	 private View initContactBarHeader() {
	        View view = LayoutInflater.from(mContext).inflate(R.layout.friend_contact_header,null);
	        RelativeLayout ILikeRly = (RelativeLayout) view.findViewById(R.id.i_like_person_rly);
	        RelativeLayout LikeMeRly = (RelativeLayout) view.findViewById(R.id.like_me_rly);
	        RelativeLayout MyAttentionRly = (RelativeLayout) view.findViewById(R.id.my_attention_shop_rly);

	        ILikeRly.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(mContext, FriendLikeListActivity.class);
	                // ActionType 0 and 1 open the same list screen in its two modes.
	                intent.putExtra("ActionType", 0);
	                startActivity(intent);
	            }
	        });

	        LikeMeRly.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(mContext, FriendLikeListActivity.class);
	                intent.putExtra("ActionType", 1);
	                startActivity(intent);
	            }
	        });

	        MyAttentionRly.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                Intent intent = new Intent(mContext, AttentionActivity.class);
	                startActivity(intent);

	            }
	        });
	        // The search box lives inside this header, so it is only shown in friend mode.
	        initHeader(view);
	        return view;
	    }
	  
	  private void initHeader(View view){
	    final EditText mSearchContent = (EditText) view.findViewById(R.id.search);
		final	LinearLayout searchLy = (LinearLayout)view.findViewById(R.id.fri_contact_search_ly);
		final   Button searchbtn = (Button) view.findViewById(R.id.sear_button);
		final Button cleanBtn = (Button) view.findViewById(R.id.clear_button);
		cleanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchContent.setText("");
				cleanBtn.setVisibility(View.INVISIBLE);

			}
		});
		mSearchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button is shown only when the field has focus and its trimmed text is
				// non-empty; text that is only spaces counts as empty.
				String eString = mSearchContent.getText().toString().trim();
				if(hasFocus && !StringUtil.isEmpty(eString)){
					cleanBtn.setVisibility(View.VISIBLE);

				}else{
					cleanBtn.setVisibility(View.INVISIBLE);
				}
			}


		});
		mSearchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String eString = mSearchContent.getText().toString().trim();
				// Non-empty trimmed text shows the clear and search buttons and drops the search
				// background; empty text reverses all three.
				if (!StringUtil.isEmpty(eString)) {
					cleanBtn.setVisibility(View.VISIBLE);
					searchLy.setBackgroundResource(R.color.transparent);
					searchbtn.setVisibility(View.VISIBLE);




				} else {
					cleanBtn.setVisibility(View.INVISIBLE);
					searchLy.setBackgroundResource(R.drawable.seach_address);
					searchbtn.setVisibility(View.INVISIBLE);


				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


			// This finds the same view as searchbtn above, by the same id.
			Button searchButton = (Button) view.findViewById(R.id.sear_button);
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriActivity.this,SearchSomeOneActivity.class);
					// The trimmed query goes in under "KEY".
					intent.putExtra("KEY",mSearchContent.getText().toString().trim());
					startActivity(intent);
				}
			});

	  
	  }
	
	/**
	 * 分享赠送预订给联系人
	 */
	public void shareOrderydsFri(ArrayList<String> shareInfoList,int pos)
	{
		// Builds the share from the six-entry list: entries 0 to 3 fill the title and content
		// text, entry 4 is appended to the product deep-link prefix, and entry 5 is the picture
		// URL. With entry 4 equal to "77", shareUrl ends in "/ProductID/77".
		title = "["+shareInfoList.get(2)+"]火爆预订中！";
		content = "["+shareInfoList.get(0)+"]仅售"+shareInfoList.get(1)+"元"+shareInfoList.get(2)+","+shareInfoList.get(3)+"期待您的到来！";
		shareUrl = "yedushichat://Goods/ProductID/"+ shareInfoList.get(4);
		SharePic = shareInfoList.get(5);
		mpos = pos;
		View view = View.inflate(this, R.layout.share_yesfriend_dialog, null);
		final AlertDialog alertDialog = MMAlert.showAlert(this,view );
		Window window = alertDialog.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes(); 
		// Sets the dialog window to 80% opacity.
		lp.alpha = 0.80f;
		window.setAttributes(lp);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(title);
		ImageView productPic = (ImageView) view.findViewById(R.id.product_pic);
		imageLoader.displayImage(SharePic,productPic,options_nopic);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		contentTv.setText(content);
		final EditText sayToFriEt = (EditText) view.findViewById(R.id.what_say_et);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_share_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		Button sureBtn = (Button) view.findViewById(R.id.sure_share_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sayToFri = sayToFriEt.getText().toString();
				// true routes the result to the product path (postShareYdsFri) once the picture
				// has been saved.
				GetBitmap getBitmap = new GetBitmap(true);
				getBitmap.execute(SharePic);
				alertDialog.dismiss();
				WaitingView.show(mContext);
			}
		});
	}
	
	public void shareToydsFri(final int pos)
	{
		LogUtil.e("circletype", circletype+"");
		// Each source fills the fields only when its bean is present and circletype matches. When
		// no branch matches, the fields keep the values left by earlier calls.
		if (mHeadBean != null && circletype == 1) {
			title = mHeadBean.QName;
			content = mHeadBean.Remark;
			shareUrl = "yedushichat://QuanZi/QuanID/" + mHeadBean.ID;

			SharePic = mHeadBean.PicUrl;
		}
		if (mdynamicbean !=null && circletype == 2) {
            title = "分享了一条动态";
			content = mdynamicbean.Msg+"";
			shareUrl = "yedushichat://QuanZi/TopicID/" +mdynamicbean.ID;
			SharePic = Dynamicpicurl;
		}
		if(mShareWebInfo!=null && circletype==3)
		{
			// The web array is read as url [0], title [1], picture [2] and content [3].
			title = mShareWebInfo[1];
			content = mShareWebInfo[3]; 
			shareUrl = mShareWebInfo[0];
			SharePic = mShareWebInfo[2];
		}
		mpos = pos;
		View view = View.inflate(this, R.layout.share_yesfriend_dialog, null);
		final AlertDialog alertDialog = MMAlert.showAlert(this,view );
		Window window = alertDialog.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.alpha = 0.80f;
		window.setAttributes(lp);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(title);
		ImageView productPic = (ImageView) view.findViewById(R.id.product_pic);
		imageLoader.displayImage(SharePic,productPic,options_nopic);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		contentTv.setText(content);
		final EditText sayToFriEt = (EditText) view.findViewById(R.id.what_say_et);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_share_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		Button sureBtn = (Button) view.findViewById(R.id.sure_share_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WaitingView.show(FriActivity.this);
				sayToFri = sayToFriEt.getText().toString();
				// false routes the result to postShareCircleFri.
				GetBitmap getBitmap = new GetBitmap(false);
				getBitmap.execute(SharePic);
				alertDialog.dismiss();
				
			}
		});
	}
	
	/**
	 * Downloads the share picture off the UI thread, then saves it to a file and posts the share
	 * on the UI thread; IsYd picks which of the two post methods is used.
	 */
	class GetBitmap extends AsyncTask<String, Integer, Bitmap>{
		boolean IsYd=false;
		public GetBitmap(boolean IsYds)
		{
			IsYd = IsYds;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = BitmapLoadHelper.downloadImage(params[0]);
			LogUtil.i(TAG, "----------params[0]"+params[0]);
			return bmp;
		}
		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			// When the download fails, the app logo is saved instead, and SharePic becomes
			// "nopic", so the message built later carries "nopic" as its picture field.
			if(bmp==null)
			{
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
			SharePic = "nopic";
			}
			// The saved file path, not the original URL, is what is uploaded with the share.
			String savePath = SaveImgFileUtils.saveBitmap(bmp, "share_pic");
			if(IsYd)
				postShareYdsFri(adapter.getItem(mpos).UID,title,content,shareUrl,savePath,mpos);
			else
			{
				if(adapter.getItem(mpos) !=null ){
					// The circle path checks the row for null first; the product path does not.
					postShareCircleFri(adapter.getItem(mpos).UID,title,content,shareUrl,savePath,mpos);

				}
			 }
				
			
			
		}
		
	}
	
	/**
	 * 分享预订给联系人时调用接口，并把传过来的一个用户ID作为参数传进去
	 */
	private void postShareYdsFri(final int friendId,String title, String content, String shareUrl, String bmp,final int pos)
	{
		ShareProduct2FriendFetch mFetcher = new ShareProduct2FriendFetch();
		// The uploaded picture is passed as a saved file path, which GetBitmap produces.
		mFetcher.addParams(friendId,title, content, shareUrl, bmp);
		mFetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					FriendChatBean bean = adapter.getItem(pos);
					
					LogUtil.i(TAG, "postShareYdsFri bean.uid = "+bean.UID);
			
					//插入一条分享聊天记录
					ChatToSingleUserTable.insert(SystemConst.appContext, friendBean2MsgBean(bean,MSGTYPE14)); 
					// With typed text, sendChatText sends it, hides the waiting view and opens the
					// chat; without it, this branch records the recent contact and opens the chat
					// itself.
					if(!StringUtil.isEmpty(sayToFri)){
						//发送一条文本聊天
						 sendChatText(friendBean2MsgBean(bean,MSGTYPE1));
					}else{
						MsgBean msgbean = friendBean2MsgBean(bean,MSGTYPE14);
						// Swaps the direction of the builder's result, so the recent-contact row
						// stores your own id as ToUID and the friend as FromUID.
						msgbean.ToUID =SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
						msgbean.FromUID = bean.UID;
						// 插入最近联系人列表
						UserRecentlyContantTable.InsertOrUpdate(SystemConst.appContext, msgbean);
						// Tells listeners that the recent-contact list has changed.
						SystemConst.appContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("ID", bean.UID);
						intent.putExtra("Icon", bean.IconPicUrl);
						intent.putExtra("NickName", bean.Nickname);
						intent.putExtra("isFriend", true);
						mContext.startActivity(intent);
						LogUtil.e(TAG, "插入消息 postShareYdsFri ");
					}
					adapter.getItem(pos).ChatCount = 0;
					adapter.notifyDataSetChanged();
					LogUtil.i(TAG, "-----分享成功----------------");
					
				} else {
					WaitingView.hide();
					// On failure the waiting view is hidden and the server's error text is shown;
					// no local record is written.
					ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}
			
					
					
					
			}
		});
	}
	private void postShareCircleFri(final int friendId,String title, String content, String shareUrl, String bmpPath,int pos)
	{// 分享动态，话题用这里    
		SendShareFetch fetch = new  SendShareFetch();
		
		if(mHeadBean!=null){
			// Sends a separate share notice: type 2 with the circle id, or type 1 with the dynamic
			// id. The replies are read but not acted on.
			fetch.setParams(2, mHeadBean.ID, title);
			fetch.request(new Handler() {
				public void handleMessage(Message msg) {
					int what = msg.what;
				
				}

			});
		}
		if(mdynamicbean !=null){
			fetch.setParams(1, mdynamicbean.ID, title);
			fetch.request(new Handler() {
				public void handleMessage(Message msg) {
					int what = msg.what;
				
				}

			});
		}
		ShareProduct2FriendFetch mFetcher = new ShareProduct2FriendFetch();
		mFetcher.addParams(friendId, title, content, shareUrl, bmpPath);
		mFetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					WaitingView.hide();
					 // The friend is looked up again in the local user table by id, not taken from
					 // the adapter.
					 FriendChatBean bean = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(friendId));
					 LogUtil.i(TAG, "bean.uid = "+bean.UID);
					//插入一条分享聊天记录
					ChatToSingleUserTable.insert(SystemConst.appContext, friendBean3MsgBean(bean,MSGTYPE14,false)); 
					UserRecentlyContantTable.InsertOrUpdate(SystemConst.appContext, friendBean3MsgBean(bean,MSGTYPE14,true));
					if(!StringUtil.isEmpty(sayToFri)){
						//发送一条文本聊天
						 sendChatText(friendBean3MsgBean(bean,MSGTYPE1,false));
					}else{
						MsgBean msgbean = friendBean3MsgBean(bean,MSGTYPE14,true);
						msgbean.ToUID =SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
						msgbean.FromUID =bean.UID;
						// 插入最近联系人列表
						UserRecentlyContantTable.InsertOrUpdate(SystemConst.appContext, msgbean);
						SystemConst.appContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("ID", bean.UID);
						intent.putExtra("Icon", bean.IconPicUrl);
						intent.putExtra("NickName", bean.Nickname);
						intent.putExtra("isFriend", true);
						mContext.startActivity(intent);
					}
					// Finishes this screen after a successful share, so going back from the chat
					// does not return here.
					finish();
					

				} else {
					WaitingView.hide();
					ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}
			
					
					
					
			}
		});
		// Runs right after the request is issued, before any reply arrives.
		LogUtil.i(TAG, "-----分享成功----------------");
	}
	
	/**
	 * 剥离出FriendBean写进MsgBean 便于插入最近联系人
	 */
	public MsgBean friendBean2MsgBean(FriendChatBean friBean,int flag) {
		MsgBean msgbean = new MsgBean();
		msgbean.ToUID = friBean.UID;
		msgbean.FromUID =SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		if(!StringUtil.isEmpty(friBean.RemarkName)){
			msgbean.Nickname = friBean.RemarkName;
		}else{
			msgbean.Nickname = friBean.Nickname;
		}
		msgbean.IconPicUrl = friBean.IconPicUrl;
		msgbean.Age =friBean.Age;
		msgbean.Sex = friBean.Sex;
		msgbean.read=true;
		msgbean.isSend = 0;
		if(flag==MSGTYPE14){
			//分享
			if(circletype!=3){  //分享套餐
            	msgbean.Msg = "分享套餐";
            }
            msgbean.MsgType = 14;
            msgbean.CreateDate = TimeUtil.getCurrentTime();
			
			String extDate = title+"__;"+content+"__;"+shareUrl+"__;"+SharePic;
			msgbean.ExtensionsData = extDate;
		}else if(flag==MSGTYPE1){
			//text
			msgbean.MsgType = 1;
			msgbean.Msg = sayToFri;
			msgbean.CreateDate = TimeUtil.getCurrentTime();
		}
		return msgbean;
	}
	
	
	/**
	 * Same as friendBean2MsgBean, except that IsMyChat true reverses the direction (you as ToUID,
	 * the friend as FromUID), and the preview text follows circletype: 1 and 2 get fixed texts,
	 * while other values leave Msg unset.
	 */
	public MsgBean friendBean3MsgBean(FriendChatBean friBean,int flag,boolean IsMyChat) {
		MsgBean msgbean = new MsgBean();
		if(IsMyChat){
			msgbean.ToUID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
			msgbean.FromUID = friBean.UID;
		}else{
			msgbean.ToUID = friBean.UID;
			msgbean.FromUID =SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		}
		if(!StringUtil.isEmpty(friBean.RemarkName)){
			msgbean.Nickname = friBean.RemarkName;
		}else{
			msgbean.Nickname = friBean.Nickname;
		}
		msgbean.IconPicUrl = friBean.IconPicUrl;
		msgbean.Age =friBean.Age;
		msgbean.Sex = friBean.Sex;
		msgbean.read=true;
		msgbean.isSend = 0;
		if(flag==MSGTYPE14){
			//分享
			if(circletype==1){  //分享话题
            	msgbean.Msg = "分享话题";
            }else if(circletype==2){
            	msgbean.Msg ="分享动态";
            }
            msgbean.MsgType = 14;
            msgbean.CreateDate = TimeUtil.getCurrentTime();
			
			String extDate = title+"__;"+content+"__;"+shareUrl+"__;"+SharePic;
			msgbean.ExtensionsData = extDate;
		}else if(flag==MSGTYPE1){
			//text
			msgbean.MsgType = 1;
			msgbean.Msg = sayToFri;
			msgbean.CreateDate = TimeUtil.getCurrentTime();
		}
		return msgbean;
	}
	
	private void sendChatText(final MsgBean bean){
		// Uses the shared fetch field; the bean it returns carries the CreateDate that is used as
		// the key when the send status is updated below.
		final MsgBean mBean =	fetch.setParams(bean.ToUID, sayToFri, bean.Nickname, bean.IconPicUrl, null, 0d, 0d, 1, false,bean.Age,bean.Sex);
		fetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					LogUtil.i(TAG, "------发送文本   what = 0");
					// Status 0 marks the record as sent and 2 as failed. The chat screen opens in
					// both cases.
					ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 0, mBean);// 会话状态设置为发送成功

				} else {
					ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 2, mBean);
				}
				//跳转
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("ID", bean.ToUID);
				intent.putExtra("Icon", bean.IconPicUrl);
				intent.putExtra("NickName", bean.Nickname);
				intent.putExtra("isFriend", true);
				mContext.startActivity(intent);
			};
		});
	}
	
	/**
	 * A single instance shared by every call to sendChatText.
	 */
	SendMsgFetch fetch = new SendMsgFetch();
	 
	@Override
	protected void onStart() {
		myFlag = 1;
		IntentFilter mInfilter = new IntentFilter();
		mInfilter.addAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT");
		mInfilter.addAction("WACO.CITYLIFE.HI.FRIEND.NEWLIST");
		// The receiver is registered in onStart but unregistered only in onDestroy, so only the
		// first onStart registers it.
		if (!mReceiverRegistered) {
			// The receiver listens for new-chat and friend-list-refresh actions.
			registerReceiver(receiver, mInfilter);
			mReceiverRegistered = true;
		}
		super.onStart();
		
	}
	/**
	 * Keeps onStart from registering the same receiver twice, since unregistering happens only in
	 * onDestroy.
	 */
	private boolean mReceiverRegistered = false;
	
	
	@Override
	public void onResume(){
		super.onResume();
		if(adapter!=null){
			// Resyncs the letter index and refreshes the rows, which may have changed while
			// another screen was shown.
			SelectIndexFragment.SetStrArry(adapter.getStrArray());
			myFlag = 1;
			m_NotificationManager.cancel(R.id.about);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onPause(){
		myFlag = 0;
		super.onPause();
	}
	@Override
	public void onDestroy() {
		myFlag =0;
		super.onDestroy();
		// Releases the adapter's resources after the superclass has torn down the activity.
		adapter.AutoRelease();
		System.gc();
		unregisterReceiver(receiver);
	}
	@Override
	protected void onStop() {
		myFlag = 0;
		super.onStop();
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String mAction = intent.getAction();
	        if(mAction.equals("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT")) {
	        }
	        if(mAction.equals("WACO.CITYLIFE.HI.FRIEND.NEWLIST")){
	        	// A refreshed friend list stores sort mode 1 and then reloads the list without
	        	// clearing it first.
	        	SharePrefs.set(mContext, "key_frilist_sort", 1);
	        	adapter.doRequest();
	        	LogUtil.v("", "哈哈哈哈哈 我收到了");
	        	
	        }
	    }
	};


}
