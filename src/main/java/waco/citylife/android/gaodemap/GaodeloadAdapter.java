/*
 * Binds route step strings to list rows: each row shows the step text, a step-type icon chosen
 * from words in the text, and a connector image that is hidden on the last row. doRequest is
 * empty, so rows come only from the list the base adapter already holds.
 */
package waco.citylife.android.gaodemap;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.hi.R;

public class GaodeloadAdapter extends BaseListAdapter<MyViewHolder, String> {

	public GaodeloadAdapter(Context context) {
		super(context);
	}

	@Override
	protected void doRequest() {
	}

	@Override
	protected void setViewContent(MyViewHolder item, String content,int p_position) {

		if (content != null) {
			item.loadline.setText(content);
		}
		// The last row has nothing below it to connect to, so its timeline image is removed from
		// layout; all other rows show it again because recycled rows may have had it hidden.
		if(p_position==mBeanList.size()-1){
			item.timeline.setVisibility(View.GONE);	
		}else {
			item.timeline.setVisibility(View.VISIBLE);	
		}
		// "下车" selects the bus icon and anything else the walk icon; the later "行驶" check then
		// overrides both, so a step containing both words gets the driving icon.
		if(content.contains("下车")){
			item.typeimage.setBackgroundResource(R.drawable.gaode_rount_bus);
		}else {
			item.typeimage.setBackgroundResource(R.drawable.gaode_walk_m);	
		}
		if(content.contains("行驶")){
			item.typeimage.setBackgroundResource(R.drawable.gaode_rount_driver);
		}
	}

	@Override
	protected View createItem() {
		View item = View.inflate(context, R.layout.gaode_rount_item_m, null);
		return item;
	}

	@Override
	protected MyViewHolder initHolder(View view) {
		MyViewHolder holder = new MyViewHolder();
		holder.loadline = (TextView) view.findViewById(R.id.loadline);
		holder.typeimage = (ImageView) view.findViewById(R.id.type);
		holder.timeline=(ImageView)view.findViewById(R.id.timeline);
		return holder;
	}
}
