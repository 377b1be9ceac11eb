/*
 * Shows the income and expense totals passed in the intent, with a list of records supplied by
 * IndentPayListAdapter below them. The three totals arrive as strings from whoever starts this
 * activity. initView sets the adapter on the ListView before calling doRequest.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 *function:央行收支明细
 */
public class IndentPayListActivity extends BaseActivity {
	
	private ListView mList;
	
	IndentPayListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.indent_pay_list_page);
		initTitle("收支明细");
		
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
		
		// getStringExtra returns null for a key the launcher did not set.
		String balance = this.getIntent().getStringExtra("Balance");
		String income = this.getIntent().getStringExtra("Income");
		String expenditure = this.getIntent().getStringExtra("Expenditure");
		
		TextView balanceTx = (TextView)findViewById(R.id.indent_pay_list_balance_tx);
		TextView incomeTx = (TextView)findViewById(R.id.indent_pay_list_income_tx);
		TextView expenditureTx = (TextView)findViewById(R.id.indent_pay_list_cost_tx);
		
		balanceTx.setText(balance);
		incomeTx.setText(income);
		expenditureTx.setText(expenditure);
		
		mList = (ListView)findViewById(R.id.indent_pay_list_lv);
		
		// The adapter is built with the mContext field inherited from BaseActivity.
		mAdapter = new IndentPayListAdapter(mContext);
		mList.setAdapter(mAdapter);
		// The request is started only after the adapter is attached, so the ListView is already
		// bound to it.
		mAdapter.doRequest();
	}
}
