package waco.citylife.android.ui.shops;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.FuzzySearchShopBean;
import waco.citylife.android.fetch.GetAutoCompleteShopNameFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

/**
 * 输入关键字时联想的店名列表
 */
public class FuzzySearchAdapter extends BaseListViewAdapter<FuzzySearchShopViewHolder, FuzzySearchShopBean> {

	GetAutoCompleteShopNameFetch mFetch = new GetAutoCompleteShopNameFetch();
	String mKeyword = "";

	public FuzzySearchAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * 关键字为空时清空列表，否则按新关键字重新请求
	 */
	public void resetKeywordAndRequest(String keyword) {
		// The keyword is stored before the empty check, so a late reply for an older keyword is
		// dropped even after the list was cleared.
		mKeyword = keyword;
		if (StringUtil.isEmpty(keyword)) {
			mBeanList.clear();
			notifyDataSetChanged();
		} else {
			request();
		}
	}

	@Override
	protected void doRequest() {
		// Captured per request and compared with mKeyword in the reply. For example, results for
		// "ca" are discarded once "cat" has been typed.
		final String key = mKeyword;
		mFetch.setParams(key);
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 只显示最后一次输入的结果
				if (msg.what == 0 && key.equals(mKeyword)) {
					// Cleared first so new suggestions replace the earlier ones rather than extend
					// them.
					mBeanList.clear();
					appendData(mFetch.getList());
				}
			}
		});
	}

	@Override
	protected void setViewContent(FuzzySearchShopViewHolder holder, FuzzySearchShopBean bean, int position) {
		holder.shopName.setText(bean.ShopName);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.fuzzy_search_item, null);
	}

	@Override
	protected FuzzySearchShopViewHolder initHolder(View view) {
		FuzzySearchShopViewHolder holder = new FuzzySearchShopViewHolder();
		holder.shopName = (TextView) view.findViewById(R.id.shop_name_tv);
		return holder;
	}
}
