/*
 * Shows a titled plugin list backed by AttachmentAdapter, which is asked through doRequest to load
 * its rows once it is bound to the ListView; back just closes the screen.
 */
package waco.citylife.android.ui.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class AttachmentActivity extends BaseActivity {
	protected static final int REFRESH_MBEANLIST = 1;
	
	AttachmentAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//base init
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attchment_page);
		initTitle("插件");
		
		initViews();
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView useList = (ListView) findViewById(R.id.use_list);
		mAdapter = new AttachmentAdapter(mContext);
		useList.setAdapter(mAdapter);
		// doRequest runs after setAdapter, so the rows it loads go to a list that is already bound
		// to the adapter.
		mAdapter.doRequest();
		useList.setDivider(null);
	}
}
