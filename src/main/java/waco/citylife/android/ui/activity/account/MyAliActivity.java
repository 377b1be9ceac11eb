/*
 * Shows the user's bound Ali account and lets them modify or unbind it. The account comes from the
 * "info" string extra, parsed by UserFinacialInfoBean.getBean. Tapping the account row opens a
 * two-item chooser. Both choices require a phone number in UserSessionManager.UserInfo; without
 * one, the user is prompted to bind a phone instead. Both choices then launch
 * AddMyAliAccountActivity with the bean's toString form and an ActionFlag of 2 or 3. On result
 * 1000, a modify reloads the bean from the session and redraws, while an unbind closes this
 * screen.
 */
package waco.citylife.android.ui.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.hi.R;

public class MyAliActivity extends BaseActivity{ 
	
	UserFinacialInfoBean mBean = new UserFinacialInfoBean();
	/**
	 * Result code the launched screen must return for either request to be acted on. Any other
	 * code only gets logged.
	 */
	private final int success_work_action=1000;

	private final int modify_ali_requestCode=2; // 修改支付宝信息返回
	private final int cancel_ali_requestCode=3; // 解绑支付宝返回
	
	/**
	 * Chooser labels by index: 0 is modify and 1 is unbind, matching the switch cases in
	 * MoreActionChoose, so their order must not change.
	 */
	final String[] mStr ={"修改支付宝信息","解绑"};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_aliaccount_page);
		initTitle("我的支付宝");
		String info = getIntent().getStringExtra("info"); 
		// With a missing or empty extra, mBean stays the default-constructed bean and initViews
		// still runs on its default fields.
		if (!StringUtil.isEmpty(info)) 
			mBean=UserFinacialInfoBean.getBean(info); 
		initViews();
	}
	
	
	/**
	 * Also called again after a successful modify. setOnClickListener replaces the earlier
	 * listeners, so repeated calls do not stack handlers.
	 */
	private void initViews(){ 
		Button backBtn=(Button)findViewById(R.id.back_btn); 
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView my_ali_info_tx=(TextView)findViewById(R.id.my_ali_info_tx);
		LinearLayout account_ly=(LinearLayout)findViewById(R.id.account_ly);
		ImageView icon=(ImageView)findViewById(R.id.icon);
		
		// For example, account "x" and name "y" show as "x(y)". A null field is concatenated as
		// the text "null".
		my_ali_info_tx.setText(mBean.AliAccount+"("+mBean.AliName+")");
		
		//点击修改按钮
		account_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreActionChoose();
			}
		});
	}
	
	//***本地小弹出窗口***
	private void MoreActionChoose(){
		MMAlert.showAlert(mContext, "选择操作", mStr, null, new MMAlert.OnAlertSelectId() {		
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {													
				case 0://修改信息
					// Modify is silently ignored when no account is set, but unbind has no such
					// check.
					if (StringUtil.isEmpty(mBean.AliAccount))
						break;
					
					if (StringUtil.isEmpty(UserSessionManager.UserInfo.Tel))
					{
						ShowBindTelAlert();
						break;
					} 
												
					Intent intent=new Intent( mContext, AddMyAliAccountActivity.class);
					intent.putExtra("info", mBean.toString());
					// ActionFlag 2 pairs with request code 2 here, and flag 3 pairs with request
					// code 3 below.
					intent.putExtra("ActionFlag", 2);
					startActivityForResult(intent, modify_ali_requestCode); 
					
					break;
				case 1:
					if (StringUtil.isEmpty(UserSessionManager.UserInfo.Tel))
					{
						ShowBindTelAlert();
						break;
					}		
					
					//解绑操作
					Intent intent2=new Intent( mContext, AddMyAliAccountActivity.class);
					intent2.putExtra("info", mBean.toString());
					intent2.putExtra("ActionFlag", 3);
					startActivityForResult(intent2, cancel_ali_requestCode); 
					break; 		
				default:
					break;
				} 
			}
		}, 0, -1000);									
	}
	
	private void ShowBindTelAlert(){
		MMAlert.showAlertInfo(mContext,"绑定手机", "您还没绑定手机，请先绑定手机。","马上绑定",
				new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {	 
			// Started without a result callback, so after binding a phone the user must pick the
			// action again.
			Intent intent=new Intent(mContext, BindTelphoneActivity.class);
			startActivity(intent);
			dialog.dismiss();
		}
	}, "取消", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		LogUtil.v(TAG, "requestCode:"+requestCode+"  ,resultCode:"+resultCode);
		if (requestCode ==modify_ali_requestCode && resultCode ==success_work_action) {    
			LogUtil.v(TAG, "修改数据成功。"); 
			// The updated bean is read from the session manager; the returned Intent data is never
			// read.
			mBean=UserSessionManager.getUserFinacialInfoBean();
			initViews();
		}
		if (requestCode ==cancel_ali_requestCode && resultCode ==success_work_action) {    
			LogUtil.v(TAG, "解绑成功。"); 
			// Closes the screen after an unbind, since there is no longer an account to show.
			finish();
		}
	}
}
