/*
 * Lists a manager's bookable products page by page. doRequest fetches the next page of five for
 * the id given at construction; page 1 replaces the rows and later pages are appended. Each row
 * shows the name, a struck-through original price, the sale price and an icon, plus a book button
 * that opens a booking web page.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.PractitionerProductBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class ManagerDetailOrderAdapter extends BaseListViewAdapter<OrderViewHolder, PractitionerProductBean> {

	int mUID = 0;
	GetPractitionerProductListFetch settableFetcher = new GetPractitionerProductListFetch();
	/**
	 * Next page to request. Each successful response advances it, and only a response while it is
	 * 1 clears the rows first.
	 */
	int mPageIndex = 1;
	int mPageSize = 5;

	public ManagerDetailOrderAdapter(Context ctx,int uid) {
		super(ctx);
		mUID = uid;
	}

	@Override
	protected void setViewContent(OrderViewHolder holder,
			PractitionerProductBean bean, int position) {
		
		holder.proname.setText(bean.ProductName);
		holder.bookBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OrderConst.startWebview(context, "预订套餐",
						OrderConst.getBookProductOrder(String.valueOf(bean.ProductID)));
			}
		});
		// Prices are cast to long, dropping any fraction, so 99.9 shows as ￥99. setFlags replaces
		// the paint's flags with only anti-alias and strike-through.
		holder.OriginalPrice.setText("￥" + (long)bean.OriginalPrice);
		holder.OriginalPrice.getPaint()
		.setFlags(
				Paint.ANTI_ALIAS_FLAG
						| Paint.STRIKE_THRU_TEXT_FLAG);
		holder.salePrice.setText("￥ " + String.valueOf((long) bean.PreferentialPrice));
		// Rows with no small picture URL show the launcher icon instead of loading an image.
		if (StringUtil.isEmpty(bean.SmallPicUrl)) {
			holder.icon.setImageResource(R.drawable.ic_launcher);
		} else {
			imageLoader.displayImage(bean.SmallPicUrl,
					holder.icon, options_head);
		}
	}

	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}

	@Override
	protected OrderViewHolder initHolder(View view) {
		OrderViewHolder holder = new OrderViewHolder();
		holder.proname = (TextView) view.findViewById(R.id.name);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.salePrice = (TextView) view.findViewById(R.id.star_layout);
		holder.OriginalPrice = (TextView) view.findViewById(R.id.OriginalPrice);
		holder.bookBtn = (Button) view.findViewById(R.id.book_btn);
		
		return holder;
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.manger_product_item, null);
	}


	@Override
	public void doRequest() {
		initorder();
	}
	
	private void initorder(){
		settableFetcher.setParams(mUID, mPageIndex, mPageSize);
		settableFetcher.request(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					if(mPageIndex == 1){
						clear();
					}
					if (settableFetcher.getBeanList() != null
							&& settableFetcher.getBeanList().size() >= 0) {
						mPageIndex++;
						appendData(settableFetcher.getBeanList());
						// 最后一页：不足一页时更新底部状态
						if(settableFetcher.getBeanList().size() < mPageSize){
							setRequestStatus(5);
						}
					}
				}
			};
		});	
	}
	
	/**
	 * Empties the rows and refreshes the list, ready for the first page's results.
	 */
	public void clear() {
		mBeanList.clear();
		notifyDataSetChanged();
	}
}
