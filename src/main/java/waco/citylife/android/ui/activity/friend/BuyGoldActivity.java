/*
 * Shows the ways to buy gold. A BuyGoldAdapter, subclassed here to load its entries with
 * BuyGoldCardTypeListFetch, fills the list. Tapping an entry opens GetGoldIconActivity with pay
 * type 1 or 2 for two fixed type codes, or ToPayGoldActivity with the card type for every other
 * code. A tips button opens a web page, and an empty result makes the activity's handler show the
 * text_choose_alert string.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.bean.PayTypeBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

public class BuyGoldActivity extends BaseActivity {
	BuyGoldAdapter mAdapter;
	TextView msgTv;
	String mStr = "";
	/**
	 * Message code used by both handlers: the activity's handler fills msgTv when it receives it,
	 * and mHandler receives the same code after rows are added.
	 */
	final int ACTION_RESET_SYS_ALERT = 10001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_gold_page);
		initTitle("购买金币");

		mStr = this.getResources().getString(R.string.text_choose_alert); 
		
		initViews();
	}

	private void initViews() {
		// 关闭页面
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//小提示

		TextView tipBtn = (TextView) findViewById(R.id.tip_btn);
		tipBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mUrl = "http://www.goldtips.example/m/wap/jbxts.htm";
				 Intent intent = new Intent(mContext, WebViewActivity.class);
				 intent.putExtra("Title", "小提示");
				 intent.putExtra("mUrl", mUrl);
				 startActivity(intent);
			}
		});
		msgTv = (TextView) findViewById(R.id.msg_tv);
		ListView list = (ListView) findViewById(R.id.list);
		View emptyView = findViewById(R.id.list_empty);
		list.setEmptyView(emptyView);
		mAdapter = new BuyGoldAdapter(mContext) {
			@Override
			protected void doRequest() {
				final BuyGoldCardTypeListFetch fetch = new BuyGoldCardTypeListFetch();
				fetch.request(new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0: {
							int count = fetch.GetList().size();
							// Only reply code 0 is handled; for other codes nothing is added and
							// msgTv stays as it was.
							if (count == 0) {
								BuyGoldActivity.this.handler.sendEmptyMessage(ACTION_RESET_SYS_ALERT);
							} else {
								// 添加数据
								mBeanList.addAll(fetch.GetList());

								Message popmsg = mHandler.obtainMessage();
								popmsg.what = ACTION_RESET_SYS_ALERT;
								mHandler.sendMessage(popmsg);
							}
						}
							break;
						}
					}
				});
			}
		};
		list.setAdapter(mAdapter);
		mAdapter.doRequest();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header is added to this list, so position indexes the adapter directly.
				PayTypeBean mBean = mAdapter.getItem(position);
				// Type must be non-null, since equals is called on it. 000001 maps to PayType 1
				// and 000003 to PayType 2; any other code is passed on unchanged as CardType.
				if (mBean.Type.equals("000001")) {

					Intent aplitent = new Intent(mContext,
							GetGoldIconActivity.class);
					aplitent.putExtra("PayType", 1);
					startActivity(aplitent);

				} else if (mBean.Type.equals("000003")) {

					Intent aplitent = new Intent(mContext,
							GetGoldIconActivity.class);
					aplitent.putExtra("PayType", 2);

					startActivity(aplitent);
				} else {
					Intent intent = new Intent(mContext,
							ToPayGoldActivity.class);
					intent.putExtra("CardType", mBean.Type);
					startActivity(intent);
				}

			}

		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_RESET_SYS_ALERT:
				msgTv.setText(mStr);
				break;
			default:
				break;
			}
		}
	};
}
