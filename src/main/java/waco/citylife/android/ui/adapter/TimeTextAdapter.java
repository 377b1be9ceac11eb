/*
 * Shows a fixed array of strings, one per row, in the time_item layout.
 */
package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.hi.R;

public class TimeTextAdapter extends BaseAdapter {

	List<String> list = new ArrayList<String>();
	Context context ;
	
	public TimeTextAdapter(Context mContext,String [] strs) {
		context = mContext;
		// The array is copied once into the list, so later changes to the array do not reach the
		// adapter; a null array fails here on length.
		int count = strs.length ;
		for(int i = 0 ;i < count;i++){
			list.add(strs[i]);
		}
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
		LayoutInflater inflater = LayoutInflater.from(context);
		TextIndexHolder holder;
		// A row is inflated only when no recycled view is given; otherwise its holder is read back
		// from the view's tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.time_item, null);
			holder=new TextIndexHolder();
			holder.text=(TextView) convertView.findViewById(R.id.text_x);
			convertView.setTag(holder);
		}else{
			holder=(TextIndexHolder)convertView.getTag();
		}
		holder.text.setTag(position);
		holder.text.setText(getItem(position));     
		return convertView;
	}

	public class TextIndexHolder {
		TextView text;

	}

}
