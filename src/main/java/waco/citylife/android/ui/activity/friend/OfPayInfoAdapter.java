/*
 * List adapter whose rows inflate pay_type_item and bind the type name label and background layout
 * into a PayInfoHolder. doRequest runs a BuyGoldCardTypeListFetch. On result 0 it empties the bean
 * list and posts a refresh message, and mHandler then calls notifyDataSetChanged.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import waco.citylife.android.bean.PayCardInfoBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

public class OfPayInfoAdapter extends BaseListViewAdapter<PayInfoHolder, PayCardInfoBean>
{
	public OfPayInfoAdapter(Context ctx)
	{
		super(ctx);
	}

	@Override
	protected View createItem()
	{
		return View.inflate(context, R.layout.pay_type_item, null);
	}

	@Override
	protected PayInfoHolder initHolder(View view)
	{
		PayInfoHolder holder = new PayInfoHolder();
		holder.typeName = (TextView) view.findViewById(R.id.pay_type);
		holder.lyBg = (RelativeLayout) view.findViewById(R.id.buy_gold_ly);
		return holder;
	}

	@Override
	protected void doRequest()
	{
		// 请求数据
		BuyGoldCardTypeListFetch fetch = new BuyGoldCardTypeListFetch();
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				// Any result other than 0 leaves the list and the view as they were.
				if (msg.what == 0)
				{
					// 清空list
					clear();

					// The refresh is posted as a message to mHandler rather than called directly.
					Message popmsg = mHandler.obtainMessage();
					popmsg.what = ACTION_TO_REFRESH_ADAPTER_LIST;
					mHandler.sendMessage(popmsg);
				}
			}
		});
	}

	private void clear()
	{
		mBeanList.clear();
	}

	/**
	 * Message code that mHandler matches to trigger a refresh; other codes are ignored.
	 */
	final int ACTION_TO_REFRESH_ADAPTER_LIST = 10001;

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * adapter, which must have one; refresh messages run on that thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == ACTION_TO_REFRESH_ADAPTER_LIST)
			{
				notifyDataSetChanged();
			}
		}

	};

	@Override
	protected void setViewContent(PayInfoHolder holder, PayCardInfoBean bean,
			int position)
	{

	}

}
