/*
 * Shows one income or expense record passed in the launching intent under "IndentPayDetail".
 * onCreate sets the layout before reading the extra, and initView then fills each field from the
 * bean. The amount label and sign, the account value and the account title are each chosen from a
 * field of the bean.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.IndentPayBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 *function:收支明细详情-央币
 */
public class IndentPayDetailActivity extends BaseActivity {

	
	IndentPayBean mbean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent_pay_detail_page);
		
		initTitle("收支详情");
		// The intent must carry an IndentPayBean under this key, because initView reads mbean
		// without a null check.
		mbean = (IndentPayBean)this.getIntent().getSerializableExtra("IndentPayDetail");
		initView();
	}
	
	public void initView(){
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView orderid = (TextView)findViewById(R.id.indent_pay_detail_orderid_tx);
		TextView orderType = (TextView)findViewById(R.id.indent_pay_detail_type_tx);
		TextView moneyType = (TextView)findViewById(R.id.indent_pay_detail_money_title_tx);
		TextView orderMoney = (TextView)findViewById(R.id.indent_pay_detail_money_tx);
		
		TextView ChannelsName = (TextView)findViewById(R.id.indent_pay_detail_money_channel_tx);
		TextView account_title = (TextView)findViewById(R.id.indent_pay_detail_account_title_tx);
		TextView account = (TextView)findViewById(R.id.indent_pay_detail_getmoney_account_tx);
		
		TextView orderTime = (TextView)findViewById(R.id.indent_pay_detail_order_time_tx);
		TextView balance = (TextView)findViewById(R.id.indent_pay_detail_balance_tx);
		
		orderid.setText(mbean.orderId);
		orderType.setText(mbean.orderType);
		// Any positive expenditure makes the record an expense, shown with a minus sign. Otherwise
		// income is shown with a plus, e.g. expenditure 0 and income 50 gives + followed by 50.
		if(mbean.expenditure >0){
			moneyType.setText("支出:");
			orderMoney.setText("-"+String.valueOf(mbean.expenditure));
		}else{
			moneyType.setText("收入:");
			orderMoney.setText("+"+String.valueOf(mbean.income));
		}
		ChannelsName.setText(mbean.ChannelsName);
		// Channels 1 and 2 show AliAccount and 3 shows BankCard, with a placeholder when the value
		// is empty. For any other channel, the account text keeps its layout value.
		if(mbean.Channels==1||mbean.Channels==2){
			if(StringUtil.isEmpty(mbean.AliAccount)){
				account.setText("无");
			}else{
				account.setText(mbean.AliAccount);
			}			
		}else if(mbean.Channels==3){
			if(StringUtil.isEmpty(mbean.BankCard)){
				account.setText("无");
			}else{
				account.setText(mbean.BankCard);
			}			
		}
		// Type 1 and Type 2 each get their own title; any other Type, including 0, gets the third
		// title.
		if(mbean.Type==1){
			account_title.setText("支付账号");
		}else if(mbean.Type==2){
			account_title.setText("提现账号");
		}else{
			account_title.setText("退款账号");
		}
		orderTime.setText(TimeUtil.getTimeNoSS(mbean.orderTime));
		// The balance is printed in its string form followed by a currency suffix.
		balance.setText(String.valueOf(mbean.balance)+"元");
		}
}
