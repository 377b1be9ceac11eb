/*
 * Screen that lists order messages through OrderPoMsgListAdapter. Tapping a row marks that message
 * read and opens the order, either in an in-app web view or in a separate app. The read flag is
 * set both in MsgTable and on the in-memory MsgBean, so the row's unread marker disappears without
 * reloading the list.
 */
package waco.citylife.android.ui.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class OrderPoMsgActivity extends BaseActivity {
	OrderPoMsgListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.orderpo_msg_list_page);
		initTitle("订单消息");
		Button backBtn = (Button) this.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPoMsgActivity.this.finish();
			}
		});
		ListView listview = (ListView) this.findViewById(R.id.msg_list);
		adapter = new OrderPoMsgListAdapter(this.mContext);
		adapter.initListView(listview);
		adapter.doRequest();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Taps at positions beyond the loaded beans are ignored.
				if (position >= 0 && position < adapter.getCount()) {
					MsgBean mb = adapter.getList().get(position);
					MsgTable.readIndentMsg(mContext, String.valueOf(mb.MsgID));
					adapter.getList().get(position).read = true;
					adapter.notifyDataSetChanged();
					// Sent only after the read state has been stored, so receivers of this action
					// see the message already marked read.
					Intent intent1 = new Intent("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED");
					sendBroadcast(intent1);
					LogUtil.i(TAG, "--------msgid=" + mb.MsgID);
					int uid = SharePrefs.get(mContext,
							"key_user_uid", 0);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					try {

						LogUtil.i(TAG, "-------buyerid="
								+ adapter.getList().get(position).BuyerID);

						// If the stored user UID equals the order's BuyerID, the user is the buyer
						// and sees the detail page in a web view. Otherwise the order goes to
						// LoadingActivity in package com.citylife.orderpo, with ProductOrderID and
						// the user's UID in a Bundle under the key fromyds.
						if (adapter.getList().get(position).BuyerID == SharePrefs
								.get(mContext,
										"key_user_uid", 0)) {
							OrderConst.startWebview(mContext,
									"套餐详情",
									OrderConst.getMyOrderDetail(String
											.valueOf(adapter.getList().get(
													position).ProductOrderID)));
						} else {
							intent.setClassName("com.citylife.orderpo",
									"com.citylife.orderpo.ui.activity.LoadingActivity");
							bundle.putInt("ProductOrderID",
									adapter.getList().get(position).ProductOrderID);
							bundle.putInt("pracUid", uid);
							intent.putExtra("fromyds", bundle);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.show(OrderPoMsgActivity.this, "请先安装订单宝！",
								0);
					}
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		}
	};
}
