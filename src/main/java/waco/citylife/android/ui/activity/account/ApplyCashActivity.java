/*
 * Lets the user withdraw balance to either the bound Ali account or a bound bank card. onCreate
 * reads an info string, a view flag and an action flag from the Intent and builds
 * UserFinacialInfoBean from the string. initViews then picks the starting payout method, and
 * resetViewInfo fills the account row and sets mType. Tapping the confirm row runs
 * SendApplyToService, which checks the amount and password and sends them with mType through
 * UserApplyCashFetch. On success it may lower the session's cached balance before closing.
 */
package waco.citylife.android.ui.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/***
 * 用户账户提现页面
 */
public class ApplyCashActivity extends BaseActivity{

	/**
	 * In the radio listener, value 1 blocks the bank option and value 2 blocks the Ali option,
	 * each with a not-bound toast. Value 3 blocks neither.
	 */
	int mFlag = 0;
	/**
	 * Only value 3 is checked: after a successful withdrawal it lowers the cached balance and sets
	 * result 1000.
	 */
	int mAction = 0;
	/**
	 * This is replaced only when the info extra is non-empty; otherwise the default bean's fields
	 * are shown.
	 */
	UserFinacialInfoBean mBean = new UserFinacialInfoBean();
	ImageView image;
	TextView applyAccountName;
	TextView mAccountInfo,mYdsBalance;
	RadioButton aliApplyBtn ,bankApplyBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_cash_page);
        initTitle("申请提现");
        String info = getIntent().getStringExtra("info");
        mFlag = getIntent().getIntExtra("viewFlag", 0);
        mAction = getIntent().getIntExtra("ActionFlag", 0);
        if(!StringUtil.isEmpty(info)){
        	mBean = UserFinacialInfoBean.getBean(info);
        }
        initViews();
        Button backBtn = (Button)findViewById(R.id.back_button);
       backBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			
        			finish();
        		}
        	});
	}
	
	
	private void initViews() {
		image = (ImageView)findViewById(R.id.icon);
		applyAccountName = (TextView)findViewById(R.id.apply_account_name);
		mAccountInfo = (TextView)findViewById(R.id.account_info_tx);
		mYdsBalance =(TextView)findViewById(R.id.yds_balance);
		TextView maxInfo = (TextView)findViewById(R.id.max_apply_cash);
		// The shown limit is the smaller of the balance and 1000. For example, a balance of 350
		// shows 350, and a balance of 2400 shows 1000.
		if(mBean.Balance < 1000){
			maxInfo.setText("每笔限额1000元，本次可转出"+mBean.Balance+"元");
		}else{
			maxInfo.setText("每笔限额1000元，本次可转出1000元");
		}
		aliApplyBtn = (RadioButton)findViewById(R.id.apply_ali_btn);
		bankApplyBtn =(RadioButton)findViewById(R.id.apply_bank_btn);
		RadioGroup mRGroup = (RadioGroup)findViewById(R.id.apply_radio_group);
		mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.apply_ali_btn:
					// Choosing a blocked method shows a toast and checks the other button. That
					// check reaches this listener again with the other id, so resetViewInfo runs
					// for the allowed method.
					if(mFlag == 2){
						ToastUtil.show(mContext, "您还未绑定支付宝。", Toast.LENGTH_SHORT);
						bankApplyBtn.setChecked(true);
					}else{
						resetViewInfo(1);
					}
					break;
				case R.id.apply_bank_btn:
					if(mFlag == 1){
						ToastUtil.show(mContext, "您还未绑定银行卡。", Toast.LENGTH_SHORT);
						aliApplyBtn.setChecked(true);
					}else{
						resetViewInfo(2);
					}
					break;

				default:
					break;
				}
			}
		});
		
		// Flag 2 has no explicit resetViewInfo call; the bank row is filled only if checking the
		// button reaches the listener above. Any flag other than 1, 2 or 3 selects nothing and
		// leaves mType at 1.
		if(mFlag == 1){
			aliApplyBtn.setChecked(true);
			resetViewInfo(1);
		}
		if(mFlag == 2){
			bankApplyBtn.setChecked(true);
		}
		if(mFlag == 3){
			aliApplyBtn.setChecked(true);
			resetViewInfo(1);
		}
		
		LinearLayout ensureLy = (LinearLayout)findViewById(R.id.ensure_ly);
		ensureLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendApplyToService();
				
			}
		});
	}
	
	/**
	 * This is sent to the server as the payout method. It starts at 1 and only resetViewInfo
	 * changes it.
	 */
	int mType = 1;// 1是支付宝 2 是银行卡 ;

	private void resetViewInfo(int type){
		mType = type;
		if(type == 1){
			applyAccountName.setText("支付宝账户");
			mAccountInfo.setText(mBean.AliAccount);
			mYdsBalance.setText(mBean.Balance+"元");
			image.setImageResource(R.drawable.indent_ali_icon);
		}else{
			applyAccountName.setText(mBean.BankTypeName);
			// Only the last four characters are shown. For example, a 16-character card number
			// keeps characters 12 to 15, while four or fewer characters are shown whole.
			int mBankCardLen = mBean.BankCard.length();
			if(mBankCardLen > 4){
				String newBankcard = mBean.BankCard.substring(mBankCardLen - 4, mBankCardLen);
				mAccountInfo.setText("尾号"+newBankcard);
			}else
				mAccountInfo.setText("尾号"+mBean.BankCard);
			mYdsBalance.setText(mBean.Balance+"元");
			image.setImageResource(R.drawable.indent_bank_icon);
		}
	}

	
	// 申请提现
	private void SendApplyToService(){
		
		EditText applyCash = (EditText)findViewById(R.id.apply_cash);
		EditText passW = (EditText)findViewById(R.id.pass_w);
		
		String cash = applyCash.getText().toString().trim();
		String password = passW.getText().toString().trim();
		if(StringUtil.isEmpty(cash)){
			ToastUtil.show(mContext, "提现金额不能为空。", Toast.LENGTH_SHORT);
			return ;
		}
		if(StringUtil.isEmpty(password)){
			ToastUtil.show(mContext, "密码不能为空。", Toast.LENGTH_SHORT);
			return ;
		}
		// Input longer than four characters is rejected before parseInt, so plain digits parse to
		// a value under 10000.
		if(cash.length() > 4){
			ToastUtil.show(mContext, "提现金额超过1000元。", Toast.LENGTH_SHORT);
			return ;
		}
		final int mCash = Integer.parseInt(cash);
		// The amount may not exceed the balance or 1000. For example, with a balance of 600, 700
		// is rejected and 600 passes.
		if(mCash > mBean.Balance || mCash > 1000){
			ToastUtil.show(mContext, "提现金额超过额度(不能大于余额，或超过1000元)。", Toast.LENGTH_SHORT);
			return ;
		}
		
		// The handler below hides this for every reply, whether it succeeded or failed.
		WaitingView.show(mContext);
		final UserApplyCashFetch mFetcher = new UserApplyCashFetch();
		mFetcher.setParams(mType, password, mCash);
		mFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// A what of 0 counts as success, and the fetcher's description is still shown as
				// the toast text.
				if(msg.what == 0){
					ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
					// For example, a balance of 800 and a withdrawal of 300 leave 500 in the
					// session copy, so the caller that receives result 1000 can read the new
					// balance without another request.
					if(mAction == 3){
						mBean.Balance = mBean.Balance - mCash;
						UserSessionManager.SetFinacialInfoBean(mBean);
						setResult(1000);
					}
					finish();
				}else{
					// Error code -1 shows no toast; any other failure shows the server's
					// description.
					if(mFetcher.getErrorCode() != -1){
						ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
					}
				}
				WaitingView.hide();
			}
		});
	}
	
	public void applyCashTipDiag(int type , String passwd ,final int cash){
		String msg = "";
		MMAlert.showAlert(mContext, msg, "",new DialogInterface.OnClickListener() {
    		@Override
            public void onClick(DialogInterface dialog, int which) {
    			
            }
        });
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a screen started with request code 1 returns 2, this screen passes 2 on to its own
		// caller and closes as well.
		if(requestCode == 1 && resultCode == 2){
			setResult(2);
			finish();
		}
	}
}
