/*
 * Hosts the first registration step and swaps between phone and email registration in the
 * main_fragment container. The phone fragment is shown on create, and each check of a radio button
 * replaces the container's content with a new fragment instance. A returned result is forwarded to
 * this activity's own caller.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

/**
 * 注册帐号的第一步页面功能类
 */
public class RegisterAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_page);

        initTitle(getString(R.string.account_reg));

        Button backBtn = (Button) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The phone fragment is added before the radio listener is set, so it is shown without any
        // check event.
        addPhoneRegFragment();
        initViews();
    }

    private void initViews() {
        final RadioGroup mRGroup = (RadioGroup) findViewById(R.id.reg_radio_group);
        mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change creates a fresh fragment, so text typed in the replaced one is lost;
                // unknown ids change nothing.
                switch (checkedId) {
                case R.id.phone_reg_btn:
                    addPhoneRegFragment();
                    break;

                case R.id.reg_btn:
                    change2EmailRegFragment();
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * 跳转帐号注册
     */
    private void change2EmailRegFragment(){
        Fragment newFragment = new EmailRegFragment();
        FragmentTransaction ft1 = getSupportFragmentManager()
                .beginTransaction();
        ft1.replace(R.id.main_fragment, newFragment);
        // commitAllowingStateLoss commits even after the activity state is saved, accepting that
        // the change may be lost if the activity is restored.
        ft1.commitAllowingStateLoss();
    }

    private void addPhoneRegFragment() {
        Fragment searchFragment = new PhoneRegisterFragment();
        FragmentTransaction ft1 = getSupportFragmentManager()
                .beginTransaction();
        ft1.replace(R.id.main_fragment, searchFragment);
        // Uses replace, so at most one registration fragment is held in the container.
        ft1.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request code 1 returns with result code 2, this activity passes 2 to its own caller
        // and closes; any other result is ignored.
        if(requestCode == 1 && resultCode == 2){
            setResult(2);
            finish();
        }
    }
}
