package waco.citylife.android.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.IndentLatetimeBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 * 延时到店详情：显示订单详情传过来的延时申请记录（"beans"）。
 */
public class MyIndentlatertimeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__item_lartertime);
		initTitle("延时到店");

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Callers must pass the record under "beans"; all three times go through the same TimeUtil
		// formatter.
		IndentLatetimeBean bean = (IndentLatetimeBean) getIntent().getSerializableExtra("beans");
		// 原定到店时间、延时到店时间、申请理由、申请时间、处理状态
		((TextView) findViewById(R.id.plan_check_time)).setText(TimeUtil.getTimeNoSS(bean.ExpectedTime));
		((TextView) findViewById(R.id.check_in_time)).setText(TimeUtil.getTimeNoSS(bean.DelayTime));
		((TextView) findViewById(R.id.reason_editview)).setText(bean.DelayReasons);
		((TextView) findViewById(R.id.start_time)).setText(TimeUtil.getTimeNoSS(bean.AddDate));
		((TextView) findViewById(R.id.order_state)).setText(bean.StateName);
	}
}
