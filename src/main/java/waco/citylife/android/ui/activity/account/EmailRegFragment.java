/*
 * Collects an email account, password, confirmation and sex from the register layout, checks them
 * in order, and sends them through a RegisterFetch whose reply arrives on a Handler. Checking
 * stops at the first failed rule with a short toast, so later rules run only once the earlier ones
 * pass. The chosen sex becomes 2 for girl and 1 for boy, and is stored with the account and
 * password in a RegBean field that both register() and the reply handler use. A reply with what
 * equal to 0 saves the credentials and flags to shared preferences and opens the fill-detail
 * screen with the bean's string form. Any other reply shows the fetch's error description.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.RegBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.RegisterFetch;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class EmailRegFragment extends Fragment{
	
	Context mContext;
	RadioGroup mSexRadioGroup;
	View view;
	/**
	 * Filled in register() before the request, and read again in the handler when the reply
	 * arrives.
	 */
	RegBean mRegisterInfo = new RegBean();//注册信息结构
	RegisterFetch fetch = new RegisterFetch();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept as a field because register() later looks up the input fields on it, so register()
		// relies on onCreateView having run first.
		view = inflater.inflate(R.layout.register, container, false);
		mContext = getActivity();
		
		Button regBtn = (Button) view.findViewById(R.id.reg);
		regBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
		
		mSexRadioGroup = (RadioGroup) view.findViewById(R.id.sex);
		RadioButton radioBoy = (RadioButton) view.findViewById(R.id.sex_boy);
		// This fires on both checking and unchecking, so switching from boy to girl shows the
		// warning once for each button.
		radioBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ToastUtil.show(mContext, "温馨提示:注册后性别将无法修改", Toast.LENGTH_SHORT);
			}
		});
		RadioButton radioGirl = (RadioButton)  view.findViewById(R.id.sex_girl);
		radioGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ToastUtil.show(mContext, "温馨提示:注册后性别将无法修改", Toast.LENGTH_SHORT);
			}
		});

		return view;
	}
	
	protected void register() {
		String account = ((EditText) view.findViewById(R.id.reg_account)).getText().toString().trim();
		String pwd1 = ((EditText) view.findViewById(R.id.reg_pwd)).getText().toString().trim();
		String pwd2 = ((EditText) view.findViewById(R.id.reg_comfire_pwd)).getText().toString().trim();
		if (StringUtil.isEmpty(account)) {
			ToastUtil.show(mContext, "注册账号不能为空", Toast.LENGTH_SHORT);
			return;
		} else if (!StringUtil.isEmpty(account)
				&& !account.contains("@")) {
			ToastUtil.show(mContext, "请使用正确的邮箱地址！", Toast.LENGTH_SHORT);
			return;
		} else if (StringUtil.isEmpty(pwd1)) {
			ToastUtil.show(mContext, "密码不能为空", Toast.LENGTH_SHORT);
			return;
		} else if (pwd1.length() < 6) {
			ToastUtil.show(mContext, "密码不能小于6位", Toast.LENGTH_SHORT);
			return;
		} else if (!pwd1.equals(pwd2)) {
			ToastUtil.show(mContext, "密码与确认密码不一致", Toast.LENGTH_SHORT);
			return;
		} 
		
		int id = mSexRadioGroup.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked, which falls into this
		// branch.
		if (id != R.id.sex_boy && id != R.id.sex_girl) {
			
			// 没有选择
			ToastUtil.show(mContext, "请选择你的性别", Toast.LENGTH_SHORT);
			return;
		}
		
		if (id == R.id.sex_girl) {
			
			mRegisterInfo.Sex = 2;
		} else {
			
			mRegisterInfo.Sex = 1;
		}
		
		mRegisterInfo.Account = account;
		mRegisterInfo.Password = pwd1;
		// 发送请求
		fetch.setParams(account, pwd1, "",
				mRegisterInfo.Sex, SystemConst.getAndroidDeviceID(mContext), 0, null,null);
		
		WaitingView.show(mContext);
		// The Handler is built on the thread running the click, which is the UI thread, so
		// handleMessage runs there and may touch views and toasts.
		fetch.request(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				WaitingView.hide();
				
				if(msg.what == 0){
					
					SharePrefs.set(mContext, "account", mRegisterInfo.Account);
					SharePrefs.set(mContext, "password", mRegisterInfo.Password);
					SharePrefs.set(mContext, "key_remember_pwd", true);
					
					FillDetailInfoActivity.IS_FILL_DETAILINFO = false;
					SharePrefs.set(SystemConst.appContext, "key_user_uid", UserSessionManager.getUserInfo().UID);
					UserSessionManager.setWeiboBindStatus(false, null);
					Intent intent = new Intent(mContext, FillDetailInfoActivity.class);
					SharePrefs.set(mContext, "key_new_task", -1);
					intent.putExtra(RegBean.Tag, mRegisterInfo.toString());
					// The fragment may have been detached while the request ran; the preferences
					// are still written, but navigation is skipped.
					if (getActivity() == null) {
						return;
					}
					startActivity(intent);
					getActivity().finish();
					
				}else{
					
					ToastUtil.show(mContext, fetch.getErrorDes(),  Toast.LENGTH_LONG);
				}
			}
			
		});
	}
}
