package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import waco.citylife.android.bean.AchievementBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.HonorAdapter;
import waco.citylife.hi.R;

/**
 * 成就页面：人气等级、财富等级及获得的勋章，数据为调用方传入的 AchievementBean（"data"）。
 */
public class AchievementActivity extends BaseActivity {

	AchievementBean mBean;
	HonorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_page);
		initTitle("成就");
		// Callers must pass "data"; every view below reads its fields.
		mBean = (AchievementBean) getIntent().getSerializableExtra("data");

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
	}

	private void initViews() {
		// 人气：进度为当前值在本级区间内的百分比
		((TextView) findViewById(R.id.my_popular_lv_tv)).setText("LV" + mBean.PopularityLevel);
		((TextView) findViewById(R.id.my_popular_value_tv)).setText(mBean.PopularNum + "/" + mBean.PopularityMaxNum);
		((ProgressBar) findViewById(R.id.my_popular_progressBar)).setProgress(
				getProgress(mBean.PopularNum, mBean.PopularityMinNum, mBean.PopularityMaxNum));
		// 财富
		((TextView) findViewById(R.id.fri_wealth_lv_tv)).setText("LV" + mBean.SendWealthLevel);
		((TextView) findViewById(R.id.fri_wealth_value_tv)).setText(mBean.sendWealthNum + "/" + mBean.SendWealthMaxNum);
		((ProgressBar) findViewById(R.id.fri_wealth_progressBar)).setProgress(
				getProgress(mBean.sendWealthNum, mBean.SendWealthMinNum, mBean.SendWealthMaxNum));
		// 勋章
		((TextView) findViewById(R.id.fri_honor_tv)).setText(mBean.HonnerTotal + "个");
		// The no-medal hint is only ever made visible, since the page is built once in onCreate.
		if (mBean.medals.size() == 0) {
			findViewById(R.id.fri_nohornor_tv).setVisibility(View.VISIBLE);
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new HonorAdapter(mContext, mBean.medals);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, MedalDetailActivity.class);
				// The tapped medal is passed on to MedalDetailActivity under the same "data" key.
				intent.putExtra("data", mAdapter.getItem(position));
				startActivity(intent);
			}
		});
	}

	private int getProgress(int value, int min, int max) {
		// Position within the level range as a percent: value 150, min 100, max 200 gives 50 / 100
		// * 100 = 50. The float cast keeps the division from truncating to 0, and the formula
		// needs max greater than min.
		return (int) ((float) (value - min) / (max - min) * 100);
	}
}
