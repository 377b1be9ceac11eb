package waco.citylife.android.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import waco.citylife.android.table.sys.SysMsgActivity;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 * 消息列表里系统类条目的入口。
 * Extras: "Type" 1 为赞（LikeFragment）；其它为系统消息，由 SysMsgActivity 显示。
 */
public class SystemMsgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any "Type" other than 1, including a missing extra (read as 0), opens SysMsgActivity and
		// closes this page before any layout is set.
		if (getIntent().getIntExtra("Type", 0) != 1) {
			startActivity(new Intent(mContext, SysMsgActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.sys_msg_page);
		initTitle("赞");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the likes list reaches this point.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment, new LikeFragment()).commit();
	}
}
