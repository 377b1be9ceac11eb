/*
 * Pages a list of circles from GetMineQuanListFetch and draws each row with a name header.
 * doRequest sends the action type, page index and size, the last seen ID and DFlag. Each
 * successful page advances PageIndex and stores the last item's ID as the cursor for the next
 * call. A page shorter than PageSize sets footer state 5, and a failure hides the footer and shows
 * the server's error.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.ui.activity.account.myquanzi.GetMineQuanListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class DetailMineQuanListAdapter extends BaseListViewAdapter<QuanViewHolder, CircleInfoBean> {

	int mActionType= 0;
	
	
	public GetMineQuanListFetch fetcher = new GetMineQuanListFetch();
	
	public int PageIndex =0;
	public int PageSize =10;
	public int DFlag = 0;
	/**
	 * ID of the last circle loaded so far, sent with the next request; it stays 0 until a
	 * non-empty page arrives.
	 */
	int maxOminDID=0;

	public DetailMineQuanListAdapter(Context ctx,int actiontype) {
		super(ctx);
		mActionType = actiontype;
	}
	public void setRequestStatus(int status) {
		changeFooter(mFootView, status);
	}
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.detail_my_quan_item, null);
	}

	@Override
	protected QuanViewHolder initHolder(View view) {
		QuanViewHolder holder = new QuanViewHolder();
		holder.indexV = (TextView)view.findViewById(R.id.pinyin_index);
		holder.quanIcon = (ImageView)view.findViewById(R.id.pic);
		holder.quanName = (TextView)view.findViewById(R.id.quan_name_tv);
		holder.quanCount = (TextView)view.findViewById(R.id.person_count);
		holder.quanDesc = (TextView)view.findViewById(R.id.circle_theme_intro_tv);
		return holder;
	}

	@Override
	protected void doRequest() {
		fetcher.setParamters(mActionType,PageIndex,PageSize,maxOminDID,DFlag);
		fetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					PageIndex++;
					int size = fetcher.getList().size();
					appendData(fetcher.getList());
					// With PageSize 10, a page of 7 items sets footer state 5.
					if(size < PageSize){

						changeFooter(mFootView, 5);
					}
					
					if(size > 0){
						maxOminDID=fetcher.getList().get(fetcher.getList().size()-1).ID;
					}
				} else{
					setFootViewGone();
					ToastUtil.show(context, fetcher.getErrorDes(), Toast.LENGTH_LONG);
				}
			}		
		});    
		
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		// Tapping the footer asks for the next page again.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		};
	}
	
	/**
	 * Empties the rows only; PageIndex and maxOminDID keep their values.
	 */
	public void clear(){
		mBeanList.clear();
	}

	@Override
	protected void setViewContent(QuanViewHolder holder, CircleInfoBean bean,
			int position) {
		imageLoader.displayImage(bean.PicUrl,holder.quanIcon,options_nopic);
		holder.quanName.setText(bean.QName);
		holder.quanCount.setText(" "+bean.PV);
		holder.quanDesc.setText(bean.Remark);
		
		String currentStr = bean.QName;

		String previewStr;

		// The header shows when a row's QName differs from the row above, and row 0 is compared
		// with " ". For names A, A, B the header appears on rows 0 and 2 only.
		if (position-1 >= 0) {
			previewStr = mBeanList.get(position-1).QName;
		} else {
			previewStr = " ";
		}
		if (!previewStr.equals(currentStr)) {
			holder.indexV.setVisibility(View.VISIBLE);
			holder.indexV.setText(currentStr);
		} else {
			holder.indexV.setVisibility(View.GONE);
		}
	}


}
