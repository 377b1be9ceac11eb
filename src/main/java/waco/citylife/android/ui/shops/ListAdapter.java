package waco.citylife.android.ui.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import waco.citylife.hi.R;

/**
 * 筛选弹出框的单选列表；map记录每一项是否选中，使用者改完map后刷新
 */
public class ListAdapter extends BaseAdapter {

	Context context;
	List<String> list;
	public HashMap<Integer, Boolean> map;

	public ListAdapter(Context context, List<String> list, HashMap<Integer, Boolean> map) {
		this.context = context;
		this.list = list;
		this.map = map;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every field is set below and a recycled row keeps no stale mark.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(list.get(position));
		// A position missing from map counts as unselected. INVISIBLE keeps the marker's space, so
		// the text does not shift.
		Boolean selected = map.get(position);
		convertView.findViewById(R.id.isselected).setVisibility(
				selected != null && selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
