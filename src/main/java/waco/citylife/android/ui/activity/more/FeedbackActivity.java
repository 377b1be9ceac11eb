/*
 * Sends the text the user types as feedback to the server and closes the screen once the server
 * accepts it. onCreate sets the layout and title, wires the back button to finish, then calls
 * initView to bind the edit box and the send button. Each send click trims the text, passes it to
 * the fetch as its parameter and starts an asynchronous request, whose handler reacts to the
 * result code.
 */
package waco.citylife.android.ui.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import waco.citylife.android.fetch.FeedBackFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 
 * 意见反馈
 * 
 * */

public class FeedbackActivity extends BaseActivity {

	
	Button mButton;
	
	EditText mEdit;
	
	FeedBackFetch mFetch = new FeedBackFetch();
	
	String feedback;	// 反馈内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
		
		initTitle("意见反馈");
		
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
		
	}
	
	public void initView() {
		mEdit = (EditText) findViewById(R.id.feedback_editText);
		mButton = (Button) findViewById(R.id.feedback_btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is kept in the field, and nothing here rejects an empty string,
				// so blank feedback is still sent.
				feedback = mEdit.getText().toString().trim();
				mFetch.setParams(0, feedback);
				mFetch.request(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// A what of 0 means the request succeeded; any other value shows the
						// fetch's error description and leaves the screen open so the user can
						// send again.
						if (msg.what == 0) {
							ToastUtil.show(mContext, "反馈成功", Toast.LENGTH_SHORT);
							finish();
						} else {
							ToastUtil.show(mContext, mFetch.getErrorDes(), Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}

	
}
