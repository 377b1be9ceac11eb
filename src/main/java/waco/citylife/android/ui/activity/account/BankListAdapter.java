/*
 * Lists bank types page by page. doRequest sends pageIndex and pageSize (20) through a
 * GetBankTypeFetch and, on success, posts RESET_DATA_NOTIFY to mHandler. setViewContent puts each
 * bean's BankName into the row text view found by initHolder.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import waco.citylife.android.bean.BankTypeBean;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.hi.R;

/***
 * 银行类型列表适配器
 */
public class BankListAdapter extends BaseListViewAdapter<BankTypeHolder,BankTypeBean>{

	int pageIndex = 1 ,pageSize = 20;
	/*reset page notify*/
	final int RESET_DATA_NOTIFY = 1002;
	/**
	 * Appending and the page increment happen together, so the next doRequest asks for the
	 * following page. A failed reply leaves pageIndex unchanged.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == RESET_DATA_NOTIFY){
				appendData(Fetcher.getList());
				pageIndex ++;
			}
		};
	};
	
	public BankListAdapter(Context ctx) {
		super(ctx);
	}
	
	final GetBankTypeFetch Fetcher = new GetBankTypeFetch();
	@Override
	protected void setViewContent(BankTypeHolder holder, BankTypeBean bean ,int position) {
		holder.text.setText(bean.BankName);
		
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.bank_type_item, null);
	}

	@Override
	protected BankTypeHolder initHolder(View view) {
		BankTypeHolder holder = new BankTypeHolder();
		holder.text = (TextView)view.findViewById(R.id.textView_b);

		return holder;
	}

	@Override
	protected void doRequest() {
		Fetcher.setParams(pageIndex, pageSize);	
		Fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mHandler.sendEmptyMessage(RESET_DATA_NOTIFY);
				}
			}
		});
	}
	
	

}
