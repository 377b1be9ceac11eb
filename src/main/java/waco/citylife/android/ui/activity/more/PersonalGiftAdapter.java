/*
 * Binds gift beans into grid cells built from the system_gifts_item layout. Each cell shows the
 * gift's name, its picture, and either its PopularityNum or fixed text, depending on the flag
 * given at construction. Paging state lives here for the caller, which reads PageIndex and resets
 * it with clean(). The adapter's own doRequest and request do nothing.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class PersonalGiftAdapter extends BaseListViewAdapter<GiftsHolder, GiftBean> {
	int mPriceFlag = 0;
	int width = 0;
	public PersonalGiftAdapter(Context ctx,int w,int priceFlag) {
		super(ctx);
		this.width = w;
		this.mPriceFlag = priceFlag;
	}

	@Override
	protected void setViewContent(GiftsHolder holder, GiftBean bean, int position) {
		holder.giftName.setText(bean.GiftsName);
		// A bean with GiftsID -123 skips image loading and gets the local add-gift drawable and
		// fixed text; every other bean loads its PicUrl.
		if (bean.GiftsID == -123) {
			holder.pic.setImageResource(R.drawable.icon_addgift);
			holder.price.setText("免费礼物");
		} else {
			holder.pic.setTag(bean.PicUrl);
			imageLoader.displayImage(bean.PicUrl, holder.pic);
			if (mPriceFlag == 0) {
				holder.price.setText(bean.PopularityNum + "");
			} else {
				holder.price.setText("免费");
			}
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.system_gifts_item, null);
	}

	@Override
	protected GiftsHolder initHolder(View view) {
		GiftsHolder mGiftHolder = new GiftsHolder();
		mGiftHolder.pic = (ImageView) view.findViewById(R.id.pic);
		mGiftHolder.giftName = (TextView) view.findViewById(R.id.name);
		mGiftHolder.price = (TextView) view.findViewById(R.id.price);
		// Each cell's height is set to the w passed to the constructor, while its width fills the
		// column.
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width);
		view.setLayoutParams(p);
		return mGiftHolder;
	}

	@Override
	protected void doRequest() {
	}
	
	@Override
	public void request() {
		
	}

	public List<GiftBean> getList() {
		return mBeanList;
	}
	
	public int PageIndex = 1;
	int PageSize = 16;
	/**
	 * Resets paging to page 1 with size 16 and empties the bean list held by the base adapter.
	 */
	public void clean() {
		PageIndex = 1;
		PageSize = 16;
		mBeanList.clear();
	}
	
	
}
