package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import waco.citylife.hi.R;

/**
 * 字母索引列表，每行高度固定
 */
public class TextIndexAdapter extends BaseAdapter {

	String[] strs;
	Context context;
	int itemHight;

	public TextIndexAdapter(Context mContext, String[] strs, int hight) {
		context = mContext;
		this.strs = strs;
		itemHight = hight;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public String getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			// Inflating with a null parent drops the layout's own size, so the fixed height in
			// pixels is set here. Recycled rows keep it.
			convertView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHight));
			text = (TextView) convertView.findViewById(R.id.text_x);
			// The tag holds the TextView itself, not a holder object.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getItem(position));
		return convertView;
	}
}
