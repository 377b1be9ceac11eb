package waco.citylife.android.ui.shops;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;

import waco.citylife.android.fetch.AddpressionFetch;
import waco.citylife.android.fetch.GetDefaultImpressionFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 添加商家印象：可选该类商家的默认印象或自己填写，提交成功后以结果码 5555 返回。
 * Extras: "ShopID" 商家ID，"ShopType" 商家类型（取默认印象）。
 */
public class AddShopImpressActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_addpression;
	private TextView txt_count;
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private int ShopType;
	private int ShopID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addshop_des);
		initTitle("添加印象");
		// Both IDs are -1 when the extra is missing, and are passed to the fetches as they are.
		ShopID = getIntent().getIntExtra("ShopID", -1);
		ShopType = getIntent().getIntExtra("ShopType", -1);
		Button backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		initview();
		getDefaultImpression();
	}

	protected void initview() {
		Button get_otherpression = (Button) findViewById(R.id.get_otherpression);
		get_otherpression.setOnClickListener(this);
		txt_count = (TextView) findViewById(R.id.count);
		edit_addpression = (EditText) findViewById(R.id.edit_addpression);
		edit_addpression.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This only displays the count against 36; no limit is applied in this code.
				txt_count.setText(s.length() + "/36");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set by hand because the watcher fires only on changes.
		txt_count.setText("0/36");
		// 点击默认印象填入输入框
		GridView gridView = (GridView) findViewById(R.id.gridview);
		// The adapter wraps list itself, so addAll plus notifyDataSetChanged updates the grid.
		mAdapter = new ArrayAdapter<String>(mContext, R.layout.text_item, R.id.text, list);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces the input rather than appending to it.
				edit_addpression.setText(list.get(position));
			}
		});
	}

	private void getDefaultImpression() {
		final GetDefaultImpressionFetch fetch = new GetDefaultImpressionFetch();
		fetch.setParams(ShopType, 1, 20);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Any other result leaves the grid empty without a message.
				if (msg.what == 0) {
					list.addAll(fetch.getList());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:// 点击返回键
			finish();
			break;
		case R.id.get_otherpression:// 点击提交
			// Whitespace-only text is rejected, and the same trimmed text is submitted.
			if (StringUtil.isEmpty(edit_addpression.getText().toString().trim())) {
				ToastUtil.show(mContext, "印象不能为空", 0);
			} else {
				sumbit();
			}
			break;
		default:
			break;
		}
	}

	private void sumbit() {
		final AddpressionFetch fetch = new AddpressionFetch();
		fetch.setParams(ShopID, edit_addpression.getText().toString().trim());
		WaitingView.show(mContext);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Hidden before both outcomes, so a failure does not leave the waiting view on
				// screen.
				WaitingView.hide();
				if (msg.what == 0) {
					ToastUtil.show(mContext, "添加成功", 0);
					// 商家印象页收到 5555 后重新加载
					setResult(5555);
					finish();
				} else {
					ToastUtil.show(mContext, fetch.getErrorDes(), 0);
				}
			}
		});
	}
}
