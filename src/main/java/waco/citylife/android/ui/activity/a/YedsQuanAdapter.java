package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.fetch.GetRecommendQuanInfoListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

/**
 * 优e店--推荐圈子列表
 */
public class YedsQuanAdapter extends BaseListViewAdapter<QuanViewHolder, CircleInfoBean> {

	GetRecommendQuanInfoListFetch mFetcher = new GetRecommendQuanInfoListFetch();

	public YedsQuanAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected void setViewContent(QuanViewHolder holder, CircleInfoBean bean, int position) {
		imageLoader.displayImage(bean.PicUrl, holder.quanIcon, options_nopic);
		holder.quanName.setText(bean.QName);
		holder.quanDesc.setText(bean.Remark);
		holder.quanCount.setText(String.valueOf(bean.QuanUsers));
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.yeds_quan_item, null);
	}

	@Override
	protected QuanViewHolder initHolder(View view) {
		QuanViewHolder holder = new QuanViewHolder();
		holder.quanIcon = (ImageView) view.findViewById(R.id.pic);
		holder.quanName = (TextView) view.findViewById(R.id.quan_name_tv);
		holder.quanDesc = (TextView) view.findViewById(R.id.circle_theme_intro_tv);
		holder.quanCount = (TextView) view.findViewById(R.id.person_count);
		return holder;
	}

	/**
	 * ActionType 1 返回圈子信息列表
	 */
	@Override
	protected void doRequest() {
		mFetcher.setParams(1, 0, 10);
		// A Handler built with no arguments uses the calling thread's looper, so doRequest must
		// run on a looper thread such as the main thread.
		mFetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 replaces the list; any other code leaves the current items
				// untouched.
				if (msg.what == 0) {
					// The list is cleared before appending, so a repeated request replaces items
					// instead of doubling them.
					mBeanList.clear();
					appendData(mFetcher.getCircleInfoBeanList());
				}
			}
		});
	}
}
