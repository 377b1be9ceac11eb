package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.view.View;

import waco.citylife.android.ui.adapter.ShopNearListAdapter;
import waco.citylife.hi.R;

/**
 * 优e店--附近商户列表：同附近商户列表，只是条目布局不同；取数据由使用者覆盖doRequest完成
 */
public class YedsShopListAdapter extends ShopNearListAdapter {

	public YedsShopListAdapter(Context ctx, boolean showDistance) {
		super(ctx, showDistance);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.yeds_shop_item, null);
	}
}
