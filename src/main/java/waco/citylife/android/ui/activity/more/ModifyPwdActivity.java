/*
 * Lets the user change the password by sending the whole profile through EditInfoFetch together
 * with the old and new passwords. onCreate sets the layout, title and back button, then initView
 * creates the fetcher and wires the save button. A save click reads the current UserInfo, checks
 * the three password fields and sends the request while a waiting view is shown. On success it
 * stores the new password in shared preferences and closes the screen.
 */
package waco.citylife.android.ui.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ModifyPwdActivity extends BaseActivity{

	Button saveBtn;
	/**
	 * Set from the new-password box just before the request, so the handler stores the same value
	 * that was sent.
	 */
	String newPwd = "";
	EditInfoFetch fetcher;
	 /**
	  * The year value sent in the age position of the request; it is worked out in the click
	  * handler.
	  */
	 int iYears;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_pwd_page);
		
		initTitle("修改密码");
		
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
	}
	
	private void initView() {
		fetcher = new EditInfoFetch();
		
		saveBtn = (Button) this.findViewById(R.id.ok);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UserSessionManager.isLogin();
				// The isLogin result above is discarded; bean is simply the current
				// UserSessionManager.UserInfo.
				UserBean bean = UserSessionManager.UserInfo;
				
		         Time t=new Time(); 
			     t.setToNow(); // 取得系统时间。 

			     int year = t.year;        
	
			     // The current year minus Age. For an Age of 25 this gives the year 25 years
			     // before now, and that value goes to EditInfoFetch where the age argument sits.
			     iYears = year - bean.Age;
			    
			     
			       LogUtil.v(TAG, "year: " + year + " bean.AGE" + bean.Age + "  iYears: "+iYears);
				
				
				EditText temp = (EditText) findViewById(R.id.pwd);
				String pwd = temp.getText().toString();
				EditText temp1 = (EditText) findViewById(R.id.new_pwd);
				String pwdnew = temp1.getText().toString();
				EditText temp2 = (EditText) findViewById(R.id.confirm_pwd);
				String cofirmpwd = temp2.getText().toString();
				// The checks run in this order and stop at the first failure: old password empty,
				// new password empty, confirmation empty, new password and confirmation differ,
				// new password shorter than 6 characters. For example, typing "abc12" in both
				// boxes passes the match check but fails the length check at 5 characters.
				if (StringUtil.isEmpty(pwd)) {
					ToastUtil.show(mContext, "旧密码不能为空！", Toast.LENGTH_LONG);
					return;
				} else if (StringUtil.isEmpty(pwdnew)) {
					ToastUtil.show(mContext, "新密码不能为空！", Toast.LENGTH_LONG);
					return;
				} else if (StringUtil.isEmpty(cofirmpwd)) {
					ToastUtil.show(mContext, "确认密码不能为空！", Toast.LENGTH_LONG);
					return;
				} else if (!pwdnew.equals(cofirmpwd)) {
					ToastUtil.show(mContext, "两次输入的密码不相符", Toast.LENGTH_LONG);
					return;
				} else if (pwdnew.length() < 6) {
					ToastUtil.show(mContext, "密码不能小于6位", Toast.LENGTH_LONG);
					return;
				}
				newPwd = pwdnew;
				
				// Every profile field is sent again from bean unchanged, so only the password
				// differs; the hobbies list is turned into a string by HobbiesListToStr.
				fetcher.addParams(bean.Nickname,bean.Signature,iYears,
						bean.ZoneID,bean.Constellation,bean.Mood,bean.Sex,pwd,pwdnew,
						UserBean.HobbiesListToStr(bean.hobbies),bean.Profession,
						bean.Salary, bean.Marital);
				
				WaitingView.show(mContext);
				fetcher.request(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// The waiting view is hidden before the result code is checked, so it goes
						// away on success and on failure alike.
						WaitingView.hide();
						if (msg.what == 0) {
							ToastUtil.show(mContext, "修改密码成功", Toast.LENGTH_LONG);
							SharePrefs.set(mContext, "password", newPwd);
							finish();
						}else if(msg.what == -1) {
							ToastUtil.show(mContext,fetcher.getErrorDes()+",请重试。", Toast.LENGTH_LONG);
						} else {
							ToastUtil.show(mContext, fetcher.getErrorDes(), Toast.LENGTH_LONG);
						}
					}
				});
				
			}
		});
	}
}
