/*
 * Paged list adapter for evaluations. The constructor first fills the list from a long-lived URL
 * cache, so rows appear before any request. doRequest fetches one page of pageSize items per call,
 * with pageIndex starting at 1. A successful first page clears the list, replacing the cached
 * rows; later pages are appended. A page shorter than pageSize hides the footer, and pageIndex
 * advances only after a success. createItem inflates a row, initHolder finds its widgets and
 * setViewContent fills them from a bean.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.EvaluationBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;
import waco.citylife.hi.R;

public class EvaluationAdapter extends
		BaseListViewAdapter<EvaluatiionHolder, EvaluationBean> {
	/**
	 * Passed as the last request parameter; the constructor overwrites the default 3.
	 */
	int mFlag = 3;

	public EvaluationAdapter(Context ctx, int flag) {
		super(ctx);
		String cacheStr = CacheUtil.getUrlCache(CacheConfigUtil.ServiceGradeListCache,CacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		if (!StringUtil.isEmpty(cacheStr)) {
			mBeanList.addAll(EvaluationBean.getListFormJSONArray(cacheStr));
		}
		mFlag = flag;
	}

	@Override
	protected void setViewContent(EvaluatiionHolder holder,
			EvaluationBean bean, int position) {
		holder.orderName.setText(bean.ProductName);
		// AddDate is shown as formatted by TimeUtil.getTimeStr rather than raw.
		holder.orderTime.setText(TimeUtil.getTimeStr(bean.AddDate));
		holder.evaText.setText(bean.EvaluationContent);
		holder.evaUserName.setText(bean.BuyerName);
		int evaluation = bean.Evaluation;

	}

	/**
	 * State "P" gets green text, "C" red, anything else gray; a null state throws.
	 */
	private void TextViewColorSwitch(TextView textView, String state) {
		if (state.equals("P")) {
			textView.setTextColor(Color.parseColor("#4c9f3b"));
		} else if (state.equals("C")) {
			textView.setTextColor(Color.parseColor("#fa4251"));
		} else {
			textView.setTextColor(Color.parseColor("#58606D"));
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.service_grade_item, null);
	}

	@Override
	protected EvaluatiionHolder initHolder(View view) {
		EvaluatiionHolder holder = new EvaluatiionHolder();
		holder.orderName = (TextView) view.findViewById(R.id.order_name);
		holder.evaUserName = (TextView) view.findViewById(R.id.eva_user_name);
		holder.orderTime = (TextView) view.findViewById(R.id.eva_time);
		holder.evaText = (TextView) view.findViewById(R.id.msg_text);
		holder.image = (ImageView) view.findViewById(R.id.image);
		return holder;
	}

	/**
	 * Next page to request, 1-based and advanced only after a successful reply.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	int totalCount = 0;

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	protected void doRequest() {
		int usrid = 0;
		// A logged-out user is sent as user ID 0.
		if (UserSessionManager.isLogin())
			usrid = UserSessionManager.UserInfo.UID;
		final GetEvaluationFetch Fetcher = new GetEvaluationFetch();
		Fetcher.setParams(usrid, pageIndex, pageSize, 0, 0, 0, mFlag);
		Fetcher.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Any other what value is ignored, leaving pageIndex unchanged so the next request
				// repeats the same page.
				if (msg.what == 0) {
					if (pageIndex == 1) {
						mBeanList.clear();
					}
					totalCount = Fetcher.getTotalCount();
					int count = Fetcher.getList().size();
					// A short page marks the end; for example 7 items with pageSize 10 hides the
					// footer.
					if (count < pageSize)
						setFootViewGone();
					appendData(Fetcher.getList());
					pageIndex++;
				}
			}
		});
	}

}
