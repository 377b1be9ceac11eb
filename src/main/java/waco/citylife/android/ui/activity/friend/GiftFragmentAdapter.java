/*
 * List adapter for a grid of gifts. Rows are inflated from the gift item layout and filled from
 * `GiftBean` entries. Every row gets the same fixed height from the constructor. `doRequest` loads
 * the gifts for the current action and gift type and appends them, showing a waiting view while
 * the request runs.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.fetch.GetGiftsListFetch;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.hi.R;

public class GiftFragmentAdapter extends BaseListAdapter<SysGiftsHolder, GiftBean> {
	int mActionType = 1;
	int mGiftType = 1;
	public static final int PAGE_SIZE = 16;
	/**
	 * Row height in pixels, applied to every row through the shared `params`.
	 */
	int hight;
	AbsListView.LayoutParams params;

	public GiftFragmentAdapter(Context ctx, int Hight) {
		super(ctx);
		hight = Hight;
		// One `LayoutParams` object, full width and fixed height, is shared by all rows.
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, hight);

	}

	@Override
	protected void setViewContent(SysGiftsHolder holder, GiftBean bean, int position) {
		// The URL tag records which image the recycled view is meant to show.
		holder.pic.setTag(bean.PicUrl);
		imageLoader.displayImage(bean.PicUrl, holder.pic, options);
		holder.giftName.setText(bean.GiftsName);
		// Appending "" turns the number into text; an int passed straight to `setText` would be
		// read as a resource id.
		holder.price.setText(bean.WealthNum + "");
		holder.rly.setLayoutParams(params);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.system_gifts_item, null);
	}

	@Override
	protected SysGiftsHolder initHolder(View view) {
		SysGiftsHolder holder = new SysGiftsHolder();
		holder.pic = (ImageView) view.findViewById(R.id.pic);
		holder.giftName = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.rly=(RelativeLayout) view.findViewById(R.id.p_rly);
		
		return holder;
	}

	public List<GiftBean> getList() {
		return mBeanList;
	}

	/**
	 * Changes only the stored type; the list reloads with it on the next `doRequest`.
	 */
	public void ResetGiftType(int giftType) {
		mGiftType = giftType;
	}

	protected void doRequest() {
		WaitingView.show(context);
		final GetGiftsListFetch fetch = new GetGiftsListFetch();
		fetch.setParamters(mActionType, mGiftType);
		fetch.request(new Handler() {
			public void handleMessage(Message msg) {
				// The waiting view is hidden for every outcome, but rows are appended only on
				// success (`what == 0`).
				WaitingView.hide();
				if (msg.what == 0) {
					appendData(fetch.getList());
				}
			}
		});
	}
}
