/*
 * Shows one page of gifts: the constructor copies a 16-item slice of the caller's list, and each
 * row gets a fixed height, the gift's picture loaded from its URL, its name and its wealth price.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.hi.R;

public class GiftsListAdapter extends BaseListAdapter<GiftsHolder, GiftBean> {

	public static final int PAGE_SIZE = 16;
	int hight;

	public GiftsListAdapter(Context ctx, List<GiftBean> list, int page, int Hight) {
		super(ctx);
		this.hight = Hight;
		// Page is zero-based. Page 2 copies indices 32 to 47, but with a 40-item list the size
		// bound stops after index 39, giving 8 items. A page past the end leaves the adapter
		// empty.
		int start = page * PAGE_SIZE;
		int end = start + PAGE_SIZE;
		int mListSize = list.size();
		for (int i = start; (i < mListSize && i < end); i++) {
			mBeanList.add(list.get(i));
		}
	}

	@Override
	protected void setViewContent(GiftsHolder holder, GiftBean bean, int position) {
		holder.pic.setTag(bean.PicUrl);
		imageLoader.displayImage(bean.PicUrl, holder.pic);
		holder.giftName.setText(bean.GiftsName);
		holder.price.setText(bean.WealthNum + "");
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.system_gifts_item, null);
	}

	@Override
	protected void doRequest() {
	}

	@Override
	protected GiftsHolder initHolder(View view) {
		GiftsHolder holder = new GiftsHolder();
		holder.pic = (ImageView) view.findViewById(R.id.pic);
		holder.giftName = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		// Each inflated row is given full width and the height passed to the constructor.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, hight);
		view.setLayoutParams(params);
		return holder;
	}

	public List<GiftBean> getList() {
		return this.mBeanList;
	}

}
