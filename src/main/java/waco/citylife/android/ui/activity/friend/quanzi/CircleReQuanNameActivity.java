/*
 * Lets the user edit a circle's name, with a live "n/10" length counter, and submit it. The circle
 * arrives as the serializable "QuanInfo" extra. Submission sends the circle ID, the new name and
 * the unchanged Remark through CircleRenameFetch. On success it broadcasts the new name under the
 * REFRESH_CIRCLE_NAME action and closes, so any screen listening for that action can update its
 * title.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.fetch.CircleRenameFetch;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleReQuanNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edit_addpression;
	private TextView txt_count;
	private ArrayList<String> list;
	ShopsSearchFetch mFetcher = new ShopsSearchFetch();
	private int ShopType;
	private int ShopID;
	private CircleInfoBean mHeadBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_requanname_page);
		initTitle("圈名称");
		// initview reads QName from this bean, so the starting intent must carry "QuanInfo".
		mHeadBean = (CircleInfoBean) getIntent().getSerializableExtra(
				"QuanInfo");
		Button backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		initview();
	}

	protected void initview() {
		Button get_otherpression = (Button)findViewById(R.id.get_otherpression);
		get_otherpression.setOnClickListener(this);
		txt_count = (TextView) findViewById(R.id.count);
		edit_addpression = (EditText) findViewById(R.id.edit_addpression);
		edit_addpression.setText(mHeadBean.QName);
		// Counter shows current length against 10, e.g. a four-character name reads "4/10";
		// onClick checks only for emptiness.
		txt_count.setText(new StringBuilder().append(
				edit_addpression.getText().toString().length()).append("/10")
				.toString());

		edit_addpression.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputed from the field on every edit, so pasting or deleting keeps the
				// counter exact.
				txt_count.setText(new StringBuilder().append(
						edit_addpression.getText().toString().length())
						.append("/10").toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:// 点击返回键
			finish();
			break;
		case R.id.get_otherpression://点击提交
			if(StringUtil.isEmpty(edit_addpression.getText().toString())){
				ToastUtil.show(mContext, "圈名称不能为空", 0);
			}else{
				sumbit();
			}
		// The submit case has no break and falls into default, which only breaks.
		default:
			break;
		}

	}

	private void sumbit() {
		final CircleRenameFetch fetch = new CircleRenameFetch();
		final String text = edit_addpression.getText().toString();
		WaitingView.show(mContext);
		// The existing Remark is sent back unchanged, so only the name changes.
		fetch.addParams(mHeadBean.ID,text,mHeadBean.Remark);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The waiting dialog is hidden before either branch so it never outlives the
				// request; what 0 means success.
				WaitingView.hide();
				if (msg.what == 0) {
					ToastUtil.show(mContext, "修改成功", 0);
					// Broadcast, not setResult, so the new name reaches every registered receiver,
					// not just the caller.
					Intent mBroadcastIntent = new Intent("WACO.CITYLIFE.HI.REFRESH_CIRCLE_NAME");
					mBroadcastIntent.putExtra("QuanName", text);
					sendBroadcast(mBroadcastIntent);
					LogUtil.v(TAG, "-------接收="+text);
					finish();
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(),
							0);
				}
			};

		});
	}

}
