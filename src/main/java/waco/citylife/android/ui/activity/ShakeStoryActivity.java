/*
 * Lists people matched earlier by shaking, loaded by ShakeStorytAdapter from stored shake records.
 * The user can open a person or clear the whole list. The adapter is bound to the list view before
 * its first request.
 */
package waco.citylife.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.table.UserShakeTable;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.R;

public class ShakeStoryActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView mList;

	private ShakeStorytAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_history_page);
		initTitle("摇到的人");
		Button button = (Button) findViewById(R.id.back_btn);
		button.setOnClickListener(this);
		mList = (ListView) findViewById(R.id.list);
		// The empty-state view hides its image and shows a no-data message.
		View emptyView = findViewById(R.id.list_empty);
		TextView emptyMsgTv = (TextView) emptyView.findViewById(R.id.msg_tv);
		ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_image);
		emptyImg.setVisibility(View.INVISIBLE);
		emptyMsgTv.setText("暂无数据");
		mAdapter = new ShakeStorytAdapter(mContext);
		getstory();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem may return null, and a tap is then ignored.
				FriendChatBean bean = mAdapter.getItem(position);
				if (bean != null) {
					FriendUtil.isInFriendMap(bean.UID, mContext, bean.IconPicUrl);
				}
			};
		});
	}
	/**
	 * Asks for confirmation. On confirm it deletes every stored shake record and has the adapter
	 * reload, which then finds no rows.
	 */
	public void delete(View v){
		new AlertDialog.Builder(mContext).setMessage("清空摇一摇列表？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog, int whichButton) {
				UserShakeTable.delete(mContext);
				mAdapter.request();
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getstory() {
		mAdapter.initListView(mList);
		mAdapter.request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finish();
			break;
		}
	}
}
