/*
 * Shows the blacklist screen: it slides in from the right, wires the back button to close, and
 * binds a BlackFriendAdapter to the list, starting its load at once.
 */
package waco.citylife.android.ui.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class BlackFriendActivity extends BaseActivity { 

	BlackFriendAdapter mAdapter;//适配器
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fri_page);
		overridePendingTransition(R.anim.guide_in_right, R.anim.anmi_null);
		initTitle("黑名单");
		initViews();
	}

	private void initViews(){
		//关闭页面
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {   
				finish();
			}
		});
		

		ListView listV = (ListView)findViewById(R.id.listview);
		
		mAdapter = new BlackFriendAdapter(mContext);
		listV.setAdapter(mAdapter);
		
		listV.setDivider(null);
		// doRequest shows the waiting view and appends the fetched users; the list redraws when
		// the adapter's handler receives message 7.
		mAdapter.doRequest();
	}
	
}
