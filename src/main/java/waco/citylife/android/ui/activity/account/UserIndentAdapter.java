/*
 * Lists the buyer's product orders in a paged list and lets the user delete a finished or closed
 * order by swiping its row. setViewContent binds each bean to a UserIndentHolder, wires a tap that
 * opens IndentDetailActivity, and on rows in two state names adds a touch listener that toggles a
 * delete panel with scale animations. doRequest loads the first page and posts it to mGetHanlder,
 * which appends it and at once prefetches the next page into savebeans through advanceLoading and
 * loading. The listener from getOnClickListener posts ADVANCE_LOADING, which appends the
 * prefetched page or, if it is not ready, sets hurryRefresh so loading posts it on arrival.
 */
package waco.citylife.android.ui.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.UserIndentBean;
import waco.citylife.android.fetch.SetHideIndentFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class UserIndentAdapter extends BaseListViewAdapter<UserIndentHolder, UserIndentBean>{
	public final String TAG = "UserIndentAdapter";
	/**
	 * Set true once a swipe has toggled the delete panel; the touch listener returns it on
	 * ACTION_UP, so the up event is consumed and the row click that opens details does not fire.
	 */
	private boolean closeOnclick = false;
	/**
	 * Allows one toggle per gesture: reset to true on ACTION_DOWN and set false after the first
	 * toggle during ACTION_MOVE. Like closeOnclick, it is shared by every row of the adapter.
	 */
	private boolean isOpen = true;
	/**
	 * Set from the constructor; when it is 333, the first successful load opens the detail screen
	 * of the first order in the list.
	 */
	int flag = 0;
	/**
	 * 1 means the next page was asked for before the prefetch finished; loading then posts
	 * ADVANCE_LOADING itself when the data arrives and resets this to 0.
	 */
	public int hurryRefresh = 0;
 	public UserIndentAdapter(Context ctx,int flags,AllMyIndentActivity allMyIndentActivity) {
		super(ctx);
		this.flag = flags;
		this.activity = allMyIndentActivity;
	}
	@Override
	protected void setViewContent(final UserIndentHolder holder, final UserIndentBean bean, int arg2) {
		holder.orderName.setText(bean.ProductName);
		holder.orderTime.setText("订单时间:"+TimeUtil.getTimeStr(bean.AddDate));
		holder.orderNum.setText("订单编号:"+bean.OrderID);
		
		holder.orderState.setTag(bean.OrderID);
		TextViewColorSwitch(holder.tradingName, bean.TradingName);
		holder.orderState.setText(bean.StateName);
		holder.tradingName.setText(bean.TradingName);
		holder.animationLy.setVisibility(View.INVISIBLE);
		holder.deleteLy.setVisibility(View.INVISIBLE);
		
		LogUtil.i("UserIndentAdapter", "setViewContent-----");
		
		
		holder.deletBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("确定删除此订单？")
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The hide request sends ProductOrderID, not the OrderID shown in the row,
						// and passes the bean so success can remove that exact entry.
						setHideIndent(String.valueOf(bean.ProductOrderID),bean);
						
					}
				}).show();
			}
		});
		
		holder.msgItemRy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "onclick---------");

				// While the delete panel is shown, a tap closes it with the scalegone animation
				// instead of opening the order details.
				if(holder.deleteLy.getVisibility() == View.VISIBLE){
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.scalegone);
					holder.animationLy.startAnimation(anim);
					
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							holder.animationLy.setVisibility(View.INVISIBLE);
							holder.deleteLy.setVisibility(View.INVISIBLE);
						}
					});
					// animationLy is shown right after the animation starts; the listener hides it
					// and the delete panel only when the animation ends.
					holder.animationLy.setVisibility(View.VISIBLE);
				}else {
					Intent intent = new Intent(context,IndentDetailActivity.class);
					intent.putExtra("ProductOrderID", bean.ProductOrderID);
					activity.startActivityForResult(intent, 9);
				}
			}
		});
		
		// Only rows in these two states get the swipe listener. Other rows have it cleared, since a
		// recycled view would otherwise keep the touch listener set by an earlier bind.
		if("交易完成".equals(bean.StateName) || "交易关闭".equals(bean.StateName)){
			holder.msgItemRy.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the row's click listener run, and returning true
					// consumes the event. ACTION_DOWN always returns false because closeOnclick
					// was just reset.
					boolean flag = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
							LogUtil.i(TAG, "action_down");
							down_x = event.getX();
							closeOnclick = false;
							isOpen = true;
						flag = closeOnclick;
						break;
					case MotionEvent.ACTION_UP:
							up_x = event.getX();
							LogUtil.i(TAG, "action_up isonclick = "+ closeOnclick);
							
						flag = closeOnclick; //return false;response onclick ,true unresponse
						break;
					case MotionEvent.ACTION_MOVE:
							move_x = event.getX();
							// Direction does not matter. Example: a down at x=100 and a move to
							// x=125 give a distance of 25, which is over 20, so the panel toggles;
							// a move to x=115 gives 15, nothing toggles, and the up still opens
							// details.
							float distance = Math.abs(move_x-down_x);
							LogUtil.i(TAG, "action_move   getX() = "+ move_x+"  distance = "+distance);
							if(distance>20 && isOpen == true){
								if(holder.deleteLy.getVisibility() == View.INVISIBLE){
									Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale);
									holder.animationLy.startAnimation(anim);

									anim.setAnimationListener(new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
											
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
											
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											
											holder.animationLy.setVisibility(View.INVISIBLE);
										}
									});
									holder.animationLy.setVisibility(View.VISIBLE);
									holder.deleteLy.setVisibility(View.VISIBLE);
									closeOnclick = true;
									isOpen = false;
								}else {
									Animation anim = AnimationUtils.loadAnimation(context, R.anim.scalegone);
									holder.animationLy.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
											
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
											
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											holder.animationLy.setVisibility(View.INVISIBLE);
											holder.deleteLy.setVisibility(View.INVISIBLE);
										}
									});
									holder.animationLy.setVisibility(View.VISIBLE);
									// Marks the gesture as handled, so the following ACTION_UP
									// returns true and no detail screen opens.
									closeOnclick = true;
									isOpen = false;
								}
							}
							
						break;

					default:
						break;
					}
					
					return flag;
				}
			});
		}else {
			holder.msgItemRy.setOnTouchListener(null);
		}
		
		
	}
	
	private void TextViewColorSwitch(TextView tradingName, String tradName) {
		// The two listed trading names get one text color and every other name gets the second
		// color.
		if("等待卖家确认".equals(tradName) || "去店消费".equals(tradName)){
			tradingName.setTextColor(Color.parseColor("#eb4847"));
		}else {
			tradingName.setTextColor(Color.parseColor("#58606D"));
		}
	}

	@Override
	protected View createItem() {
		// Each row is inflated from user_indent_item; initHolder looks up its child views once and
		// caches them in the holder.
		return View.inflate(context, R.layout.user_indent_item, null);
	}

	@Override
	protected UserIndentHolder initHolder(View view) {
		UserIndentHolder holder = new UserIndentHolder();
		holder.orderName = (TextView) view.findViewById(R.id.order_name);
		holder.orderNum = (TextView) view.findViewById(R.id.order_num);
		holder.orderTime = (TextView) view.findViewById(R.id.order_time);
		holder.orderState = (TextView) view.findViewById(R.id.order_state);
		holder.tradingName = (TextView) view.findViewById(R.id.trading_name_tv);
		holder.animationLy = (LinearLayout) view.findViewById(R.id.animation_ly);
		holder.deleteLy = (LinearLayout) view.findViewById(R.id.delete_ly);
		holder.deletBtn = (Button) view.findViewById(R.id.delete_btn);
		holder.msgItemRy = (RelativeLayout) view.findViewById(R.id.msg_item_ry);
		return holder;
	}

	protected void clear() {
		// Empties the data without calling notifyDataSetChanged; the caller must refresh the list.
		mBeanList.clear();
	}

	@Override
	protected void doRequest() {
		final GetProductOrder4BuyerFetch Fetcher = new GetProductOrder4BuyerFetch();

		// pageIndex starts at 1, so the first request asks for page 1 with 10 items.
		Fetcher.setParams("All", 0, pageIndex, pageSize);
		Fetcher.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					// The page is not appended here; mGetHanlder handles it as FIRST_LOADING on
					// the main thread.
					mGetHanlder.sendMessage(mGetHanlder.obtainMessage(FIRST_LOADING, Fetcher.getList()));
					
					// The detail screen opens only when the flag is 333 and the first page is
					// non-empty.
					if(flag == 333 && Fetcher.getList() != null && !Fetcher.getList().isEmpty()){
						Intent intent = new Intent(context, IndentDetailActivity.class);
						intent.putExtra("ProductOrderID", Fetcher.getList().get(0).ProductOrderID);
						activity.startActivityForResult(intent, 3213);
					}
					
				}else{

					ToastUtil.show(context, Fetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	Handler mGetHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//第一次成功加载
			case FIRST_LOADING:
				// Empty list: sets footer state 5, hides WaitingView and breaks before
				// notifyDataSetChanged. Non-empty: appends it and starts the prefetch of the next
				// page. Null: hides the footer.
				List<UserIndentBean> list = (List<UserIndentBean>) msg.obj;
				LogUtil.v(TAG, "----first_loading----list = "+list);

				if(list != null)
					if(list.size() == 0){
						changeFooter(mFootView, 5);
						WaitingView.hide();
						break;
					}

					else {
						appendData(list);
						advanceLoading();
					}
				else
					setFootViewGone();
				notifyDataSetChanged();
				break;
				
			case ADVANCE_LOADING:

				// Prefetch done: its beans are appended and advanceLoading prefetches the page
				// after it.
				if(finishAdvanceLoading){	
					LogUtil.i(TAG, " savebeans的条数  = "+savebeans.size());
					appendData(savebeans);
					advanceLoading();
				}
				else {
					LogUtil.i(TAG, "未加载完，等待加载完后立即刷新");
					changeFooter(mFootView, 1);
					hurryRefresh = 1;
					// A failed prefetch is retried with the same pageIndex, because loading does
					// not increment it. Footer state 1 stays shown until the data arrives.
					if(advanceLoadingFailed){
						loading();
					}
				}
				LogUtil.i(TAG, "加载完缓存。。。。");
				break;
			// Sent by loading when the next page comes back empty.
			case 8:
				changeFooter(mFootView, 5);
				break;
			default:
				changeFooter(mFootView, 3);
				break;
			}
		}
		
	};
	public static final int ADVANCE_LOADING = 18;

	private static final int FIRST_LOADING = 17;
	private float down_x;
	private float move_x;
	private float up_x;
	Activity activity ;
	/**
	 * Incrementing before the fetch moves the index past the page already shown. Example: after
	 * page 1 is displayed, pageIndex becomes 2 and page 2 is prefetched.
	 */
	public void advanceLoading() {
		pageIndex++;
		loading();
	}
	@Override
	protected View.OnClickListener getOnClickListener() {
		return new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mGetHanlder.sendEmptyMessage(ADVANCE_LOADING);
			}
		};
	}
	int pageIndex = 1;
	int pageSize = 10;
	private boolean finishAdvanceLoading = false;
	private boolean advanceLoadingFailed = false;
	private ArrayList<UserIndentBean> savebeans;
	
	
	
	public void loading(){
		// Both flags are cleared so a later ADVANCE_LOADING waits for, or retries, this request
		// rather than reusing old results.
		finishAdvanceLoading = false;
		advanceLoadingFailed = false;
		
		final GetProductOrder4BuyerFetch Fetcher = new GetProductOrder4BuyerFetch();
		Fetcher.setParams("All", 0, pageIndex, pageSize);
		Fetcher.request(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                	if(savebeans == null)
                		savebeans = new ArrayList<UserIndentBean>();
                	// One savebeans list is reused and cleared on each successful response.
                	savebeans.clear();
                	// An empty page leaves finishAdvanceLoading false, so further ADVANCE_LOADING
                	// messages never append stale data.
                	if(Fetcher.getList().size() == 0){
                		mGetHanlder.sendEmptyMessage(8);
                	}else {
                		savebeans.addAll(Fetcher.getList());
                        finishAdvanceLoading = true;
                        if(hurryRefresh == 1){
                        	LogUtil.i(TAG, "hurryRefresh..................."+hurryRefresh);
                        	mGetHanlder.sendMessage(mGetHanlder.obtainMessage(ADVANCE_LOADING,savebeans));
                        	hurryRefresh = 0;
                        }
                	}
                }
                else{
                	LogUtil.v(TAG, "-----------errordes="+ Fetcher.getErrorDes());
                	// This flag makes the next ADVANCE_LOADING call loading again.
                	advanceLoadingFailed = true;
                	changeFooter(mFootView, 3);
                    ToastUtil.show(context, Fetcher.getErrorDes(), Toast.LENGTH_SHORT); 
                }
            }
        });
	}
	
	public void setHideIndent(String productId,final UserIndentBean bean) {

    	final SetHideIndentFetch fetcher = new SetHideIndentFetch();
		fetcher.setParams(productId);
    	fetcher.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if (msg.what == 0) {
					// The row is removed only after the server succeeds; on failure it stays and
					// the error text is shown with a retry hint.
					mBeanList.remove(bean);
					UserIndentAdapter.this.notifyDataSetChanged();
				} else {					
					ToastUtil.show(context, fetcher.getErrorDes()+",请重试。", Toast.LENGTH_SHORT);
				}
            }
        });
	}
}
