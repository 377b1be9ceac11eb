/*
 * Shows one medal's icon, name, way to gain it and usage, taken from the UserMedalGainBean passed
 * under "data". onCreate must call initView before initData, because initData writes into the
 * views that initView looks up.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.UserMedalGainBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class MedalDetailActivity extends BaseActivity {
	
	private final String TAG = "MedalDetailActivity";
	private UserMedalGainBean mBean;
	private ImageView mIcon;
	private TextView mNameTv,mGainWayTv,mUsageTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medal_detail_page);
		
		initTitle("勋章详情");		
		// The extra must be present, since the log line and initData both dereference mBean.
		mBean = (UserMedalGainBean) getIntent().getSerializableExtra("data");
		LogUtil.v(TAG, "----mbean.name = " + mBean.MedalName);
		initView();
		initData();
	}
	
	public void initView() {
		Button backBtn = (Button) findViewById(R.id.medal_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mIcon = (ImageView)findViewById(R.id.medal_icon_iv);
		mNameTv=(TextView)findViewById(R.id.medal_achi_name_tv);
		mGainWayTv=(TextView)findViewById(R.id.medal_achi_gainWay_tv);
		mUsageTv=(TextView)findViewById(R.id.medal_achi_usage_tv);
	}
	
	private void initData() {
		// Icon is passed as the image URI to the inherited imageLoader, using the base activity's
		// options_nopic display options.
		imageLoader.displayImage(mBean.Icon, mIcon, options_nopic);
		
		mNameTv.setText(mBean.MedalName);
		mGainWayTv.setText(mBean.GainWay);
		mUsageTv.setText(mBean.Usage);
	}
	

}
