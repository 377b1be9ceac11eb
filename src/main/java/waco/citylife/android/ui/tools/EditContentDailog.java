/*
 * A plain dialog with a title, a text input and two buttons, inflated from edit_content_dialog.
 * Callers fill Title, read Content and attach their own listener to PositiveBtn through the public
 * fields, while the negative button only closes the dialog.
 */
package waco.citylife.android.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import waco.citylife.hi.R;

public class EditContentDailog extends Dialog{
	public TextView Title;
	public EditText Content;
	public Button PositiveBtn,NegativeBtn;
	
	public EditContentDailog(
			Context context) {
		super(context);
		this.setContentView(R.layout.edit_content_dialog);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		Title = (TextView) findViewById(R.id.title);
		PositiveBtn = (Button) findViewById(R.id.positive);
		NegativeBtn = (Button) findViewById(R.id.negative);
		Content = (EditText) findViewById(R.id.content);

		NegativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
