/*
 * Shows the shop popularity ranking: it sets the layout and title, makes the back button finish
 * the screen, and places a single ShopIntroductionFragment in the mainFragement container, reusing
 * an existing one found by its tag.
 */
package waco.citylife.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import waco.citylife.hi.R;

public class IntroductionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first because the base class requests the no-title feature, which
		// must happen before setContentView.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop_intro_page);
		
		initTitle("热度排名");
		
		
		initView();
		
		addIntroFragment();
	}
	
	private void initView() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntroductionActivity.this.finish();
			}
		});
	}
	
	private void addIntroFragment() {
		// After a configuration change, the fragment manager restores the tagged fragment, so this
		// lookup keeps a second copy from being added.
		ShopIntroductionFragment fragment = (ShopIntroductionFragment) getSupportFragmentManager().findFragmentByTag("shopIntroduction");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
        	fragment = new ShopIntroductionFragment();
        	ft.add(R.id.mainFragement, fragment, "shopIntroduction");
        } else {
            ft.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
            ft.replace(R.id.mainFragement, fragment);
        }
        // Allows the commit even after state has been saved, at the cost of losing this change if
        // the activity is later restored from that state.
        ft.commitAllowingStateLoss();
	}
}
