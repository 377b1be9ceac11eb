/*
 * Turns a TextView into a drop-down. The view shows the current choice, tapping it opens a
 * single-choice AlertDialog over the same list, and picking an entry writes it back to the view
 * and reports it to an optional OnItemListener. The item checked when the list opens comes from a
 * small map filled by setpostion and keyed by a number that onClick(View) picks from the list's
 * first label.
 */
package waco.citylife.android.ui.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SingleSelectedDialog implements DialogInterface.OnClickListener, View.OnClickListener {
	Context mContext;
	TextView mTextView;
	List<String> mList;
	/**
	 * Maps the key chosen in onClick(View) to the index checked when the list opens; a key with no
	 * entry falls back to index 0.
	 */
	HashMap<Integer,Integer> mpostition=new HashMap<Integer,Integer>();
	/**
	 * 选择监听器
	 */
	private OnItemListener mListener;

	public SingleSelectedDialog(TextView view, Context context, List<String> Str) {
		mContext = context;
		mTextView = view;
		// A null or empty list leaves mList null, the text untouched and no click listener
		// attached, so the view never opens a list and show does nothing.
		if (Str == null || Str.size() == 0) {
			return;
		}
		mList = Str;
		mTextView.setText(mList.get(0));
		mTextView.setOnClickListener(this);
	}

	public SingleSelectedDialog(TextView view, Context context, String[] Str) {
		mContext = context;
		mTextView = view;
		if (Str == null || Str.length == 0) {
			return;
		}
		mList = Arrays.asList(Str);
		mTextView.setText(mList.get(0));
		mTextView.setOnClickListener(this);
	}

	public SingleSelectedDialog(TextView view, Context context, int entirys) {
		this(view, context, context.getResources().getStringArray(entirys));
	}

	/**
	 * 显示单选列表，checkedItem 为默认选中项
	 *
	 */
	public void show(int checkedItem) {

		if ((mList == null) || (mList.isEmpty())) {
			return;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice,
				mList);
		ab.setSingleChoiceItems(adapter, checkedItem, this);
		ab.show();
		
	}

	/**
	 * 设置列表选择监听器
	 *
	 * @param listener
	 */
	public void setListener(OnItemListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setSelectItem(which);
		dialog.dismiss();
		if (mListener != null) {
			mListener.onItemSelect(mList.get(which), which);
		}
	}

	/**
	 * 设置选择的index
	 *
	 * @param which
	 */
	private void setSelectItem(int which) {
		if ((mList == null) || (mList.isEmpty())) {
			return;
		} else {
			int size = mList.size();
			// An out-of-range index, such as -1 or size, shows the first entry instead.
			if (which < 0 || which >= size) {
				which = 0;
			}
			mTextView.setText(mList.get(which));
		}
	}

	public void setSelection(int pos) {
		setSelectItem(pos);
	}
    
	/**
	 * 类选择监听器
	 *
	 */
	public interface OnItemListener {
		/**
		 * 选择事件
		 *
		 * @param item
		 * @param index
		 */
		void onItemSelect(String item, int index);
	}

	public void setpostion(int flag, int pos) {
		this.mpostition.put(flag, pos);
	}

	@Override
	public void onClick(View v) {
		// The first label picks the map key: "全部商区" and "全部商圈" both use key 1, "全部" uses key 2 and
		// "默认排序" uses key 3. With any other first label, a tap opens nothing.
		if (mList.get(0).equals("全部商区")) {
			showspos(1);
		} else if (mList.get(0).equals("全部")) {
			showspos(2);
		} else if (mList.get(0).equals("默认排序")) {
			showspos(3);
		}
		if (mList.get(0).equals("全部商圈")) {
			showspos(1);
		}
	}

	private void showspos(int pos) {
		if (mpostition.get(pos) != null) {
			show(mpostition.get(pos).intValue());
		} else {
			show(0);
		}

	}
}
