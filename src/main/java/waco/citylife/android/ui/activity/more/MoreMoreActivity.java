/*
 * Builds the "more" menu and sends each row to another screen, several of them chosen by whether
 * UserSessionManager reports a login. onCreate sets the layout and title, then initViews wires the
 * back button and five rows: capture, feedback, about, add shop and rating. The rating row first
 * tries the store page for this package. If that fails, it opens WebViewActivity with a
 * channel-specific address kept in the url field.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.fb.FeedbackAgent;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

public class MoreMoreActivity extends BaseActivity {

	/**
	 * 反馈，关于，添加商铺
	 * */
	RelativeLayout feedback;
	RelativeLayout about;
	RelativeLayout addShop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_more_page);
		
		initTitle("更多");
		
		initViews();
	}
	
	private void initViews() {
		
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		feedback = (RelativeLayout) findViewById(R.id.feedback_ly);
		about = (RelativeLayout) findViewById(R.id.about_ly);
		addShop = (RelativeLayout) findViewById(R.id.add_shop_ly);
		// The capture row opens CaptureActivity whether or not the user is logged in.
		RelativeLayout captureRly = (RelativeLayout) findViewById(R.id.captrue_ly);
		captureRly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 意见反馈
		 * */
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Logged-out users get the FeedbackAgent library's own feedback screen; logged-in
				// users open a chat with the fixed ID and nickname below.
				if(UserSessionManager.isLogin() == false){
					FeedbackAgent agent = new FeedbackAgent(mContext);
			        agent.startFeedbackActivity();
			     }else
			     {
			    	 Intent intent = new Intent(mContext,ChatActivity.class);
			    	 intent.putExtra("ID", 10000);	// 小秘书ID
			    	 intent.putExtra("NickName", "夜都市小秘书");
			    	 startActivity(intent);;
			     }			
				
			}
		});
		
		/**
		 * 关于我们
		 * */
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AboutUsActivity.class);
				// SHOP_ID is a fixed value passed to AboutUsActivity.
				intent.putExtra("SHOP_ID", 1338);
				startActivity(intent);
			}
		});
		
		/**
		 * 添加商铺
		 * */
		
		addShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a shop needs a login. Otherwise the login screen opens, and the user has
				// to tap the row again after logging in.
				if(!UserSessionManager.isLogin()){
					Intent intent = new Intent(mContext,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,AddShopActivity.class);
					startActivity(intent);
				}
				
			}
		});
		RelativeLayout score = (RelativeLayout) findViewById(R.id.score);
		score.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rating also needs a login; a logged-out tap opens the login screen.
				if (UserSessionManager.isLogin()) {
					try {
						// A market: URI needs an installed app that can handle it. With none,
						// startActivity throws ActivityNotFoundException, and the catch block
						// opens the web fallback instead.
						Uri uri = Uri.parse("market://details?id="
								+ getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						// The channel string from SystemConst picks the store page, and an
						// unmatched channel falls through to the final default address. Each
						// branch overwrites the url field, so the chosen value stays there after
						// this tap.
						if(SystemConst.GetCHANNEL().equals("360Market"))
						url = "http://zhushou.360.cn/detail/index/soft_id/154590?recrefer=SE_D_夜都市";
						else if(SystemConst.GetCHANNEL().equals("AnMarket"))
						url =  "http://apk.hiapk.com/html/2013/10/1890553.html?module=256&info=HFn9kAJe";
						else if(SystemConst.GetCHANNEL().equals("AnZhiMarket"))
						url =  "http://www.anzhi.com/soft_1114513.html";	
						else if(SystemConst.GetCHANNEL().equals("YingYong"))
						url =  "http://www.appchina.com/app/waco.citylife.android";	
						else if(SystemConst.GetCHANNEL().equals("BeanMarket"))
						url =  "http://www.wandoujia.com/apps/waco.citylife.android";
						else if(SystemConst.GetCHANNEL().equals("Baidu"))
						url =  "http://as.baidu.com/a/item?docid=4484275&pre=web_am_se";
						else if(SystemConst.GetCHANNEL().equals("91Market"))
						url =  "http://apk.91.com/Soft/Android/waco.citylife.android-221.html";
						else if(SystemConst.GetCHANNEL().equals("Tencent"))
						url =  "http://android.myapp.com/android/appdetail.jsp?appid=743121&actiondetail=0&pageNo=1&clickpos=1&transactionid=1386734058917379&lmid=1022&softname=夜都市";
		     			else url = "http://app-home.example";
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("mUrl", url);
						intent.putExtra("Title", "评分");
						// The page address goes in the mUrl extra and the page title in the Title
						// extra of the WebViewActivity intent.
						mContext.startActivity(intent);
					}
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
	}
	/**
	 * Initial value only; the rating handler's catch block always assigns url before using it.
	 */
	String url = "http://zhushou.360.cn/detail/index/soft_id/154590?recrefer=SE_D_夜都市";
}
