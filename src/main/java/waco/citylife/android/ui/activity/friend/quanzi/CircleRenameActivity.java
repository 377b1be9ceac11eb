/*
 * Lets the user edit a circle's introduction (its Remark), with a live "n/36" counter, and submit
 * it. The circle comes from the "QuanInfo" extra. Submission requires non-empty text of at least
 * six characters, then sends the ID, the unchanged QName and the new text through
 * CircleRenameFetch. On success it returns result code 5555 with the text under "Remark" to the
 * calling screen and closes.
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

import com.brabetix.util.StringUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.fetch.CircleRenameFetch;
import waco.citylife.android.fetch.ShopsSearchFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleRenameActivity extends BaseActivity implements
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

		setContentView(R.layout.circlerename);
		initTitle("圈简介");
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
		// String concatenation turns the Remark into text; a null Remark becomes the text "null".
		edit_addpression.setText(""+mHeadBean.Remark);
		// Counter shows current length against 36, e.g. twelve characters read "12/36".
		txt_count.setText(new StringBuilder().append(
				edit_addpression.getText().toString().length()).append("/36")
				.toString());

		edit_addpression.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				txt_count.setText(new StringBuilder().append(
						edit_addpression.getText().toString().length())
						.append("/36").toString());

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
			// Empty text is rejected first, then short text: five characters get the six-character
			// toast, six pass. length counts UTF-16 units, so each Chinese character counts as
			// one.
			if(StringUtil.isEmpty(edit_addpression.getText().toString())){
				ToastUtil.show(mContext, "简介不能为空", 0);
			}else if(edit_addpression.getText().toString().length()<6){
				ToastUtil.show(mContext, "简介必须不少于6个字", 0);
			}else{
				sumbit();
			}
			
		// The submit case falls into default, which only breaks.
		default:
			break;
		}

	}

	private void sumbit() {
		final CircleRenameFetch fetch = new CircleRenameFetch();
		final String text = edit_addpression.getText().toString();
		WaitingView.show(mContext);
		// The current QName is sent back unchanged, so only the introduction changes.
		fetch.addParams(mHeadBean.ID,mHeadBean.QName,text);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					ToastUtil.show(mContext, "修改成功", 0);
					Intent intent = new Intent();
					intent.putExtra("Remark", text);
					// The caller gets the new text in the result under "Remark" with code 5555 and
					// can update its display without reloading.
					setResult(5555, intent);
					finish();
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(),
							0);
				}
			};

		});
	}

}
