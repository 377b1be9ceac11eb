package waco.citylife.android.ui.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * 收藏的套餐列表，与套餐列表同样显示，取数据由使用者覆盖doRequest完成
 */
public class SetTableCollectionAdapter extends SetTableListAdapter {

	public SetTableCollectionAdapter(Context ctx, Activity activity) {
		// SetTableListAdapter ignores userid and shopid, so 0 has no effect.
		super(ctx, 0, 0);
	}
}
