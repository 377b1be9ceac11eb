/*
 * Shows the detail screen for one set-meal product whose ID arrives as the "ProductID" intent
 * extra. SetTableDetailFetch loads the product, its seller, its pictures, its contents and its
 * consumption tips. Its callback stores them in fields, fills the views, asks for the seller's
 * other products and, when logged in, for the favorite state. Click handlers for booking, calling,
 * chat, pictures and favoriting are attached only after that load, and every one of them reads the
 * loaded fields. A touch listener on the scroll view polls the scroll position to switch the
 * static booking bar on and off.
 */
package waco.citylife.android.ui.activity.indents;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.bean.SetTableBeanDetail;
import waco.citylife.android.bean.SetTableDetailpicBean;
import waco.citylife.android.bean.SetTableProductDetailBean;
import waco.citylife.android.bean.SetTableProductRemindlBean;
import waco.citylife.android.bean.SetTableSellerBeanDetail;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CollectionFetch;
import waco.citylife.android.fetch.CollectionsFetch;
import waco.citylife.android.fetch.SetTableDetailFetch;
import waco.citylife.android.fetch.SetTableListByItemFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.AsListView;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

/**
 * 套餐详情
*/
@SuppressLint("HandlerLeak")
public class SetTableDetailActivity extends BaseActivity implements View.OnClickListener{
	private Button mback;/**返回按钮*/
	private Button button1;/**拨打电话按钮*/
	private Button mChatPracBtn;/**聊天按钮*/
	private Context mContext; 
	private TextView textView1;/**价格******/
	private TextView textView2;/**定金 ******/
	private TextView textView3;/** 点击立即预定****/
	private TextView textView4;/**名字*/
	private TextView textView88;/**姓名*/
	private TextView textView9;/**信誉度*/
	private TextView OriginalPrice;/**原价*/
	private TextView mShopNameTv; /**商家名称*/
	private LinearLayout tipDetailList, more_coallion;
	private View relativela;
	private View layoutshopname;
	private ImageView imageView3, collection_product_iv;/**商家头像、收藏按钮*/
	private RatingBar ratingBar;
	private SetTableBeanDetail beanDetail;
	private SetTableSellerBeanDetail sellerBeanDetail;
	/**
	 * Read from the intent in onCreate, with -1 when the extra is absent, in which case initdata
	 * sends no request; the favorite fetches also use this value.
	 */
	private int prouctid;
	 int diswidth=0;// 屏幕宽度
	 int dishight=0;// 屏幕高度
	 private ImageView mbackround; //顶部大图
	private int mProductId; //商品id
	 SetTableDetailFetch settabledetailFetcher=new SetTableDetailFetch();
	 private AsListView listView1; //套餐内容的listview
	 private ScrollView mScrollView;/**滑动时都滚动的内容*/
	private RelativeLayout mImmedBookLym;/**移动状态*/
	private RelativeLayout mImmedBookLys;/**静止状态*/
	private Button mImmeBookBtn ;/**移动状态的按钮*/
	private TextView productNameTvs, prePriceTvs, oriPriceTvs, immeBookTvs;
	private List<SetTableDetailpicBean> list;//图片
	private List<SetTableProductDetailBean> lists;//listview
	protected List<SetTableProductRemindlBean> listss;//消费提示
	private String mproductName;//套餐名称
	private RelativeLayout mTipComsuLy;
	private ImageView shareProductIv;/**分享按钮*/
	private WeiXinShareHelper weixinsharehelper;
	private String mSmallPicURL;/**套餐图片URL*/
	/**
	 * Reused buffers for getLocationOnScreen; index 1 holds the on-screen y of the moving and the
	 * static booking bars.
	 */
	int []moveLocs = new int[2];
	int []staticLocs = new int[2];
	private List<SetTableBean> morelist;
	int sinflag=0; //1是收藏，2是取消收藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_table_detail);
		mContext = this;
		// The waiting view is hidden in the detail-fetch callback, whether the request succeeded
		// or failed.
		WaitingView.show(mContext);
		getResources().getDimensionPixelSize(R.dimen.image_trends_size);
		prouctid=getIntent().getIntExtra("ProductID", -1);
		 diswidth=DisplayUtil.getwidth(this);
		 dishight=DisplayUtil.gethight(this);
			initview();
	}
	private void initview() {
		mback =(Button) this.findViewById(R.id.mydetail_back_btn);
		 mback.setOnClickListener(SetTableDetailActivity.this);
		 button1 = (Button) this.findViewById(R.id.button1);
		 mChatPracBtn = (Button) this.findViewById(R.id.chat_to_prac_btn);
		 textView1 = (TextView) this.findViewById(R.id.textView1);
		 textView2 = (TextView) this.findViewById(R.id.textView2);
		 textView3 = (TextView) this.findViewById(R.id.textView3);
		 textView4 = (TextView) this.findViewById(R.id.textView4);
		 textView88 = (TextView) this.findViewById(R.id.textView88);
		 textView9 = (TextView) this.findViewById(R.id.textView9);
		 OriginalPrice = (TextView) this.findViewById(R.id.OriginalPrice);
		 tipDetailList = (LinearLayout) this.findViewById(R.id.tip_detail_list);
		 more_coallion =(LinearLayout) this.findViewById(R.id.more_coallion);
		 relativela=this.findViewById(R.id.RelativeLayoutdetail);
		 layoutshopname=this.findViewById(R.id.layoutshopname);
		 imageView3 = (ImageView) this.findViewById(R.id.imageView3);
		 collection_product_iv = (ImageView) this.findViewById(R.id.collection_product_iv);
		 ratingBar = (RatingBar) this.findViewById(R.id.ratingBar1);
		 listView1 = (AsListView) this.findViewById(R.id.list);
		 mbackround=(ImageView) this.findViewById(R.id.mydetail_backround_iv);
		 mbackround.getLayoutParams().width=diswidth;
		 // The top image is sized from the screen width at a 5:3 ratio, so a 1080 px wide screen
		 // gives a 648 px tall image.
		 mbackround.getLayoutParams().height=diswidth*3/5;
		 shareProductIv = (ImageView) this.findViewById(R.id.share_product_iv);
		 mTipComsuLy = (RelativeLayout) this.findViewById(R.id.tip_comsuption_ly);
		 mImmeBookBtn = (Button) this.findViewById(R.id.immediate_book_btn);
		 mImmedBookLym = (RelativeLayout) this.findViewById(R.id.immed_book_move_ly);
		 mImmedBookLys = (RelativeLayout) this.findViewById(R.id.immed_book_static_ly);
		 mScrollView = (ScrollView) this.findViewById(R.id.bottomlinear);
		 productNameTvs = (TextView) this.findViewById(R.id.product_name_static_tv);
		 prePriceTvs = (TextView) this.findViewById(R.id.present_price_static_tv);
		 oriPriceTvs = (TextView) this.findViewById(R.id.original_price_static_tv);
		 immeBookTvs = (TextView) this.findViewById(R.id.immed_book_static_tv);
		 mShopNameTv = (TextView) this.findViewById(R.id.shopname);
		 shareProductIv.setOnClickListener(this);
		 initTitle("套餐详情");
		 mScrollView.setOnTouchListener(new ScrViewTouch());
		 initdata();
	}
	private void initdata() {
		if(prouctid!=-1){
			settabledetailFetcher.setParams(prouctid);
			// The callback runs on this handler's thread; what 0 means success, and any other
			// value shows the fetcher's error text.
			settabledetailFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if(msg.what==0){
					beanDetail=settabledetailFetcher.getBeanDetail();
					sellerBeanDetail=settabledetailFetcher.getSellerBeanDetail();
					list=settabledetailFetcher.getList();
					lists=settabledetailFetcher.getLists();
					listss=settabledetailFetcher.getListss();
					// The screen is filled and the seller's other products are requested only when
					// both the product and the seller came back; otherwise the views stay empty.
					if(beanDetail!=null&&sellerBeanDetail!=null){
						mproductName=beanDetail.ProductName;
						// The first picture's small URL is kept, and the share helper also reads
						// list.get(0) when it sends.
						mSmallPicURL=list.get(0).SmallPicUrl;
						mProductId = beanDetail.ProductID;
						intiviewdata();
						intimore();
					}
				}else {
					ToastUtil.show(mContext, settabledetailFetcher.getErrorDes(), 500);
				}
			}
			
			});
			
		}
		
		
	}
	/**
	 * Fetches the seller's product list by SellerUID and rebuilds the "more" section from it; it
	 * needs sellerBeanDetail, so it is called only after the detail load.
	 */
	protected void intimore() {
		final SetTableListByItemFetch  settableFetcher=new SetTableListByItemFetch();
		settableFetcher.setParams(String.valueOf(sellerBeanDetail.SellerUID),0,30,0);
		settableFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					morelist=settableFetcher.getList();
					// A null or empty list leaves the "more" section untouched.
					if((morelist!=null)&&morelist.size()>0){
						Createmore(more_coallion);
					}
					
				}else {
					ToastUtil.show(mContext, settableFetcher.getErrorDes(), 500);
				}
			}
			
			});
		
	}
	private void intiviewdata() {
		// These listeners are attached here, after the data exists, so the booking, calling and
		// chat clicks cannot fire while sellerBeanDetail or beanDetail is still null.
		button1 .setOnClickListener(this);
		relativela.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		textView3.setOnClickListener( this);
		layoutshopname.setOnClickListener(this);
		mChatPracBtn.setOnClickListener(this);
		mImmeBookBtn.setOnClickListener(this);
		immeBookTvs.setOnClickListener(this);
		// For guests the favorite icon keeps its default unselected state.
		if(UserSessionManager.isLogin())
		initiFavorite();
		collection_product_iv.setOnClickListener(this);//收藏
		imageLoader.displayImage(list.get(0).PicUrl, mbackround);
		imageLoader.displayImage(sellerBeanDetail.SellerPicUrl, imageView3,options_head);
		// The trailing "/" is part of the text, e.g. a price of 98 shows as "￥98/".
		textView1.setText("￥"+beanDetail.PreferentialPrice+"/");
		textView2.setText("订金：￥ "+beanDetail.DepositPrice);
		
		textView4.setText(beanDetail.ProductName);
		 if(lists.size()==0){
			 listView1.setVisibility(View.GONE);
		 }else{
			 listView1.setVisibility(View.VISIBLE);
		 }
		 listView1.setAdapter(new myadapter());
		 // When OriginalPrice has no ".", the whole value is shown. The price is cut, not
		 // rounded: "128.90" shows as "￥128".
		 int b=beanDetail.OriginalPrice.indexOf(".");
		 String a = b < 0 ? beanDetail.OriginalPrice : beanDetail.OriginalPrice.substring(0,b);
		 OriginalPrice.setText("￥" + a); 
		 // setFlags replaces the paint's flags with exactly strike-through and anti-alias.
		 OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		 productNameTvs.setText(beanDetail.ProductName);
		 prePriceTvs.setText("￥" + beanDetail.PreferentialPrice + "/");
		 oriPriceTvs.setText("￥" + a);
		 oriPriceTvs.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		 CreateTipDetailList(tipDetailList);
		 // The seller level sets how many stars the bar draws, not the rating value.
		 ratingBar.setNumStars(sellerBeanDetail.Level);
		 textView88.setText(sellerBeanDetail.SellerName);
		 // Reputably is a string parsed with Double.valueOf, so it must hold a number or
		 // NumberFormatException is thrown.
		 textView9.setText(NumberShowUtil.PointNumberString(Double.valueOf(sellerBeanDetail.Reputably)));
		 mShopNameTv.setText("商户：" + sellerBeanDetail.ShopName);
	}
	/**
	 * Asks the server whether this product is a favorite and mirrors the answer in the icon's
	 * selected state.
	 */
	private void initiFavorite() {
		//请求
		final CollectionFetch fetch=new CollectionFetch();
		fetch.setParams(prouctid);
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					// Only the exact string "Y" selects the icon; any other value clears it.
					if(fetch.isFavorite.equals("Y"))
						collection_product_iv.setSelected(true);
					else
						collection_product_iv.setSelected(false);
				}else {
					ToastUtil.show(mContext, fetch.getErrorDes(), 500);
				}
			}
		});
	}
	/**
	 * Adds one row per tip to the given layout and shows the tip section only when there is at
	 * least one tip.
	 */
	private void CreateTipDetailList(LinearLayout view) {
		int count=listss.size();
		if(count!=0){
			mTipComsuLy.setVisibility(View.VISIBLE);
			for (int i = 0; i < count; i++) {
				final SetTableProductRemindlBean bean=listss.get(i);
				// The loop stops at the first tip whose content is empty, so no tip after it is
				// added.
				if(StringUtil.isEmpty(bean.RemindContent))
				    return;
				    View item=View.inflate(mContext,R.layout.order_item, null);
				    TextView tip=(TextView) item.findViewById(R.id.tip);
				    tip.setTextColor(Color.parseColor("#8b98ad"));
				    tip.setText(bean.RemindContent);
				    view.addView(item); 
			}
		}
	}
	/**
	 * Rebuilds the seller's "more products" list, leaving out the product on this screen; each row
	 * opens a new instance of this activity for that product.
	 */
	private void Createmore(LinearLayout view) {
		int count=morelist.size();
		view.removeAllViews();
		// With zero or one product, which may be this one itself, a single "无" row is shown with
		// its count view hidden.
		if(count<=1){
			View item=View.inflate(mContext,R.layout.order_tip_item_settable, null);
			TextView tip=(TextView) item.findViewById(R.id.tip);
			TextView  tipview=(TextView) item.findViewById(R.id.count);
			tipview.setVisibility(View.GONE);
			ImageView view1=(ImageView) item.findViewById(R.id.theline);
			tip.setText("无");
			view.addView(item); 
		}else{
			for (int i = 0; i < count; i++) {
				final SetTableBean bean=morelist.get(i);
				// The current product is skipped by ProductID, so a list holding it plus two
				// others shows two rows.
				if(bean.ProductID!=beanDetail.ProductID){
				View item=View.inflate(mContext,R.layout.order_tip_item_settable, null);
				TextView tip=(TextView) item.findViewById(R.id.tip);
				ImageView view1=(ImageView) item.findViewById(R.id.theline);
			    tip.setText(bean.ProductName+"");
			    view.addView(item); 
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(bean!=null){
							Intent intent=new Intent(mContext,SetTableDetailActivity.class);
							intent.putExtra("ProductID", bean.ProductID);
							intent.putExtra("UserID", bean.UserID);
							mContext.startActivity(intent);
						}
					}
				});
			  }
			}
		}
		
		
	}
	@Override
	public void onClick(View v) {
		// The three booking views all share the same path through trunto.
		switch (v.getId()) {
		case R.id.textView3:
			trunto();
			break;
		case R.id.imageView3:
			FriendUtil.isInFriendMap(sellerBeanDetail.SellerUID, mContext, sellerBeanDetail.SellerPicUrl);//个人主页
			break;
		case R.id.mydetail_back_btn://返回
           finish();		
           break;
		case R.id.layoutshopname://商铺主页
			Intent intent7=new Intent(this,ShopDetailActivity.class);
			intent7.putExtra("SHOP_ID", sellerBeanDetail.ShopID);
		    startActivity(intent7); 
			break;
		case R.id.button1://拨打电话
			// With an empty phone number a toast is shown instead of the dialog.
			if(StringUtil.isEmpty(sellerBeanDetail.Tel)){
				ToastUtil.show(mContext, "网络连接已断开", 0);
			}else
			new AlertDialog.Builder(mContext).setTitle("是否拨打电话").setMessage(sellerBeanDetail.Tel+"")
				.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						   dialog.dismiss();
							}
						})
					.setPositiveButton("呼叫",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						// ACTION_CALL dials the number directly, without opening the dialer first.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ sellerBeanDetail.Tel));
						startActivity(intent);
					}
			}).show();
				
			break;
		case R.id.RelativeLayoutdetail://点击重图片
			Intent intent2=new Intent(mContext,SetTablepicdetalActivity.class);
			// The two lists are filled in step, so index i of pides describes the picture at index
			// i of picurl.
			ArrayList<String> picurl=new ArrayList<String>();
			ArrayList<String> pides=new ArrayList<String> ();
			for (int i = 0; i<list.size(); i++) {
				picurl.add(list.get(i).PicUrl);
				pides.add(list.get(i).PicDes);
			}
			intent2.putStringArrayListExtra("picurl", picurl);
			intent2.putStringArrayListExtra("pides", pides);
			intent2.putExtra("beandetail", beanDetail);
			intent2.putExtra("sellerBeanDetail", sellerBeanDetail);
			startActivity(intent2);
			break;
		case R.id.share_product_iv://分享响应
			// The share view is wired in initview, before the data arrives, so the click does
			// nothing until beanDetail is loaded.
			if (beanDetail == null)
				break;
			shareProductDialog();
			break;
		case R.id.collection_product_iv://收藏响应
			 // The icon's current selected state decides the request: unselected sends 1 to add
			 // the favorite, selected sends 0 to remove it.
			 if(UserSessionManager.isLogin()){
                   //已经登录
				 if(!collection_product_iv.isSelected()){
					//收藏请求
					 collection(1);
				 }
                 else{
                	 collection(0); //取消收藏
                   }
			    }else{
                   //未登录
    			   Intent intent3 =new Intent(mContext,LoginActivity.class);
	               startActivity(intent3);

	       }
			
			break;
		case R.id.chat_to_prac_btn://私聊
			FriendUtil.isFriToChat(sellerBeanDetail, mContext);
			break;
		case R.id.immediate_book_btn://立即预定
			trunto();
			break;
		case R.id.immed_book_static_tv://立即预定
			trunto();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Sets result code 74321 only when the last successful favorite request on this screen was a
	 * removal.
	 */
	@Override
	public void finish() {
		if(sinflag==2){
			 this.setResult(74321);
		}
		super.finish();
	}
	/**
	 * Sends the add or remove request; the icon, sinflag and the toast change only on success, so
	 * after a failure the icon keeps its old state.
	 */
	private void collection(final int isfavitore) {
		final CollectionsFetch fetch=new CollectionsFetch();
		fetch.setParams(prouctid, isfavitore);
			fetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==0){
						if(isfavitore==1){
							collection_product_iv.setSelected(true);
							sinflag=1;						
							ToastUtil.show(mContext, "收藏成功", 0);
						}
						else{
							collection_product_iv.setSelected(false);
							// A removal sets sinflag to 2, which finish checks before closing the
							// screen.
							sinflag=2;
							ToastUtil.show(mContext, "取消收藏", 0);
						}
					}else {
						ToastUtil.show(mContext, fetch.getErrorDes(), 0);
					}
				}
			});
			
	}
	
	/**
	 * Opens the order-pay screen with both detail beans when logged in; otherwise it asks first
	 * and sends the user to login on confirm.
	 */
	private void trunto() {
		if(UserSessionManager.isLogin()){
		Intent intent3 =new Intent(mContext,SetTableOrderPayActivity.class);
		intent3.putExtra("beanDetail", beanDetail);
		intent3.putExtra("sellerBeanDetail", sellerBeanDetail);
		startActivity(intent3);
		
		}else{
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("预付订金需先登录，是否登录？")
			.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					   dialog.dismiss();
						}
					})
				.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
				Intent intent3 =new Intent(mContext,LoginActivity.class);
				startActivity(intent3);
					}
		}).show();
			
		}	
	}
	/**
	 * Lists the set-meal contents from lists, one row per entry with its name and quantity.
	 */
	class myadapter extends BaseAdapter{
		private View layout;

		@Override
		public int getCount() {
		   return lists.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Rows carry no item object; getItemId simply echoes the position.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The layout field only holds the row built during the current call.
			LayoutInflater inflater=getLayoutInflater();
			// A recycled row reuses its convertView, kept in layout for this call, so each call
			// rebinds both texts before returning it.
			if (convertView == null) {
			    layout=inflater.inflate(R.layout.set_table_listitem, null);
		    } else {
			    layout=convertView;
		    }
		    TextView textViewa=(TextView) layout.findViewById(R.id.textView_ita);
		    TextView textViewb=(TextView) layout.findViewById(R.id.textView_itb);
            LogUtil.i(TAG, "------------------项数="+getCount() + "position =" +position);
			// Quantity is shown on the second line, which is forced visible on each bind.
			textViewb.setVisibility(View.VISIBLE);
			SetTableProductDetailBean setTableProductDetailBean=lists.get(position);
			textViewa.setText(setTableProductDetailBean.Name);
			textViewb.setText(setTableProductDetailBean.Quantity);
			return layout; 
		}
	
	}
	 /**
	  * 分享套餐
	  */
	public void shareProductDialog(){
		// One link, built from PackShareUrl and the product ID, is used for both SMS and
		// clipboard; the WeChat path builds the same link again in sendMegToWX.
		final String  url = "http://" + SystemConst.PackShareUrl + "/Order/List/Detial?ProductID=" + beanDetail.ProductID;
		String[] str = {"分享到微信", "分享到朋友圈", "分享到短信", "复制链接"};
		MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// The option index follows the order of str: 0 and 1 go to WeChat as a chat and a
				// timeline post, 2 is SMS, 3 copies the link.
				switch (whichButton) {
				case 0:
					initsharehelper();
					weixinsharehelper.ToWechat(false,list.get(0).SmallPicUrl);
					break;
				case 1:
					initsharehelper();
					weixinsharehelper.ToWechat(true,list.get(0).SmallPicUrl);
					break;
				case 2:

					sendSMS(url);
					break;
				case 3:
					ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(url);
					ToastUtil.show(mContext, "复制链接成功", 0);
					break;

				default:
					break;
				}
			}
		}, 0, -1000);
	}
    protected void initsharehelper() {
    	// The helper is created once and then reused for later shares.
    	if (weixinsharehelper == null) {
    		  weixinsharehelper = new WeiXinShareHelper(mContext) {
  				@Override
  				public void sendMegToWX(boolean WXScene) {
  					// The helper's mBitmap is scaled to a 100 by 80 thumbnail, filtered, before
  					// being packed into the message.
  					Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 100, 80,
  							true);
  					WXWebpageObject webpage = new WXWebpageObject();
  					String  url = "http://" + SystemConst.PackShareUrl + "/Order/List/Detial?ProductID=" + beanDetail.ProductID ;
  					webpage.webpageUrl = url;
  					WXMediaMessage msg = new WXMediaMessage();
  					msg.mediaObject = webpage;
  			         // The same text is used for title and description, e.g.
  			         // "【店名】仅售98元X套餐,卖家期待您的到来!".
  			         String Str="【"+sellerBeanDetail.ShopName+"】仅售"+beanDetail.PreferentialPrice+"元"+beanDetail.ProductName+"套餐,"
  		  			         +sellerBeanDetail.SellerName+"期待您的到来!";
  					 msg.title=Str;
  					 msg.description = Str;
  					byte[] WXthumb=WXUtil.bmpToByteArray(thumbBmp, true);
  					msg.thumbData = WXthumb;
  					
  					SendMessageToWX.Req req = new SendMessageToWX.Req();
  					req.transaction = buildTransaction("image");
  					req.message = msg;
  					// true sends to the timeline and false to a single chat.
  					req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
  					 // The text and the scene (0 for chat, 1 for timeline) are stored in shared
  					 // preferences before the request is sent.
  					 int type=-1; if(WXScene==false) type=0;else type=1;
  		              SharePrefs.set(SystemConst.appContext, "wxtittle", Str);
  		              SharePrefs.set(SystemConst.appContext, "type",type);
  					api.sendReq(req);
  				}
  				
  			};
    	}
		
	}
    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect, and recycles the bitmap
     * afterwards only when asked to.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
    	
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
      // Recycling comes after compress has already written the bytes, so the returned array does
      // not depend on the bitmap.
      if (needRecycle) {
       bmp.recycle();
      }
      
      byte[] result = output.toByteArray();
      // A failure on close is only printed; the bytes already copied are still returned.
      try {
       output.close();
      } catch (Exception e) {
       e.printStackTrace();
      }
      
      return result;
     }
	 /**
	  * 通过短信进行分享
	  * @param url
	  */
	private void sendSMS(String url) { 
		// "smsto:" names no recipient, so the user picks one in the messaging app.
		Uri smsToUri = Uri.parse("smsto:"); 
		Intent sendIntent =  new Intent( Intent.ACTION_VIEW, smsToUri); 
		sendIntent.putExtra( "sms_body", "【" + beanDetail.ProductName + "】火爆预订中，小伙伴们快来看看吧！" + url); 
		sendIntent.setType( "vnd.android-dir/mms-sms"); 
		startActivityForResult(sendIntent, 1002);
    } 


	/**
	 * 手指滑动的 时候 判断 是为了 显示 底部立即领取的隐藏 跟显示
	 *
	 */
	class ScrViewTouch implements View.OnTouchListener{
		private int lastY = 0;
		/**
		 * A fixed message code that tells this polling message apart from others on the handler.
		 */
		private int touchEventId = -9983761;
		Handler handler = new Handler() {
		@Override  
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == touchEventId) {
				   // When the scroll position matches the last poll, scrolling has stopped and no
				   // new message is queued, which ends the loop.
				   if(lastY != mScrollView.getScrollY()) {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, mScrollView), 5);  
						lastY = mScrollView.getScrollY();
						mImmedBookLym.getLocationOnScreen(moveLocs);
						mImmedBookLys.getLocationOnScreen(staticLocs);
						// Once the moving bar's y is at or above the static bar's y, the static
						// bar is shown; below it, the static bar is hidden but keeps its space.
						if(moveLocs[1] <= staticLocs[1]) {
								mImmedBookLys.setVisibility(View.VISIBLE);
							}else{
								mImmedBookLys.setVisibility(View.INVISIBLE);
							}
					}
				}
			}
		};
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		// Both a move and a finger lift start a poll; the lift is needed because a fling keeps
		// scrolling after the last move event.
		if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动的时候
			handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5); 
			}else if (event.getAction() == MotionEvent.ACTION_UP) { //移动结束
			handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5); 
		}
		// Returning false lets the scroll view still handle the touch and scroll normally.
		return false;
		}	
	}
}
