/*
 * Shows one buyer order in detail and lets the user act on it. onCreate reads the order id from
 * the launching intent; getIndentInfo fetches the order, and its handler passes the bean to
 * mHandler, which stores it in mBean and fills the screen through SetIndentDetailInfo. That method
 * also starts a thread that reads network time, and the resulting NOW_TIME message decides whether
 * the delay entry is hidden or is handed to showRefundAndDelayViews and intilatertime to load the
 * latest delay record. Taps lead to the refund, delay, evaluation, withdrawal, chat, call and shop
 * screens, and onActivityResult updates labels or refetches when those screens report success.
 */
package waco.citylife.android.ui.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import waco.citylife.android.bean.IndentDetailBean;
import waco.citylife.android.bean.IndentLatetimeBean;
import waco.citylife.android.bean.ProductOrderBean;
import waco.citylife.android.bean.ProductTipBean;
import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.indents.IndentChargebackActivity;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class IndentDetailActivity extends  BaseActivity
{
	//订单id
	int productOrderID=-1;
	//订单信息数据
	IndentDetailBean mBean;
	//窗口上的预计检查时间view
	private TextView thetime;
	//点击更改预计检查时间、取消、延时详情view 
	private View latetime;
	private Button backBtn;
	//已延时的时间
	private String time;
	//延时详情传递的数据
	private IndentLatetimeBean beans;
	//延时详情集合
	private List<IndentLatetimeBean> beanDetail;
	//当前时间
	private long mNowTime;
	private String hours;
	private String minss;
	private int count2;
	private String peoplecount;
	String tradeStatus;
	//网络请求
	GetProductOrderDetaillatertimeFetch settabledetailFetcher=new GetProductOrderDetaillatertimeFetch();
	
	//获取订单详情
	final int REST_SET_INDENT_INFO=1000;
	/**
	 * NOW_TIME messages carry the network time as a Long in msg.obj; REST_SET_INDENT_INFO messages
	 * carry the fetched IndentDetailBean.
	 */
	final int NOW_TIME=1001;
	/**
	 * Created while the activity is constructed, so it runs on the main thread, and worker results
	 * posted here may touch views.
	 */
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			if(msg.what==REST_SET_INDENT_INFO)
			{
				// Kept in mBean because the NOW_TIME branch, the delay click handler and the shop
				// and evaluation clicks read it later.
				mBean=(IndentDetailBean)msg.obj;
				WaitingView.hide();
				SetIndentDetailInfo(mBean);
			}
			else if(msg.what==NOW_TIME){
				 mNowTime=(Long) msg.obj;
				 mNowTime=mNowTime+28800000;
				 LogUtil.v(TAG, "---foromat time="+new SimpleDateFormat("yyyy-MM-dd hh-mm-ss").format(mNowTime)+"--"+"预计时间="+new SimpleDateFormat("yyyy-MM-dd hh-mm-ss").format(Long.valueOf(mBean.ExpectedTime)*1000));
				 // ExpectedTime is in seconds and is multiplied by 1000 to compare with
				 // milliseconds; e.g. ExpectedTime "1500000000" becomes 1500000000000, and once
				 // the shifted current time is past that, the delay entry is hidden instead of
				 // loaded.
				 if(mNowTime>(Long.valueOf(mBean.ExpectedTime)*1000)){
					 latetime.setVisibility(View.GONE);
				 }else{
					 showRefundAndDelayViews(mBean);
				 }
			}
			else
			{
				// Any other code is expected to carry a String to log; a non-String obj raises
				// ClassCastException, which the catch only prints.
				try{
					String strRet=(String)msg.obj;
					Log.e(TAG, strRet);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	};
	
	//展示了多少评价
	int evaNum=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.indent_detail_page);
		
		initTitle("订单详情");
		//获取订单id
		Intent intent=getIntent();
		productOrderID=intent.getIntExtra("ProductOrderID", -1);
		// Looked up here, before any fetch, because SetIndentDetailInfo and onActivityResult both
		// change its visibility.
		nextText = (TextView)findViewById(R.id.next_text);
		initViews();
		
		if(productOrderID!=-1)
		{
			getIndentInfo(productOrderID);
		}
		else
		{
			ToastUtil.show(mContext, "订单不存在。", 0);
		}
	}

	TextView nextText;
	//初始化界面
	private void initViews() 
	{
		
		backBtn=(Button)this.findViewById(R.id.back_btn);
		//当点击左上角返回键按钮时
		backBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				IndentDetailActivity.this.finish();
			}
		});
		
	}
	
	/**
	 * Assigned only inside SetIndentDetailInfo, so it stays null until the order has loaded.
	 */
	TextView evalueText;
	
	//退款按钮
	Button refoundBtn;
	//设置所有的订单信息
	private void SetIndentDetailInfo(IndentDetailBean bean)
	{
		//评价状态
		 evalueText=(TextView)findViewById(R.id.evalue_state);
		//订单状态
		TextView  orederStateT=(TextView)findViewById(R.id.oreder_state);
		//定金
		TextView  bookMoneyT=(TextView)findViewById(R.id.book_money);
		//卖家名字
		TextView  saleNameT=(TextView)findViewById(R.id.sale_name);
		//卖家电话
		TextView  saleTelT=(TextView)findViewById(R.id.sale_tel);
		//订单时间
		TextView  orderTimeT=(TextView)findViewById(R.id.order_time);
		//订单号
		TextView  orderNumT=(TextView)findViewById(R.id.order_num);
		//消费码
		TextView  consumedNumT=(TextView)findViewById(R.id.consumed_num);
		//预定台号
		TextView  bookTableNumT=(TextView)findViewById(R.id.book_table_num);
		//计划检查时间
		TextView  planCheckTimeT=(TextView)findViewById(R.id.plan_check_time);
		//实际检查时间
		TextView  checkTimeT=(TextView)findViewById(R.id.check_in_time);
		//店名
		TextView  shopNameT=(TextView)findViewById(R.id.shop_name);
		TextView  txtdeposit=(TextView)findViewById(R.id.txt_deposit);
		TextView  txtdepositnodrawle=(TextView)findViewById(R.id.txt_depositnodrawble);
		//消费码布局
		RelativeLayout consuCodely=(RelativeLayout)findViewById(R.id.consumercode_ly);
		
		//窗口上的检查时间
		thetime=(TextView)findViewById(R.id.thetime);
		//点击更改预计检查时间、取消、延时详情
		latetime=findViewById(R.id.thetime_late);
		
		//退款按钮
		refoundBtn=(Button)findViewById(R.id.refound_commit);
		// Refund visibility depends only on orderCtlBean, so it is decided before the network time
		// arrives.
		showRefoundBtnView(bean);
		//获取网络当前时间
		new Thread(new Runnable() {
			public void run(){
				try {
					 // Network time is read off the main thread; if it throws, no NOW_TIME message
					 // is sent and the delay entry keeps the visibility from the layout.
					 long time = TimeUtil.getNetTime();
					 Message msg = mHandler.obtainMessage();
					 msg.what = NOW_TIME;
					 msg.obj=time;
					 mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		//现价
		TextView  nowPriceT=(TextView)findViewById(R.id.now_price);
		//原价
		TextView  origPricrT=(TextView)findViewById(R.id.orig_price);
		//定金返现
		RelativeLayout DepositFatelayout=(RelativeLayout)findViewById(R.id.deposit);
		//定金返现分割线
		ImageView depositline=(ImageView)findViewById(R.id.depositline);
		
 		 // The cash-back row appears only when DepositFate is non-empty; text containing "提现"
 		 // makes the row a tap target for withdrawal, and any other text is shown without a click
 		 // action.
 		 if(!StringUtil.isEmpty(bean.DepositFate)){
 			 DepositFatelayout.setVisibility(View.VISIBLE);
 			 depositline.setVisibility(View.VISIBLE);
 			if (bean.DepositFate.contains("提现")) {
 				//去提现按钮
 				txtdeposit.setText(bean.DepositFate);
 				txtdeposit.setVisibility(View.VISIBLE);
				DepositFatelayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cached financial info is used straight away; when none is cached,
						// getFinacialInfo loads it and then calls intenttoactivity itself.
						UserFinacialInfoBean mBeans=UserSessionManager.getUserFinacialInfoBean();
						if(mBeans!=null){
							intenttoactivity(mBeans);
						}else{
							getFinacialInfo();
						}
					}
				});
			}else {
				//无需按钮，仅显示返现说明
				txtdepositnodrawle.setText(bean.DepositFate);
				txtdepositnodrawle.setVisibility(View.VISIBLE);
			
			}
		}
		
		//消费码
		consuCodely.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The consumer code screen opens only while the order is seller-confirmed,
				// matching the state in which consumedNumT shows the real code.
				if("卖家已确认".equals(bean.StateName)){
					Intent intent = new Intent(IndentDetailActivity.this,ConsumerCodeActivity.class);
					intent.putExtra("ConsumeCode", String.valueOf(bean.ConsumerCode));
					startActivity(intent);
				}
				
			}
		});
		
		// && binds tighter than ||, so this reads (State "Y" and no evaluation yet) or State "C"
		// or State "0".
		if (bean.State.equals("Y")&&bean.Evaluation==0||bean.State.equals("C")||bean.State.equals("0")) {
			evalueText.setTextColor(Color.parseColor("#4c9f3b"));
			nextText.setVisibility(View.VISIBLE);
		}
		// These state checks run in order, and a later match overwrites the text and colour set by
		// an earlier one.
		if(bean.StateName.equals("已付订金")){
			evalueText.setText("等待卖家确认订单。卖家确认后的预订结果会在2-10分钟内通过短信和夜都市小秘书通知您！");
			evalueText.setTextColor(Color.parseColor("#4c9f3b"));
		}
		if(bean.StateName.equals("交易完成")) {
			if(bean.Evaluation>0){
				evalueText.setText("已评价");
			}else{
				evalueText.setText("待评价");
			}
			evalueText.setTextColor(Color.parseColor("#4c9f3b"));
		}
		if("卖家已确认".equals(bean.StateName)){
			consumedNumT.setText(bean.ConsumerCode);
		}else if("交易完成".equals(bean.StateName)){
			consumedNumT.setText("已消费");
		}else{
			consumedNumT.setText("需等待确认");
		}
		//赋值
		orederStateT.setText(bean.StateName);
		bookMoneyT.setText(bean.DepositPrice+"元");
		saleNameT.setText(bean.SellerName);
		saleTelT.setText(bean.Tel);
		orderTimeT.setText(TimeUtil.getTimeStr(bean.AddDate));
		orderNumT.setText(bean.OrderID);
		//判断是否能预约点桌
		if(StringUtil.isEmpty(bean.ReservationTable))
		{
			bookTableNumT.setText("现场安排");
		}
		else
		{
			bookTableNumT.setText(bean.ReservationTable);
		}
		nowPriceT.setText("￥"+bean.PreferentialPrice+"/");
		origPricrT.setText("￥"+bean.OriginalPrice);
		//节省价格
		TextView mPriceSpread   = (TextView)findViewById(R.id.price_spread_money);
		// Saving is the per-unit difference times the amount; e.g. original 100, preferential 80
		// and Amount 2 give 40 before "元" is appended.
		mPriceSpread.setText((bean.OriginalPrice-bean.PreferentialPrice)*bean.Amount+"元");
		// setFlags replaces all paint flags, so only strike-through and anti-aliasing remain on
		// the original price.
		origPricrT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		//设置预计检查时间
		if(bean.ExpectedTime.equals("0"))
		{
			planCheckTimeT.setText("未知");
		}
		else
		{
			planCheckTimeT.setText(TimeUtil.getTimeNoSS(bean.ExpectedTime));
		}
		//设置实际检查时间
		if(bean.ActualTime.equals("0"))
		{
			checkTimeT.setText("未到店");
		}
		else
		{
			checkTimeT.setText(TimeUtil.getTimeNoSS(bean.ActualTime));
		}
		//设置店家名字
		shopNameT.setText(bean.ShopName);
		
		//点击商铺
		RelativeLayout userShopRly=(RelativeLayout)findViewById(R.id.can_user_shop_rly);
		userShopRly.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(mBean!=null)
				{
					Intent intent=new Intent(mContext, ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", mBean.ShopID);
					startActivity(intent);
				}
			}
		});
		//评价区域
		RelativeLayout  evalueRly=(RelativeLayout)findViewById(R.id.evalue_rly);
		ImageView  evalBotLineIv=(ImageView)findViewById(R.id.evalue_bottom_line_iv);
		// The evaluation area is hidden for states C, N, R and 0 and shown for every other state.
		if(bean.State.equals("C")||bean.State.equals("N")||bean.State.equals("R")||bean.State.equals("0"))
		{
			evalueRly.setVisibility(View.GONE);
			evalBotLineIv.setVisibility(View.GONE);
		}
		else
		{
			evalueRly.setVisibility(View.VISIBLE);
			evalBotLineIv.setVisibility(View.VISIBLE);
		}
		
		// evaNum copies the evaluation count so that onActivityResult can raise it after a
		// successful evaluation, which stops the area from opening the evaluation screen again.
		evaNum =bean.Evaluation;
		evalueRly.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				if(mBean!=null)
				{
					// Only state "Y" with no evaluation yet opens EvaServiceActivity, whose result
					// comes back under evalue_requestCode.
					if(bean.State.equals("Y"))
					{
						if(evaNum==0)
						{
							Intent intent=new Intent(mContext, EvaServiceActivity.class);
							intent.putExtra("orderID", productOrderID);
							startActivityForResult(intent, evalue_requestCode);
						}
					}
				}
			}
		});
		//卖家头像
		ImageView image = (ImageView) findViewById(R.id.head_image);
		// 打电话
		Button callBtn = (Button) findViewById(R.id.tel_btn);
		callBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// DIAL opens the dialer with the seller's number filled in; the call itself is
				// left to the user.
				Intent myIntentDial = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:"+ bean.Tel)); 
				startActivity(myIntentDial);
			}
		});
		// 打聊天窗口
		Button chatBtn = (Button) findViewById(R.id.chat_btn);
		chatBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("ID", bean.SellerUID);
				intent.putExtra("Icon", bean.SellerPicUrl);
				intent.putExtra("NickName", bean.SellerName);
				mContext.startActivity(intent);
			}
		});
		imageLoader.displayImage(bean.SellerPicUrl, image,options_head);
		
		image.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 确定一下对方是否是自己的好友 
						IsFriend(bean.SellerUID);
					}
				});
		
		//显示订单明细
		LinearLayout orderDetailList=(LinearLayout)findViewById(R.id.order_detail_list);
		//显示订单提示明细
		LinearLayout tipDetailList=(LinearLayout)findViewById(R.id.tip_detail_list);
		//产品名称
		TextView  mProduct   = (TextView)findViewById(R.id.product_name);
		mProduct.setText(bean.ProductName);
		TextView  mProductNum= (TextView)findViewById(R.id.product_num);
		mProductNum.setText("数量："+bean.Amount+"份");
		TextView  mPersonNum = (TextView)findViewById(R.id.person_num);
		mPersonNum.setText(bean.Peoplenum);
		
		// SetIndentDetailInfo runs again when the order is refetched after a refund, so both lists
		// are cleared first to avoid duplicate rows.
		orderDetailList.removeAllViews();
		tipDetailList.removeAllViews();
		CreateOrderDetailList(orderDetailList,bean.productOrderList);
		CreateTipDetailList(tipDetailList,bean.productTipList);
	}
	private boolean checkInfo() {
		String partner="YOUR_PARTNER_ID";
		String seller="YOUR_SELLER_ID";
		return (partner != null && partner.length() > 0 &&
				seller != null && seller.length() > 0);
	}
	/**
	 * flag picks which withdrawal options ApplyCashActivity shows: 1 for Alipay account only, 2
	 * for bank card only (this check runs after the Alipay one and overrides it), 3 for both; with
	 * neither, flag stays 0 and a toast asks the user to bind one.
	 */
	protected void intenttoactivity(UserFinacialInfoBean mBean) {
		int flag=0;
		 if(!StringUtil.isEmpty(mBean.AliAccount)){
			flag = 1;
		}
		
		if(!StringUtil.isEmpty(mBean.BankCard)){
			flag = 2;
		}
		if(!StringUtil.isEmpty(mBean.BankCard)&&!StringUtil.isEmpty(mBean.AliAccount)){
			flag = 3;
		}
		if(flag>0){
			Intent intent = new Intent(mContext, ApplyCashActivity.class);
			intent.putExtra("info", mBean.toString());
			intent.putExtra("viewFlag",flag);
			intent.putExtra("ActionFlag",3);
			startActivity(intent);
		}else{
			ToastUtil.show(mContext, "请绑定支付宝或者银行卡，才能提现。", 0);
		}
	}
	//退款提示框是否已弹出过
	private boolean isHiddenDialog;
	/**
	 * The button is hidden when there is no control bean or CanRefund is "N". Otherwise the first
	 * tap shows the confirm dialog and sets isHiddenDialog, so later taps open the refund screen
	 * directly; onPause clears the flag, so the dialog appears again after the user leaves and
	 * returns.
	 */
	private void showRefoundBtnView(IndentDetailBean bean) {
		if (bean.orderCtlBean==null) {
			refoundBtn.setVisibility(View.GONE);
		} else if (bean.orderCtlBean.CanRefund.equals("N")) {// 不能退款
			// 隐藏退款按钮
			refoundBtn.setVisibility(View.GONE);
		} else {
			refoundBtn.setVisibility(View.VISIBLE);
			// 去退款按钮监听
			refoundBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isHiddenDialog){
						refoundDialog();
						isHiddenDialog = true;
					}else{
						Intent intent=new Intent(mContext,IndentChargebackActivity.class);
						intent.putExtra("OrderID", productOrderID);
						startActivityForResult(intent, REFOUND_REQUESTCODE);
					}
				}
			});
		}
	}
	/**
	 * 获取财务信息后跳转提现
	 */
	private void getFinacialInfo() {
		WaitingView.show(mContext);
		GetUserFinacialInfoFetch mFetcher=new GetUserFinacialInfoFetch();
		 mFetcher.setParams();
		 // On what 0 the bean is read again from the session, where the fetch has stored it,
		 // before the jump; on any other code only the spinner is hidden.
		 mFetcher.request(new Handler(){
		 private UserFinacialInfoBean mBeans;
		 @Override
		 public void handleMessage(Message message)
		 {
		     if(message.what==0)
		     {
		          mBeans=UserSessionManager.getUserFinacialInfoBean();
		          //进行跳转
				  intenttoactivity(mBeans);
			 }
		     WaitingView.hide();
		 }
		 });
	}
	boolean isInDelay;
	// 判断是否取得退款和或者延时的视图
	private void showRefundAndDelayViews(final IndentDetailBean bean) {
		// For a seller-confirmed order the entry is shown and its delay record loaded; for a paid
		// deposit the record is loaded but visibility is left as it is; any other state hides the
		// entry. The click listener is attached in every case.
		if (bean.StateName.equals("卖家已确认")) {
			latetime.setVisibility(View.VISIBLE);
			settabledetailFetcher.setParams(productOrderID);
			intilatertime();
		} else if (bean.StateName.equals("已付订金")) {
			settabledetailFetcher.setParams(productOrderID);
			intilatertime();
		} else {
			latetime.setVisibility(View.GONE);
		}
		// 点击延时详情
		latetime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// States Y and N make the tap do nothing.
				if (bean.State.equals("Y") || bean.State.equals("N")) {
				} else {
					// A loaded delay record opens its details; without one, the user is sent to
					// the delay form with the planned time, and its result returns under
					// DELAY_REQUESTCODE.
					if (beans != null) {
						Intent intent = new Intent(mContext,
								MyIndentlatertimeActivity.class);
						intent.putExtra("beans", beans);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								DelayApplyActivity.class);
						intent.putExtra("planTime", mBean.ExpectedTime);
						intent.putExtra("orderID", productOrderID);
						startActivityForResult(intent, DELAY_REQUESTCODE);
					}
				}
			}
		});
	}
	// 判断是否是好友
	protected void IsFriend(int uid) {
		Intent intent = new Intent(mContext, FriDetailInfoActivity.class);
		intent.putExtra("UID", uid);
		// Friendship is looked up in the local user table by the uid as a string, and the result
		// is passed along so the detail screen knows the relation.
		if (UserTable.isFriends(mContext, String.valueOf(uid))) {
			intent.putExtra("isFriend", true);
		} else {
			intent.putExtra("isFriend", false);
		}
		startActivity(intent);
	}
	
	//获取延时详情
	private void intilatertime(){
		WaitingView.show(mContext);
		settabledetailFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The spinner is hidden on both paths; thetime and beans change only when the
				// fetch succeeds and returns at least one record.
				if (msg.what == 0 && !settabledetailFetcher.getList().isEmpty()) {
					// Only the first entry is used. With no delay beans stays null, so the delay
					// entry opens the delay form.
					beanDetail = settabledetailFetcher.getList();
					beans = beanDetail.get(0);
					thetime.setText(beans.StateName);
					WaitingView.hide();
				} else {
					WaitingView.hide();
				}
			}
		});
	}
	
	//评价成功结果码
	private final int success_evalue_action=1000;
	//订单详情部分
	private void CreateOrderDetailList(LinearLayout  view,List<ProductOrderBean> list)
	{
		int count=list.size();
		for(int i=0;i<count;i++)
		{
			final ProductOrderBean  bean=list.get(i);
			View  item=View.inflate(mContext, R.layout.order_detail_item, null);
			//详情中的名称
			TextView  name=(TextView)item.findViewById(R.id.name);
			TextView  num=(TextView)item.findViewById(R.id.num);
			ImageView divider1=(ImageView)item.findViewById(R.id.order_detail_item_divider1);
			// Only the last row shows its divider; with 3 items, rows 0 and 1 hide it and row 2
			// shows it.
			if(i==count-1){
				divider1.setVisibility(View.VISIBLE);
			}else {
				divider1.setVisibility(View.GONE);
			}
			
			name.setText(bean.Name);
			num.setText(bean.Quantity);
			view.addView(item);
		}
	}
	//订单提示部分
	private void CreateTipDetailList(LinearLayout  view,List<ProductTipBean> list)
	{
		int count=list.size();
		for(int i=0;i<count;i++)
		{
			final ProductTipBean  bean=list.get(i);
			View  item=View.inflate(mContext, R.layout.order_tip_item, null);
			
			TextView  tip=(TextView)item.findViewById(R.id.tip);
			tip.setText(bean.RemindContent);
			view.addView(item);
		}
	}
	
	//获取订单信息
	private void getIndentInfo(int productOrderID)
	{
		WaitingView.show(mContext);
		// Declared final so the callback can read the parsed bean. On success the spinner stays up
		// until mHandler hides it, after the REST_SET_INDENT_INFO message is handled.
		final GetProductOrderDetail4BuyerFetch  mFetcher=new GetProductOrderDetail4BuyerFetch();
		mFetcher.setParams(productOrderID);
		mFetcher.request(new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what==0)
				{
					Message msg2Handler=mHandler.obtainMessage(REST_SET_INDENT_INFO, mFetcher.getDetailIndentInfo());
					mHandler.sendMessage(msg2Handler);
				}
				else
				{
					WaitingView.hide();
					ToastUtil.show(mContext, mFetcher.getErrorDes(), 0);
				}
			}
		});
	}
	//退订金框
	public void refoundDialog() {
		// Confirming opens the refund screen under REFOUND_REQUESTCODE, the same way as a later
		// tap on the refund button; cancelling only closes the dialog.
		MMAlert.showAlert(mContext, "只有到店后才能申请退款，确认退款吗？", "友情提醒",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,
								IndentChargebackActivity.class);
						intent.putExtra("OrderID", productOrderID);
						startActivityForResult(intent, REFOUND_REQUESTCODE);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	//退款和延时请求码
	private final int evalue_requestCode=2; //服务评价请求码
	private final int  DELAY_REQUESTCODE=1002;  //延时申请单
	/**
	 * The delay, refund and evaluation success codes are all 1000, so onActivityResult tells them
	 * apart by request code alone.
	 */
	private final int  DELAY_APPLY_RESULTCODE=1000;
	private final int REFOUND_REQUESTCODE=1003;  //退款申请
	private final int REFOUND_APPLY_RESULTCODE=1000; //退款申请结果码
	@Override
	public void onActivityResult(int  requestCode,int resultCode,Intent data)
	{
		LogUtil.v(TAG, "requestCode:"+requestCode+"  ,resultCode:"+resultCode);
		//评论返回提示
		if(requestCode==evalue_requestCode&&resultCode==success_evalue_action)
		{
			LogUtil.v(TAG, "评价成功。");
			evalueText.setText("已评价");
			nextText.setVisibility(View.INVISIBLE);
			evaNum++;
		}
		//延时返回提示
		if(requestCode==DELAY_REQUESTCODE&&resultCode==DELAY_APPLY_RESULTCODE)
		{
			LogUtil.v(TAG, "正在申请延时成功。");
			// Same view as the thetime field; it shows "已申请" until intilatertime replaces it with
			// the state of the newly loaded delay record.
			TextView thetime=(TextView)findViewById(R.id.thetime);
			thetime.setText("已申请");
			settabledetailFetcher.setParams(productOrderID);
			intilatertime();
		}
		//退订返回提示
		if(requestCode==REFOUND_REQUESTCODE&&resultCode==REFOUND_APPLY_RESULTCODE)
		{
			LogUtil.v(TAG, "正在申请退款提交成功。");
			// Refetching rebuilds the whole screen with the new order state, and setResult(500)
			// reports the refund to the screen that opened this one.
			this.getIndentInfo(productOrderID);
			refoundBtn.setVisibility(View.GONE);
			setResult(500);
		}
	}
	
	/** 
	 * 重置退款提示框状态
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag makes the next refund tap show the confirm dialog again.
		isHiddenDialog = false;
	}
}
