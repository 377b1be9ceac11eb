/*
 * Settings screen for the shake filter. Three radio buttons map to values 2, 1 and 0 of preference
 * key_shark_sex. Choosing one saves the value and sets result 5434, so ShakeActivity re-reads it.
 * A separate row opens the shake history list.
 */
package waco.citylife.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class ShakeSettingActivity extends BaseActivity {
	
	private Button mback;
	private RadioButton radioButton3;
	private RadioButton radioButton2;
	private RadioButton radioButton1;
	private View shoplayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakesetting);
		initview();
	}
	
	private void initview(){
		this.initTitle("摇一摇后台");
		int flag=SharePrefs.get(mContext, "key_shark_sex", 0);
		Intent intent=new Intent();
		radioButton1=(RadioButton) findViewById(R.id.radioButton1);
		radioButton2=(RadioButton) findViewById(R.id.radioButton2);
		radioButton3=(RadioButton) findViewById(R.id.radioButton3);
		shoplayout=findViewById(R.id.shoplayout);
		
		// Shows the saved value before any listener is attached, so this first check neither
		// writes the preference nor sets a result. A value other than 0, 1 or 2 leaves all three
		// buttons unchecked.
		switch (flag) {
		case 0:
			radioButton3.setChecked(true);
			break;
			case 1:radioButton2.setChecked(true);
			
			break;
			case 2:
				radioButton1.setChecked(true);
			break;

		}
		
		// Each listener unchecks the other two buttons itself so that one selection remains. The
		// unchecked buttons fire their own listeners with isChecked false, which they ignore.
		radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
					SharePrefs.set(mContext, "key_shark_sex", 2);
					setResult(5434);
				}
				
			}
		});
		radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioButton1.setChecked(false);
					radioButton3.setChecked(false);
					SharePrefs.set(mContext, "key_shark_sex", 1);
					setResult(5434);

				}
				
			}
		});
		radioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					SharePrefs.set(mContext, "key_shark_sex", 0);
					setResult(5434);

				}
				
			}
		});
		
		mback=(Button) findViewById(R.id.back_button);
		mback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Opens the list of people matched by shaking.
		shoplayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ShakeSettingActivity.this, ShakeStoryActivity.class);
				startActivity(intent);
			}
		});
	}

}
