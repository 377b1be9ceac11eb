/*
 * Sends a friend verification request with a typed message to the user whose ID arrives in the
 * "ID" intent extra. Tapping send posts the edit text content through AddFriFetch. On result code
 * 0 the server's message is shown, the result code 7777 is set and the screen closes. On any other
 * code only the message is shown, so the user can edit and send again.
 */
package waco.citylife.android.ui.activity.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import waco.citylife.android.fetch.AddFriFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class SendCheckInfoActivity extends BaseActivity {
	private int mFriendId;
	Button mSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_check_add_fri);
		initTitle("发送好友验证请求");
		getParams_2();
		initViews();
	}
	
	private void getParams_2() {
		// Falls back to -1 when the extra is missing, and that value is still sent.
		mFriendId  = getIntent().getIntExtra("ID", -1);
	}

	private void initViews() {
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSend = (Button)findViewById(R.id.send);
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is read at tap time, so each tap sends whatever is currently typed,
				// including an empty string.
				EditText text = (EditText) findViewById(R.id.editText1);
				String content = text.getText().toString();
				final AddFriFetch fetch = new AddFriFetch();
				fetch.addParams(mFriendId, content);
				fetch.request(new Handler(){

					@Override
					public void handleMessage(Message msg) {
						
						if (msg.what == 0) {
							ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_LONG);
							setResult(7777);
							finish();
						}else {
							ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_LONG);
						}
					}
					
				});
			}
		});
	}
}
