/*
 * Fills the rows of an income and expenditure list and loads their data. Each row's views are
 * found once in initHolder and cached in a holder, then setViewContent writes a bean's type, time,
 * id and signed amount and opens a detail screen when the row is tapped. doRequest shows a waiting
 * view, fetches one page and, in the handler's callback, either appends the list or shows the
 * error text.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.IndentPayBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 *function:收支明细列表Adapter
 */
public class IndentPayListAdapter extends BaseListAdapter<IndPayListViewHolder, IndentPayBean> {

	private final String TAG = "IndentPayListAdapter";
	
	public IndentPayListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected View createItem() {
		return android.view.View.inflate(context, R.layout.indent_pay_list_item, null);
	}

	@Override
	protected void setViewContent(IndPayListViewHolder holder, final IndentPayBean bean, int position) {
		holder.orderType.setText(bean.orderType);
		holder.orderTime.setText("订单时间:"+TimeUtil.getTimeStr(bean.orderTime));
		holder.orderId.setText("订单编号:"+bean.orderId);
		// A positive expenditure wins and is shown with a minus sign; otherwise income is shown
		// with a plus, e.g. expenditure 0 and income 12 gives "+12".
		if(bean.expenditure >0){
			holder.orderMoney.setText("-"+String.valueOf(bean.expenditure));
		}else{
			holder.orderMoney.setText("+"+String.valueOf(bean.income));
		}
		// The listener is set again on every bind, so a reused row opens the bean bound to it now.
		holder.indentPayItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemConst.appContext,IndentPayDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen gets the whole bean under the key "IndentPayDetail".
				bundle.putSerializable("IndentPayDetail", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected IndPayListViewHolder initHolder(View view) {
		IndPayListViewHolder holder = new IndPayListViewHolder();
		holder.orderType = (TextView)view.findViewById(R.id.indent_pay_item_order_type_tx);
		holder.orderTime = (TextView)view.findViewById(R.id.indent_pay_item_order_time_tx);
		holder.orderId = (TextView)view.findViewById(R.id.indent_pay_item_orderid_tx);
		holder.orderMoney = (TextView)view.findViewById(R.id.indent_pay_item_order_money_tx);
		holder.indentPayItem = (RelativeLayout)view.findViewById(R.id.indent_pay_item_ly);
		return holder;
	}

	@Override
	protected void doRequest() {
		WaitingView.show(context);
		final GetIndentPayListFetch Fetcher = new GetIndentPayListFetch();
		// pageindex, pagesize
		Fetcher.setParams(1, 10);
		Fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hidden before the branch, so the waiting view closes on success and on error
				// alike.
				WaitingView.hide();
				if (msg.what == 0) {
					appendData(Fetcher.getList());
				} else {
					ToastUtil.show(context, Fetcher.getErrorDes(), 0);
				}
			}
		});
	}



}
