/*
 * Lists the gold-coin packages that can be bought and runs a purchase when a row's price button is
 * tapped. doRequest loads the products, setViewContent binds them, and the button picks Alipay or
 * the MiCommplatform SDK according to mpayType. For Alipay, useAlipay fetches a signed order,
 * AlipayUtil pays, and payResultListener checks the receipt with the server before returning the
 * gold amount to mActivity. For Mi, miLogin posts to mHandler, which calls getMiBuyInfo for a
 * server order id and then miPay. The later callbacks read mPosition and mMiUid, so both must be
 * set before a payment completes.
 */
package waco.citylife.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import waco.citylife.android.alixpay.AliSignRecepitFetch;
import waco.citylife.android.alixpay.AlipayUtil;
import waco.citylife.android.alixpay.BaseHelper;
import waco.citylife.android.bean.GoldCoinBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AliCheckRecepitFetch;
import waco.citylife.android.fetch.GetBuyInfoMiPayFetch;
import waco.citylife.android.fetch.GetIAPProductIDSFetch;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class GetGoldIconAdapter extends BaseListAdapter<GoldHolder, GoldCoinBean> {
	int UID;
	protected static final String TAG = "GetGoldIconAdapter";
	private final String payInfo;
	final String payInfo2;
	public final int MILOGINSUCCESS=17;

	String tradeStatus;
	/**
	 * Chooses the payment route: 1 runs Alipay and 2 runs the Mi login and pay chain. Any other
	 * value makes the buy button do nothing except record mPosition.
	 */
	public int mpayType;
	Activity mActivity;
	 /**
	  * Kept as a field so that the handler in doRequest can read getList() from the same fetch
	  * that made the request.
	  */
	 GetIAPProductIDSFetch fetch = new GetIAPProductIDSFetch();
	/**
	 * Cleared before each Mi login and set from the account uid on success. getMiBuyInfo then
	 * sends it with the order request.
	 */
	public String mMiUid;
	public GetGoldIconAdapter(Context context, int UID,Activity activity, int payType) {
		super(context);
		this.UID = UID;
		this.mActivity=activity;
		mpayType=payType;
		payInfo2 = "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller=\"YOUR_ALIPAY_PARTNER_ID\"&out_trade_no=\"201512071006144357\"&subject=\"一把金币\"&body=\"3600金\"&total_fee=\"6\"&notify_url=\"http%3a%2f%2fpay.example%2fAPI%2fUser%2fAliNotify\"&sign=\"xDi5kwrPmRQJiEcQMzt0V9PCvQB36qsK9anXZ8WPDM843eOFFmM604JMy0pFVpSUo8Uj%2fOCKSJ83nh%2bXjxMJRZd1sajExRYEvWH5FdbikvZNdIgbB8j2WkcWi2sAPEcu4gas1mEk%2ffX5JzZLxIi71W55gM7gvnUca%2bBk9I7rTLY%3d\"&sign_type=\"RSA\"";
		payInfo = "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller=\"YOUR_ALIPAY_PARTNER_ID\"&out_trade_no=\"201512072241066972\"&subject=\"一把金币\"&body=\"4200金\"&total_fee=\"6\"&notify_url=\"http%3a%2f%2fpay.example%2fAPI%2fUser%2fAliNotify\"&sign=\"2LOuZMTO7aEpYt4aVwSyFlhePbMxP%2blcWad3og%2bNUIG3YGdLIN9cBhTeFOhTBzxFtD4FvydYfQmdGA9MyBS91oOfGilT%2fVC%2fN8HK1GSOBZvwVbr%2bKtzNo4MmlRdWWtt2B4E4ESFb3QuE6bybitJ5zreq9yupV3u2eeJUmzFzpc8%3d\"&sign_type=\"RSA\"";
	
		
	
	}

	@Override
	protected void setViewContent(GoldHolder holder, final GoldCoinBean bean,
			final int position) {
		holder.pic.setTag(bean.PicUrl);
		imageLoader.displayImage(bean.PicUrl, holder.pic);
		holder.goldName.setText(bean.Pname);
		holder.goldCount.setText(bean.Remark);
		holder.buyReturn.setText("¥" + bean.Price);

		holder.buyReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap that ClickUtil reports as a fast double click is ignored, so one tap
				// cannot start two orders.
				if(ClickUtil.isFastDoubleClick()){
				}else{
					if(mpayType==1){
						useAlipay(position);
					}else if(mpayType==2){
						mMiUid="";
						miLogin(position);
					}
					// Recorded synchronously while the payment requests are still in flight, so
					// payResultListener can later read WealthNum for the row that was bought.
					mPosition=position;
				}
				
			}
		});
	}
	 
	 /**
	  * Created without a Looper argument, so it delivers on the thread that built the adapter. A
	  * successful Mi login is routed through it, which makes getMiBuyInfo run there rather than
	  * inside the SDK callback.
	  */
	 private  Handler mHandler = new Handler() {
	        @Override
			public void handleMessage(Message msg) {
	            try{
	            	
	                String ret = (String) msg.obj;
	                switch (msg.what) {
	                case MILOGINSUCCESS:
	                	// arg1 carries the row position that miLogin put in the message.
	                	getMiBuyInfo(msg.arg1);
	                	break;
	                default:
	                	break;
	                }
	                super.handleMessage(msg);
	            }catch(Exception e){
	                e.printStackTrace();
	            }
	        }
	    };  
	   
	    
	    /** 
	     * 米币 sdk 登录， 
	     * @param position  position 为购买的金币的position
	     * 
	     * 
	     */
	    public void miLogin(final int position){
	    	WaitingView.show(mActivity);
	    	
	    	MiCommplatform.getInstance().miLogin(mActivity,new OnLoginProcessListener() {
				
				@Override
				public void finishLoginProcess(int code, MiAccountInfo arg1) {
					WaitingView.hide();
					// Only code 0 continues the purchase; every other code is just logged and the
					// flow stops.
					switch (code) {
					case -18006:
						LogUtil.v(TAG, "mi login =-18006");
						break;
						
						case -102:
							LogUtil.v(TAG, "mi login =-102");
							break;
							
						case -12:
							LogUtil.v(TAG, "mi login =-12");
							break;
						case 0:
							{
								  long uid =arg1.getUid();
								   mMiUid=String.valueOf(uid);
								  LogUtil.v(TAG, "mi login =登录成功"+"nickname="+arg1.getNikename()+"session="+ arg1.getSessionId());
								  Message msg = mHandler.obtainMessage();
					        	  msg.what =MILOGINSUCCESS;
						   		  // Passes the tapped row on, because the handler message is the
						   		  // only link from the login callback to the order request.
						   		  msg.arg1 = position;
						   		  msg.sendToTarget();
								 arg1.getSessionId();
								 
								  
							}
							
							break;
					default:
						LogUtil.v(TAG, "mi login false");
						break;
					}
					}
				});
	    }
	    
	    
	    /**
	     * 米币支付  获取购买的流水号
	     * @param position 
	     */
	    public void getMiBuyInfo(final int position){
	    	try {
	    		WaitingView.show(mActivity);
	    		// Price and PID come from the current bean list. A stale position throws here, and
	    		// the catch below turns that into a remote-call-failed toast.
	    		final int price = getBeanList().get(position).Price;
				final String PID = getBeanList().get(position).PID;
				final GetBuyInfoMiPayFetch buyInfoFetch=new GetBuyInfoMiPayFetch();
				buyInfoFetch.setParams(mMiUid,price,PID);
				buyInfoFetch.request(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						int action = msg.what;
						WaitingView.hide();
						switch(action){
						// Result 0 means the server returned an order id. The MiBuyInfo pairs it
						// with the user's nickname and the same price that was sent, so the SDK
						// charges the amount the server priced.
						case 0:
						{
							String orderId=buyInfoFetch.getRecepit();
							Log.v("orderInfo:",orderId);
							MiBuyInfo miBuyInfo=new MiBuyInfo();
							miBuyInfo.setCpOrderId(orderId);
							miBuyInfo.setCpUserInfo(UserSessionManager.getUserInfo().Nickname);
							miBuyInfo.setAmount(price);
							 miPay(miBuyInfo);
						}
							break;
						case -1:
						case -2:
							ToastUtil.show(context, buyInfoFetch.getErrorDes(), Toast.LENGTH_SHORT);
							break;
						}
						
						
					}
			    	  
			    	});
			} catch (Exception e) {
				ToastUtil.show(context, R.string.remote_call_failed, Toast.LENGTH_SHORT);
			}
	    	
	    }
	    
	    public void miPay(MiBuyInfo miBuyInfo){
	    	
	    	MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
				
				@Override
				public void finishPayProcess(int code) {
					LogUtil.v(TAG, "-Mi币----code="+code);
					  switch(code){
						  case 0://购买成功
							  LogUtil.v(TAG, "---购买成功");
							  ToastUtil.show(mActivity, "购买成功", Toast.LENGTH_SHORT);
								  break;
						  case -18004://取消购买
							  ToastUtil.show(mActivity, "取消购买", Toast.LENGTH_SHORT);
							  break;
						  case -18003://购买失败
							   ToastUtil.show(mActivity, "购买失败", Toast.LENGTH_SHORT);
							 
							  break;
						  default:
							  break;
						  }
					
					
				}
			});
	    	
	    }

	    
	    
	
	int mPosition=0;
	 public  List<GoldCoinBean> getBeanList(){
	    	return mBeanList;
	 }
	 
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.gold_coin_item, null);
	}

	@Override
	protected GoldHolder initHolder(View view) {
		GoldHolder holder =new GoldHolder();
		holder.pic = (ImageView) view.findViewById(R.id.gold_type_icon);
		holder.goldCount = (TextView) view.findViewById(R.id.gold_count);
		holder.buyReturn = (Button) view.findViewById(R.id.buy_goldcoin_btn);
		holder.goldName = (TextView) view.findViewById(R.id.gold_name);
		return holder;
	}

	@Override
	protected void doRequest() {
		
		// Requests the product list with parameter 0. On result 0, an empty list shows a notice
		// that gold buying is closed instead of leaving the list blank.
		fetch.setParamters(0);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					int size = fetch.getList().size();
					LogUtil.v("", ""+size);
					if(size<=0){
						ToastUtil.show(context, "夜都市金币系统更新中，暂时关闭金币购买渠道，具体开放时间请留意夜都市系统通知。", Toast.LENGTH_SHORT);
					}else {
						appendData(fetch.getList());
					}
					
				}
			}
		});

	}

	private  AlipayUtil.PayResultListener payResultListener = new AlipayUtil.PayResultListener() {

		@Override
		public void onFailed(String status, String msg) {

		}

		@Override
		public void onSuccess(String status, String msg) {
			BaseHelper.log("GetGoldIconAdapter", msg);
			try {
				// Only status "9000" leads to verification; any other status passed to onSuccess
				// is logged and ignored.
				if (status.equals("9000")) {
					BaseHelper.showDialog(mActivity, "提示", "支付成功。",R.drawable.infoicon);
					final AliCheckRecepitFetch mCheckFetch = new AliCheckRecepitFetch();
					// The raw Alipay result string is sent to the server for receipt checking, and
					// the dialog above is shown before that check finishes.
					mCheckFetch.addParams(msg);
					mCheckFetch.request(new Handler() {
						public void handleMessage(Message m) {
							// Result 4 shows the sign-check-failed dialog. Result 0 ends the
							// activity with result code 200 and the bought row's WealthNum under
							// "Gold". Any other result toasts the server error text if there is
							// one.
							if (m.what == 4) {
								BaseHelper
										.showDialog(mActivity, "提示", mActivity.getResources()
												.getString(R.string.check_sign_failed),
														android.R.drawable.ic_dialog_alert);
							} else 
								if(m.what == 0){
									
								  Intent intent = new Intent();
								  intent.putExtra("Gold", getItem(mPosition).WealthNum);
								  mActivity.setResult(200,intent);
								  mActivity.finish();

							} else {

								if (mCheckFetch.getErrorDes() != null) {

									ToastUtil.show(context, ""
											+mCheckFetch.getErrorDes(), Toast.LENGTH_SHORT);
								}
							}
							
						};
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * On dialog cancel it sends a back key press, with a null event, to the activity's onKeyDown.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	

	/**
	 * 获取签名字符串
	 */
	@SuppressWarnings("unused")
	private void useAlipay(int position) {
		try {
			 final AliSignRecepitFetch mSignFetch = new AliSignRecepitFetch();
			// Asks the server to sign an order for the row's PID, with 0 as the second parameter.
			// Result 0 hands the signed string to AlipayUtil and registers payResultListener on
			// the same AlipayUtil instance.
			mSignFetch.setParams(getBeanList().get(position).PID,0);
			mSignFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						String info = mSignFetch.getRecepit();
						Log.v("orderInfo:", info);
						AlipayUtil.getInstance(mActivity).doPay(info);
						AlipayUtil.getInstance(mActivity).setListener(
								payResultListener);
					}

				}
			});
		} catch (Exception e) {
			ToastUtil.show(context, R.string.remote_call_failed, Toast.LENGTH_SHORT);
		}

	}

	/**
	 * check the account info
	 * 
	 * @return
	 */
	private boolean checkInfo() {
		// 合作身份者id
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		// Returns true only when partner and seller are both non-null and non-empty.
		return !((partner == null || partner.length() <= 0)
				|| (seller == null || seller.length() <= 0));

	}
}
