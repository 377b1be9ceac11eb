/*
 * Shows the signed-in user's order list, ten orders per page, using an anonymous list adapter
 * built here. onCreate builds the adapter and calls request before initview attaches it to the
 * ListView. Each doRequest moves the page counter forward and fetches that page for the current
 * session. On success the rows are appended and the footer is hidden once a short page arrives; on
 * failure the counter steps back so the same page is asked for again. Tapping a row opens the
 * detail screen with that row's bean.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.bean.OrderListBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.OrderListFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class PointsMyOrderListDetailActivity extends BaseActivity {
	public	BaseListViewAdapter<ViewHolder,OrderListBean> adapter;
	final int LOAD_PRODUCT_GALLERY_PIC=0;
	class ViewHolder{
		TextView ordernumber;
		TextView isget;
		TextView giftname;
		TextView ordertime;
		View  item;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_myorderlist);
		intiadapter();
		adapter.request();
		initview();
	}
	/**
	 * Written by the fetch callback and read in the same callback to decide footer and toast
	 * handling.
	 */
	private List<OrderListBean> getlist;
	public void intiadapter(){
		 adapter = new BaseListViewAdapter<ViewHolder,OrderListBean>(this) {
			// Starts at 0 because doRequest increments it before the request, so the first fetch
			// asks for page 1.
			private int page=0; 
				@Override
				protected void setViewContent(ViewHolder holder,
						final OrderListBean bean, int position) {
					holder.ordernumber.setText(bean.OrderID);
					holder.isget.setText(bean.ShipmentsStatusDesc);
					holder.giftname.setText(bean.Product);
					// AddDate holds epoch time as a string; a non-numeric value makes Long.valueOf
					// throw NumberFormatException during binding.
					holder.ordertime.setText(TimeUtil.getTimediffence(Long.valueOf(bean.AddDate)));
					holder.item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PointsMyOrderListDetailActivity.this,
									PointsMyOrderListDetailitemActivity.class);
							// The detail screen reads this extra with getSerializableExtra under
							// the same key, so the key strings must stay in step.
							intent.putExtra("OrderListBean",bean);
							context.startActivity(intent);
						}
					});
				}
				@Override
				protected View createItem() {
					return View.inflate(PointsMyOrderListDetailActivity.this, R.layout.points_myorderlist_item,
							null);
				}
				@Override
				protected ViewHolder initHolder(View view) {
					ViewHolder holder = new ViewHolder();
					holder.ordernumber = (TextView)view.findViewById(R.id.textView3);
					holder.item = view.findViewById(R.id.LinearLayout_orderlist);
					holder.isget = (TextView)view.findViewById(R.id.textView4);
					holder.giftname =(TextView) view.findViewById(R.id.textView5);
					holder.ordertime = (TextView)view.findViewById(R.id.textView6);
					return holder;
				}
				@Override
				protected void doRequest() {
					final OrderListFetch orderlistfetch = new OrderListFetch();
					// Incremented before the request is sent; the failure branch below decrements
					// it so a failed page is not skipped.
					page++;
					orderlistfetch.setParamters(UserSessionManager.getSessionID(),page,10);
					orderlistfetch.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								getlist = orderlistfetch.getlist();
								// An empty first page means the user has no orders: the footer is
								// switched and a toast says so, and nothing is appended.
								if (getlist.size() == 0 && page == 1) {
									changeFooter(mFootView, 5);
									ToastUtil.show(PointsMyOrderListDetailActivity.this,
											"您还没有订单",0);
								} else {
									if(getlist != null){
									appendData(getlist);
									}
									// A page shorter than the requested 10 is taken as the last
									// one. For example, 7 rows on page 1 hides the footer
									// silently, while 4 rows on page 3 hides it and shows the
									// all-loaded toast. A full page of 10 leaves the footer in
									// place for the next load.
									if(getlist.size()<10 && page==1&&getlist.size()>0){
										 setFootViewGone();
									}else if(getlist.size()<10&&page>1){
										 setFootViewGone();
											ToastUtil.show(PointsMyOrderListDetailActivity.this,
													"已加载完全部数据", 0);
									}
								}
							} else {
								page--;
							}
						}
					});
				}
			};
	
	}
    private void initview() {
    	initTitle(getString(R.string.convert_record));
    	ListView listView_order_list=(ListView)findViewById(R.id.listView_order_list);
    	adapter.initListViews(listView_order_list);
    	final Button backbtn=(Button)findViewById(R.id.points_mall_product_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
   
}
