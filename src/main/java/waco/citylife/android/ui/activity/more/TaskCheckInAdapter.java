/*
 * List adapter for check-in rows, each showing a shop's name and keyword with a check-in button.
 * Row views are inflated from task_check_int_item and bound through TaskCheckInHolder. The
 * check-in, request and footer behaviour is left to overriding classes via the empty checkInShop
 * and doRequest hooks.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class TaskCheckInAdapter extends BaseListViewAdapter<TaskCheckInHolder,ShopBean>{
	
	public TaskCheckInAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * The button's listener is replaced on every bind, so a recycled row always checks in the bean
	 * currently shown.
	 */
	@Override
	protected void setViewContent(TaskCheckInHolder holder, final ShopBean bean,
			int position) {
		holder.shopName.setText(bean.ShopName);
		holder.keyword.setText(bean.Keyword);
		holder.checkInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打卡
				checkInShop(holder.checkInBtn,bean);
			}
		});
	}

	/**
	 * Empty hook; a subclass supplies the check-in action for the tapped button and its shop.
	 */
	protected void checkInShop(View view,ShopBean bean){
		
	}
	
	public void setRequestStatus(int requestStatus){
		changeFooter(mFootView,requestStatus);
	}
	
	/**
	 * Example: 80 gives "<100m"; 345.7 truncates to tens as 340m; 2460 gives "2.5km" with one
	 * decimal; 12345 truncates to whole kilometres as "12km". Zero and negative values also fall
	 * into "<100m".
	 */
	protected String DistanceFormat(float distance) {
		DecimalFormat df = new DecimalFormat("0.0");
		String mDistanceString;
		if (distance <= 100) {
			mDistanceString = "<100m";
		} else if (distance <= 1000) {
			int d = ((int)(distance/10))*10;
			mDistanceString = d+ "m";
		} else if (distance <= 10000) {
			float mDistance = distance / 1000;
			mDistanceString = df.format(mDistance) + "km";
		} else if (distance < 10000000) {
			int tDistance = (int) distance;
			mDistanceString = tDistance / 1000 + "km";
		} else {
			mDistanceString = (int)(distance/1000) + "km";
		}
		return mDistanceString;
	}

	/**
	 * The footer click re-runs doRequest, which is empty here and needs overriding.
	 */
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		};
	}

	@Override
	protected void doRequest() {
		
	}

	@Override
	protected TaskCheckInHolder initHolder(View convertView) {
		TaskCheckInHolder holder = new TaskCheckInHolder();
		holder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
		holder.keyword = (TextView)convertView.findViewById(R.id.keyword);
		holder.checkInBtn = (Button)convertView.findViewById(R.id.check_in_btn);
		return holder;
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.task_check_int_item, null);
	}

	protected List<ShopBean> getBeanList(){
		return mBeanList;
	}
	
	/**
	 * Empties the backing list but does not notify the list view, so the caller must refresh it.
	 */
	public void clearn(){
		mBeanList.clear();
	}
}
