/*
 * Shows the review message list. onCreate builds a ReviewMsgListAdapter over the list view and
 * starts its first load with doRequest. A receiver, registered once from onStart, resets the
 * adapter to page zero and reloads it whenever a review broadcast arrives.
 */
package waco.citylife.android.ui.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class DynamicReviewMsgActivity extends BaseActivity {
	/**
	 * Created in onCreate and used later by the broadcast receiver, so the receiver relies on
	 * onCreate having run first.
	 */
	ReviewMsgListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_msg_list_page);
		
		initTitle("评论");
		
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView listview = (ListView)findViewById(R.id.msg_list);
		adapter = new ReviewMsgListAdapter(mContext);
		adapter.initListView(listview);
		adapter.doRequest();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart but unregistered in onDestroy. Only the first onStart registers
		// the receiver.
		if (!mReceiverRegistered) {
			registerReceiver(mReceiver, new IntentFilter("WACO.CITYLIFE.HI.REVIEW"));
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the one-time registration made in onStart.
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Reloads from the first page: pageIndex is set back to 0 before request(), so the next query
	 * starts at the beginning of the list.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The adapter is cleared only for the review action; clearing first stops the reloaded
			// first page from being added after rows that are already shown.
			if (intent.getAction().equals("WACO.CITYLIFE.HI.REVIEW")) {
				adapter.clear();
			}
			adapter.pageIndex = 0;
			adapter.request();
		}
	};
}
