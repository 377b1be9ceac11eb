package waco.citylife.android.ui.activity.newview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的文字：超过 MAX_LINES 行时只显示前几行，下面的“全文”/“收起”切换展开
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 6;
	private TextView mDesc;
	private TextView mOp;
	private boolean mCollapsed = true;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mDesc = new TextView(context);
		addView(mDesc);
		mOp = new TextView(context);
		mOp.setTextColor(Color.parseColor("#576b95"));
		mOp.setVisibility(GONE);
		mOp.setOnClickListener(this);
		addView(mOp);
	}

	public void setText(CharSequence text) {
		setDesc(text, TextView.BufferType.NORMAL);
	}

	/**
	 * 设置文字并折叠；排版后行数超过 MAX_LINES 才显示“全文”
	 */
	public void setDesc(CharSequence text, TextView.BufferType type) {
		mDesc.setText(text, type);
		// New text always starts collapsed.
		mCollapsed = true;
		mDesc.setMaxLines(MAX_LINES);
		mOp.setVisibility(GONE);
		// The line count is only known after layout, so the check is posted instead of run here.
		mDesc.post(new Runnable() {
			@Override
			public void run() {
				if (mDesc.getLineCount() > MAX_LINES) {
					mOp.setText("全文");
					mOp.setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only mOp has this listener, so toggling is possible only after "全文" has been shown.
		mCollapsed = !mCollapsed;
		mDesc.setMaxLines(mCollapsed ? MAX_LINES : Integer.MAX_VALUE);
		mOp.setText(mCollapsed ? "全文" : "收起");
	}
}
