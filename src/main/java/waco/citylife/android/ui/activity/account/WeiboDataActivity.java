/*
 * Shows a Sina Weibo profile header and a list of posts for either the current user or the user
 * whose id arrives as ToUID. onCreate reads the extras, starts getWeiboData and then builds the
 * list and header in initData. getWeiboData finds the uid and token, and getSelfWeibo creates
 * WeiboDataAdapter, posts message 1 to start the list, and asks SinaWeiboInfoUtil for the profile.
 * On success it parses the JSON into fields and posts message 2, which fills the header. Both
 * messages go through mHandler and run only after onCreate returns, by which time initData has
 * created list and holder.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetWeiboAccountFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboInfoUtil;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

public class WeiboDataActivity extends BaseActivity {

	String followersCount = "";
	String friends_count = "";
	String statuses_count = "";
	/**
	 * 0, which is also the default when the extra is missing, selects the current user's own bound
	 * account.
	 */
	Long ToUID;
	/**
	 * 1 when the profile gender field is "1", otherwise 2; it picks the sex icon.
	 */
	int mSex = 1;
	ListView list;
	View v;
	DataHolder holder;
	WeiboDataAdapter mAdapter;
	protected Button backBtn;
	/**
	 * Side length of the square avatar.
	 */
	int width = 0;
	String mAdd; // 位置
	String mSign;// 个性签名
	String sinaUrl;// 跳转链接
	String nickName;
	String IconUrl;// 头像
	/**
	 * Passed on to WeiboDataAdapter.
	 */
	boolean isSelf = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.weibo_data_page);
		initTitle("微博");
		ToUID = this.getIntent().getLongExtra("ToUID", 0);
		isSelf = this.getIntent().getBooleanExtra("Self", true);
		LogUtil.v(TAG,"WeiBoUID:"+ToUID);	
		getWeiboData();//获取自己或他人的微博资料
		initData();
		
	}
	protected void initData() {
		int diswidth = DisplayUtil.getwidth(this);
		// Example: a 1080-pixel-wide screen gives (1080 - 50) / 4 = 257 pixels.
		width = (diswidth - 50)/4;
 	    backBtn = (Button) this.findViewById(R.id.back_image);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		list = (ListView) findViewById(R.id.list);
		list.setDivider(getResources().getDrawable(R.drawable.list_hr));
		// initHeader ignores its argument and returns a newly inflated header.
		v = initHeader(v);
        list.addHeaderView(v);

	}
	protected void initDataList(){
		//初始化listview,设置footview
		mAdapter.initListView(list);
		
		//刷新数据
		mAdapter.request();
	}
	protected View initHeader(View v) {
		
 	    v= LayoutInflater.from(mContext).inflate(R.layout.weibo_data_page_header, null);
		holder = new DataHolder();
		holder.mIcon = (ImageView) v.findViewById(R.id.head);
		holder.mSexIcon = (ImageView) v.findViewById(R.id.sex);
		holder.mNickName = (TextView) v.findViewById(R.id.nickname);
		holder.mLocation = (TextView) v.findViewById(R.id.city_location);	
		holder.mWFuns = (TextView) v.findViewById(R.id.weibo_funs);
		holder.mWAttention = (TextView) v.findViewById(R.id.weibo_attention);
		holder.mWCounts = (TextView) v.findViewById(R.id.weibo_counts);
		holder.mDescription = (TextView) v.findViewById(R.id.sign);
		holder.toMoreWeibo = (Button) v.findViewById(R.id.to_more_weibo);
		holder.mIcon.getLayoutParams().height = width;
		holder.mIcon.getLayoutParams().width = width;
		return v;
	}
	protected void initDataHolder(){	
		// The nickname is only replaced when the profile supplied one. A missing location shows a
		// fixed fallback text.
		if(nickName != null)
			holder.mNickName.setText(nickName);
		holder.mWFuns.setText(followersCount);
		holder.mWAttention.setText(friends_count);
		holder.mWCounts.setText(statuses_count);
		holder.mDescription.setText(""+mSign);
		if(mAdd != null)
			holder.mLocation.setText(""+mAdd);
		else
			holder.mLocation.setText("未知区域");
		if(mSex==1)
			holder.mSexIcon.setImageResource(R.drawable.boy);
		else
		     holder.mSexIcon.setImageResource(R.drawable.girl);
		holder.mIcon.setPadding(3, 3, 3, 3);
		imageLoader.displayImage(IconUrl, holder.mIcon,options_head);
	    holder.toMoreWeibo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,WebViewActivity.class);
				// profile_url from the profile JSON is appended to the weibo.com address for the
				// web view.
				it.putExtra("mUrl", "http://weibo.com/"+sinaUrl);
				it.putExtra("Title", "更多微博");
				startActivity(it);
	            }
		    });
	}
	class DataHolder{
		ImageView mIcon;
		ImageView mSexIcon;
		TextView mNickName,mLocation,mWFuns,mWAttention,mWCounts,mDescription;
		Button toMoreWeibo;
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1 starts the post list and 2 fills the header from the parsed profile.
			if (msg.what == 1) {
				initDataList();
			}
			if (msg.what == 2) {
				initDataHolder();		
			}
		}

	};
	private void getWeiboData(){
		// Own profile: the account list is fetched and the first account with AccountType 1 is
		// used; if none matches, nothing loads.
		if(ToUID==0)
		{
		final GetWeiboAccountFetch wAccountFetch = new GetWeiboAccountFetch();
		wAccountFetch.request(new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 0)
				{
					int count = wAccountFetch.getBeanList().size();
					for(int i = 0;i<count;i++)
					{
						SinaWeiboBean mBean =  wAccountFetch.getBeanList().get(i);
						if(mBean.AccountType ==1)
						{
							getSelfWeibo(mBean.AccessToken, String.valueOf(mBean.ExpiresIn),mBean.weiboUID, mBean.AccountType);
							break;
						}
					}
				}
			}
		});
		}	
		else
		{
			LogUtil.v("WeiboDataActivity", "ToUID :" + ToUID);
			// Another user's profile loads only when the current user has a bound Sina Weibo
			// account, whose token is used for the request.
			if (UserSessionManager.hasBindSinaWeibo()) {
				getSelfWeibo(UserSessionManager.WeiboBean.AccessToken,UserSessionManager.WeiboBean.ExpiresIn,String.valueOf(ToUID),1);
			}
		}
	}
	protected void getSelfWeibo(String Token, String expiresIn,String weiboUID,int type) {
		// Only type 1 accounts with a non-empty uid are loaded.
		if (!StringUtil.isEmpty(weiboUID)&&type==1) {
			Long mWeiboUID = Long.parseLong(weiboUID);
			LogUtil.v("WeiboDataActivity", " getSomeOneWeibo:  "+weiboUID);
			mAdapter = new  WeiboDataAdapter(mContext,mWeiboUID,isSelf);
			
			// The post list request is started before the profile call, so the list can load even
			// if the profile fails.
			final Message toHandleMsg = mHandler.obtainMessage();
			toHandleMsg.what = 1;
			mHandler.sendMessage(toHandleMsg);
			
			SinaWeiboInfoUtil util = new SinaWeiboInfoUtil(){

				@Override
				public void AfterSuccess(String stream) {
					try {
						JSONObject object = new JSONObject(stream);
						followersCount = object.getString("followers_count");
						friends_count = object.getString("friends_count");
						statuses_count = object.getString("statuses_count");
						sinaUrl = object.getString("profile_url");
						nickName = object.getString("screen_name");
						IconUrl = object.getString("profile_image_url");
						mAdd = object.getString("location");
						mSign = object.getString("description");
						// Any gender value other than "1" is treated as 2.
						if(object.getString("gender").equals("1")){
							mSex = 1;
						}else
							mSex = 2;
						LogUtil.v("sinaUrl", ""+sinaUrl);
						Message toHandleMsg = mHandler.obtainMessage();
						toHandleMsg.what = 2;
						mHandler.sendMessage(toHandleMsg);
						LogUtil.v("followers_count",stream.toString());
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void AfterFailed() {
					super.AfterFailed();
				}
			};
			util.getWeiboInfo(this, mWeiboUID);

		}
	}
}
