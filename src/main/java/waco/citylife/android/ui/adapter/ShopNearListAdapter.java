/*
 * Binds shop beans into the rows of a nearby-shops list on top of BaseListViewAdapter. createItem
 * inflates an empty row, initHolder looks its views up once into a NearViewHolder, and
 * setViewContent fills that holder from the bean at each position. doRequest is left empty here,
 * so the rows in mBeanList come from whoever fills that list. setRequestStatus redraws the footer,
 * and clearn empties the list.
 */
package waco.citylife.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.hi.R;

/**
 * 附近商户列表，取数据由使用者覆盖doRequest完成
 */
public class ShopNearListAdapter extends BaseListViewAdapter<NearViewHolder, ShopBean> {

	/** 是否显示距离 */
	protected boolean isShowDistance;

	public ShopNearListAdapter(Context ctx, boolean showDistance) {
		super(ctx);
		// The flag is fixed at construction, and setViewContent reads it for every row, so one
		// adapter shows the distance on all of its rows or on none.
		isShowDistance = showDistance;
	}

	@Override
	protected void setViewContent(NearViewHolder holder, ShopBean bean, int position) {
		holder.name.setText(bean.ShopName);
		holder.Keyword.setText(bean.Keyword);
		holder.avg.setText("人均 ￥" + bean.AvgPrice);
		holder.ratingBar.setRating((float) bean.StarNumber);
		// Only the value 1 shows the gift or order icon; any other value, such as 0 or 2, sets
		// GONE so the icon takes no space in the row.
		holder.hasgift.setVisibility(bean.HasGift == 1 ? View.VISIBLE : View.GONE);
		holder.hasorder.setVisibility(bean.HasOrder == 1 ? View.VISIBLE : View.GONE);
		// Both branches set the visibility explicitly, so each bind decides the distance view's
		// state on its own.
		if (isShowDistance) {
			holder.Distance.setVisibility(View.VISIBLE);
			holder.Distance.setText(NumberShowUtil.DistanceFormat(bean.Distance));
		} else {
			holder.Distance.setVisibility(View.GONE);
		}
		// imageLoader and options_nopic are inherited; the picture is loaded into the row's icon
		// with those options rather than set here directly.
		imageLoader.displayImage(bean.SmallPicUrl, holder.icon, options_nopic);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.near_shop_item, null);
	}

	@Override
	protected NearViewHolder initHolder(View view) {
		NearViewHolder holder = new NearViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
		holder.Keyword = (TextView) view.findViewById(R.id.keyword);
		holder.avg = (TextView) view.findViewById(R.id.comsumer_avg);
		holder.Distance = (TextView) view.findViewById(R.id.distance);
		holder.hasgift = (ImageView) view.findViewById(R.id.image_hasgif);
		holder.hasorder = (ImageView) view.findViewById(R.id.image_hasorder);
		return holder;
	}

	@Override
	protected void doRequest() {
	}

	public void setRequestStatus(int status) {
		// The status goes to changeFooter together with the adapter's own mFootView.
		changeFooter(mFootView, status);
	}

	public void clearn() {
		// The notify after clearing makes the attached list drop all of its rows at once.
		mBeanList.clear();
		notifyDataSetChanged();
	}
}
