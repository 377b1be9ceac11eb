package waco.citylife.android.ui.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.newview.SlipSwitchBtn;
import waco.citylife.android.ui.activity.newview.SlipSwitchBtn.OnSwitchListener;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * 新消息提醒设置：声音和震动的开关，保存在 Prefs 中，由消息通知（MyReceiver）读取。
 */
public class VibrateContrlActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibrate_page);
		initTitle("震动设置");

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 声音
		SlipSwitchBtn voiceBtn = (SlipSwitchBtn) findViewById(R.id.voice_btn);
		// Both switches default to on when nothing is stored. setSwitchState does not call the
		// listener, so loading the stored value writes nothing back.
		voiceBtn.setSwitchState(SharePrefs.get(mContext, SharePrefs.KEY_MSG_VOICE, true));
		voiceBtn.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Each change is saved at once; there is no separate save step.
				SharePrefs.set(mContext, SharePrefs.KEY_MSG_VOICE, isSwitchOn);
			}
		});

		// 震动
		SlipSwitchBtn vibrateBtn = (SlipSwitchBtn) findViewById(R.id.vibrate_btn);
		vibrateBtn.setSwitchState(SharePrefs.get(mContext, SharePrefs.KEY_MSG_VIBRATE, true));
		vibrateBtn.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharePrefs.set(mContext, SharePrefs.KEY_MSG_VIBRATE, isSwitchOn);
			}
		});
	}
}
