/*
 * Lets the user pick the bank for a card to bind and returns it to the caller. A header view with
 * a radio button for the card type sits above the bank list, which the adapter loads through
 * doRequest. A row tap returns the bank and the fixed type "储蓄卡" only when the radio button is
 * checked.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import waco.citylife.android.bean.BankTypeBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/*
 * 选择绑定银行
 */
public class GetBankTypeActivity extends BaseActivity {

	View header;
	RadioButton radioBtn;
	/**
	 * Bank index within the adapter; -1 when the header row is tapped.
	 */
	int mSelectPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_list_page);

		initTitle("选择绑定银行");
		initViews();

	}

	private void initViews() {

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetBankTypeActivity.this.finish();
			}
		});

		Button mFinish = (Button) findViewById(R.id.finish_btn);
		mFinish.setVisibility(View.GONE);

		final BankListAdapter mAdapter = new BankListAdapter(mContext);
		final ListView list = (ListView) findViewById(R.id.list);
		list.addHeaderView(initHeaderView());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header so list positions map to adapter indices; tapping the
				// header itself yields -1.
				mSelectPos = position - list.getHeaderViewsCount();
				if (!radioBtn.isChecked()) {
					ToastUtil.show(mContext, "请选择卡类型", 0);
				} else if (mSelectPos == -1) {
					ToastUtil.show(mContext, "请选择卡所属银行或者组织。", 0);
				} else {
					BankTypeBean mBean = mAdapter.getItem(mSelectPos);
					Intent intent = new Intent();
					intent.putExtra("BankInfo", mBean.toString());
					intent.putExtra("BankType", "储蓄卡");
					// The bank index is used as the result code, and the bank and card type travel
					// as intent extras.
					GetBankTypeActivity.this.setResult(mSelectPos, intent);
					GetBankTypeActivity.this.finish();
				}
			}
		});

		mAdapter.doRequest();

	}

	private View initHeaderView() {

		header = View.inflate(mContext, R.layout.bank_list_header, null);
		radioBtn = (RadioButton) header.findViewById(R.id.radio_btn);

		return header;
	}
}
