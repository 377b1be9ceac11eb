package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.R;

/**
 * 套餐列表，取数据由使用者覆盖doRequest完成
 */
public class SetTableListAdapter extends BaseListViewAdapter<ViewHolder, SetTableBean> {

	public SetTableListAdapter(Context ctx, int userid, int shopid) {
		super(ctx);
	}

	@Override
	protected void setViewContent(ViewHolder holder, final SetTableBean bean, int position) {
		holder.position = position;
		holder.name.setText(bean.ProductName);
		holder.proname.setText(bean.UserName);
		holder.Keyword.setText(bean.ShopName);
		holder.OriginalPrice.setText("￥" + bean.OriginalPrice);
		// 原价加删除线，旁边显示优惠价
		holder.OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Prices are shown as stored, with a space after ￥ here but not on the original price.
		holder.starLinears.setText("￥ " + String.valueOf(bean.PreferentialPrice));
		imageLoader.displayImage(bean.UserPicUrl, holder.icon, options_head);
		// The listener is set on every bind, so a recycled row always opens the user of the bean
		// it currently shows.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.UserID, context, bean.UserPicUrl);
			}
		});
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.set_table_listitem, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.proname = (TextView) view.findViewById(R.id.textView_names);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.Keyword = (TextView) view.findViewById(R.id.keyword);
		holder.starLinears = (TextView) view.findViewById(R.id.star_layout);
		holder.OriginalPrice = (TextView) view.findViewById(R.id.OriginalPrice);
		return holder;
	}

	@Override
	protected void doRequest() {
	}

	/**
	 * Status codes as in changeFooter.
	 */
	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}

	public void clear() {
		mBeanList.clear();
		notifyDataSetChanged();
	}
}
