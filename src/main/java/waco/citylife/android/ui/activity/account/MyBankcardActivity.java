/*
 * Shows the user's bound bank card, by bank type name and the last four card digits, and lets them
 * modify or unbind it. The card data comes from the "info" string extra, parsed by
 * UserFinacialInfoBean.getBean. Tapping the card row opens a two-item chooser. Both choices
 * require a phone number in UserSessionManager.UserInfo, or else they prompt the user to bind one.
 * They then launch AddMyBankcardActivity with the bean's toString form and ActionFlag 2 or 3. On
 * result 1000, a modify reloads the bean from the session and redraws, while an unbind closes the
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

public class MyBankcardActivity extends BaseActivity{ 
	
	UserFinacialInfoBean mBean = new UserFinacialInfoBean();
	/**
	 * Result code the launched screen must return for either request to be handled. Other codes
	 * are only logged.
	 */
	private final int success_work_action=1000;   
	private final int modify_card_requestCode=2; // 修改银行卡信息返回
	private final int cancel_card_requestCode=3; // 解绑银行卡返回
	 
	private boolean closeOnclick = false;
	private boolean isOpen = true;

	
	private float down_x, move_x, up_x;
	
	/**
	 * Index 0 is modify and index 1 is unbind, matching the switch cases in MoreActionChoose.
	 */
	final String[] mStr ={"修改银行卡信息","解绑"};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bankcard_page);
		initTitle("我的银行卡");
		String info = getIntent().getStringExtra("info"); 
		// initViews runs only when the extra is present. With a missing or empty extra, no text is
		// filled in and no listeners are set, including the one on the back button.
		if (!StringUtil.isEmpty(info)){ 
			mBean=UserFinacialInfoBean.getBean(info); 
			initViews();	
		}
	}
	
	
	/**
	 * Re-run after a successful modify. Listeners are replaced, not added, so repeated calls do
	 * not stack handlers.
	 */
	private void initViews(){ 
		Button backBtn=(Button)findViewById(R.id.back_btn); 
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView bank_info=(TextView)findViewById(R.id.bank_info);
		TextView my_bank_info_tx=(TextView)findViewById(R.id.my_bank_info_tx);
		LinearLayout account_ly=(LinearLayout)findViewById(R.id.account_ly);
		ImageView icon=(ImageView)findViewById(R.id.icon);
		Button delete_btn=(Button)findViewById(R.id.delete_btn);
		LinearLayout delete_ly=(LinearLayout)findViewById(R.id.delete_ly);
		LinearLayout animation_ly=(LinearLayout)findViewById(R.id.animation_ly); 
		
		bank_info.setText(mBean.BankTypeName);
		
			// 只显示卡号后四位
			int mBankCardLen=mBean.BankCard.length();
			// For example, "1234567890" has length 10, so substring(6, 10) gives "7890" and the
			// label shows "尾号7890". A card of four or fewer characters, such as "123", is shown
			// whole as "尾号123".
			if (mBankCardLen>4) {
				String newBankcard=mBean.BankCard.substring(mBankCardLen-4, mBankCardLen);
				my_bank_info_tx.setText("尾号"+newBankcard);
			} else          
				my_bank_info_tx.setText("尾号"+mBean.BankCard);
				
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
					// Modify is skipped when no card number is set. Unbind has no such check.
					if (StringUtil.isEmpty(mBean.BankCard))
						break;
					
					if (StringUtil.isEmpty(UserSessionManager.UserInfo.Tel))
					{
						ShowBindTelAlert();
						break;
					} 
												
					Intent intent=new Intent( mContext, AddMyBankcardActivity.class);
					intent.putExtra("info", mBean.toString());
					intent.putExtra("ActionFlag", 2);
					startActivityForResult(intent, modify_card_requestCode); 
						
					break;
				case 1:
					// This case uses if/else instead of an early break, with the same effect as
					// the modify case.
					if (StringUtil.isEmpty(UserSessionManager.UserInfo.Tel))
					{ 
						ShowBindTelAlert();
					} else{
						//解绑操作
						Intent intent2=new Intent( mContext, AddMyBankcardActivity.class);
						intent2.putExtra("info", mBean.toString());
						intent2.putExtra("ActionFlag", 3);
						startActivityForResult(intent2, cancel_card_requestCode); 
					}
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
			// Started without a result callback, so after binding a phone the user must choose the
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
		if (requestCode ==modify_card_requestCode && resultCode ==success_work_action) {    
			LogUtil.v(TAG, "修改数据成功。"); 
			// The refreshed bean comes from the session manager; the returned Intent data is
			// unused.
			mBean=UserSessionManager.getUserFinacialInfoBean();
			initViews();
		}
		if (requestCode ==cancel_card_requestCode && resultCode ==success_work_action) {    
			LogUtil.v(TAG, "解绑成功。"); 
			// Finishes after an unbind, since no card remains to display.
			finish();
		}
	}
	
}
