package waco.citylife.android.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 * 消费码页面：显示订单详情传过来的消费码（"ConsumeCode"）。
 */
public class ConsumerCodeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_code_page);
		initTitle("消费码");

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView codeTv = (TextView) findViewById(R.id.consume_code_code_tx);
		// Shows the extra exactly as passed; a missing extra comes back null and the TextView
		// shows nothing.
		codeTv.setText(getIntent().getStringExtra("ConsumeCode"));
	}
}
