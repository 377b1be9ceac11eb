/*
 * Grid adapter for the followed-shops list. It loads the shops through FavoriteListFetch and binds
 * each ShopBean to an AttentionHolder. The base adapter calls createItem, initHolder and
 * setViewContent to build and fill each cell. doRequest shows a waiting view, and the fetch's
 * Handler hides it again on every result, then either appends the fetched list or toasts the
 * fetch's error text. Cell image size comes from the width the activity computes and passes in.
 */
package waco.citylife.android.ui.activity.attention;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.FavoriteListFetch;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class AttentionAdapter extends BaseListAdapter<AttentionHolder, ShopBean> {
	/**
	 * Pixel width of each cell image, fixed once in the constructor.
	 */
	int mItemWidth = 0;
	FavoriteListFetch fetch = new FavoriteListFetch();

	public AttentionAdapter(Context ctx, int itemWidth) {
		super(ctx);
		mItemWidth = itemWidth;
	}

	@Override
	protected void setViewContent(AttentionHolder holder, ShopBean bean, int position) {
		holder.pic.setTag(bean.SmallPicUrl);
		holder.pic.getLayoutParams().width = mItemWidth;
		// The image is kept at a 3:2 ratio with integer division, e.g. a 340px width gives 680 / 3
		// = 226px height.
		holder.pic.getLayoutParams().height = mItemWidth * 2 / 3;
		imageLoader.displayImage(bean.SmallPicUrl, holder.pic, options_nopicRound);
		holder.name.setText(bean.ShopName);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.attention_item, null);
	}

	@Override
	protected AttentionHolder initHolder(View view) {
		AttentionHolder holder = new AttentionHolder();
		holder.pic = (ImageView) view.findViewById(R.id.pic);
		holder.name = (TextView) view.findViewById(R.id.name);
		return holder;
	}

	@Override
	protected void doRequest() {
		WaitingView.show(context);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a result with what == 0 appends data; any other result shows the error.
				WaitingView.hide();
				if (msg.what == 0) {
					appendData(fetch.getList());
				} else {
					ToastUtil.show(context, fetch.getErrorDes(), 0);
				}
			}
		});
	}
}
