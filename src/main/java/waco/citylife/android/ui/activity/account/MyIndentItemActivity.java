/*
 * Shows the account menu of orders, cash, favourites, Alipay account and bank card, and loads the
 * user's financial info to decide where some rows lead. The fetched info is read from the session
 * manager into mBean, reloaded from there on each resume, and removed from the session when the
 * screen is destroyed. The order and favourites rows open web pages, while the cash, Alipay and
 * bank card rows open native screens and pass mBean as a string in the "info" extra.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.hi.R;

public class MyIndentItemActivity extends BaseActivity  {
	/**
	 * Starts as an empty bean so taps before the fetch ends still work; until the fetch fills it,
	 * the Alipay and bank card rows lead to the add-account screens.
	 */
	UserFinacialInfoBean mBean = new UserFinacialInfoBean();
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_indent_page);
		initTitle("我的订单");
		initViews();
		getFinacialInfo();
	 }
	
	private void getFinacialInfo(){
		WaitingView.show(mContext);
		GetUserFinacialInfoFetch mFetcher = new GetUserFinacialInfoFetch();
		mFetcher.setParams();
		mFetcher.request(new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 0){
					mBean = UserSessionManager.getUserFinacialInfoBean();
				}
				// The waiting view is hidden on both success and failure; on failure mBean keeps
				// its previous value.
				WaitingView.hide();
			}
		});
	}
	
	    private void initViews(){
        Button backBtn = (Button)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        RelativeLayout allIndent = (RelativeLayout)findViewById(R.id.all_indent_ly);
        allIndent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开webview
				OrderConst.startWebview(mContext, "全部订单", OrderConst.getAllMyOrder(UserSessionManager.getUserID(mContext)));
			}
		});
        RelativeLayout myMoney =(RelativeLayout) findViewById(R.id.my_money_ly);
        myMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动我的现金activity
				Intent intent = new Intent(mContext, MyMoneyActivity.class);
				intent.putExtra("info", mBean.toString());
				startActivity(intent);
			}
		});
        RelativeLayout mycollection = (RelativeLayout)findViewById(R.id.mycollection);
        mycollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开webview
				OrderConst.startWebview(mContext, "我的收藏", OrderConst.getMyStoreUrl(UserSessionManager.getSessionID()));
			}
		});
        RelativeLayout myAlipay = (RelativeLayout)findViewById(R.id.my_ali_ly);
        myAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否有支付宝账户
				if(!StringUtil.isEmpty(mBean.AliAccount)){
					Intent intent = new Intent(mContext, MyAliActivity.class);
					intent.putExtra("info", mBean.toString());
					startActivity(intent);
				}else {
					startActivity(new Intent(mContext, AddMyAliAccountActivity.class));
				}
			}
		});
        RelativeLayout myBankcard = (RelativeLayout)findViewById(R.id.my_bankcard_ly);
        myBankcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBean!=null){
					//判断是否有银行卡
					if(!StringUtil.isEmpty(mBean.BankCard)){
						Intent intent = new Intent(mContext, MyBankcardActivity.class);
						intent.putExtra("info", mBean.toString());
						startActivity(intent);
					}else {
						startActivity(new Intent(mContext, AddMyBankcardActivity.class));
					}
				}
			}
		});
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Reloads the bean from the session each time the screen returns, keeping the current bean
		// when the session holds none.
		if(UserSessionManager.getUserFinacialInfoBean()!=null){
			mBean = UserSessionManager.getUserFinacialInfoBean();
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy");
        // Removes the financial info held in the session once this screen is destroyed.
        UserSessionManager.cleanFinacialInfo();
    }
}
