/*
 * Shows a shop's extra sections: bookable products, a grid of user avatars and a message board,
 * each hidden until the shop data arrives. onCreateView binds the views and header clicks, then
 * calls getPlusInfo, which gives the shop ID and SerElement to the shared fetcher. The fetcher's
 * reply Handler forwards success (what 0) or failure to mHandler as SET_PLUS_INFO or
 * SHOW_ERROR_INFO. On success inidData reads the fetcher's three lists and builds and reveals only
 * the non-empty sections, each by filling a TableLayout with inflated row views. Both outcomes
 * hide the host activity's loading overlay.
 */
package waco.citylife.android.ui.shops;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

import waco.citylife.android.bean.ShopDyBean;
import waco.citylife.android.bean.ShopProductInfoBean;
import waco.citylife.android.bean.ShopUserBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetShopListByTypeIIExtFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.UiUtils;
import waco.citylife.android.ui.weibotrends.DynamicDetailActivity;
import waco.citylife.android.ui.weibotrends.UserDynamicListActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class ShopPlusInfoFragment extends BaseFrament{
	Context mContext;
	
	LinearLayout mBookLy,mTaLy,mNoteLy;
	TableLayout bookTable,noteTable,taTable;
	ImageView bookInfoImg;
	TextView mNoteCount;
	TextView bookMoreTV;
	int mShopID,mSerElement;
	String mShopName;
	
	RelativeLayout mLoadingView;
	
	/**
	 * Message codes 1001 and 1002, sent from getPlusInfo's callback to mHandler; mHandler acts on
	 * no other values.
	 */
	private final int SET_PLUS_INFO=0x3e8+1;
	private final int SHOW_ERROR_INFO=0x3e8+2;
	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that constructs the fragment, where inidData may touch views. Both branches hide the loading
	 * overlay, so it clears whether the fetch succeeds or fails.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg)
		{
		
			if( msg.what == SET_PLUS_INFO )
			{
			   
				inidData();
				mLoadingView.setVisibility(View.GONE);
	       	}
			if(msg.what == SHOW_ERROR_INFO )
			{
				ToastUtil.show(mContext, fetcher.getErrorDesc(), 0);
				mLoadingView.setVisibility(View.GONE);
			}
		}
 	};
 	
 	//用于设置layout参数
 	private final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
 	private final int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
 	
	/**
	 * Stores the shop ID, SerElement and name under the exact keys onCreate reads back, so the
	 * fragment should be created through this factory.
	 */
	public static ShopPlusInfoFragment newinstance(int shopID,int SerElement,String shopName){
		ShopPlusInfoFragment sf = new ShopPlusInfoFragment();
		Bundle bd = new Bundle();
		bd.putInt("ShopID",shopID);
		bd.putInt("SerElement",SerElement);
		bd.putString("ShopName", shopName);
		sf.setArguments(bd);
		return sf;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		Bundle args =this.getArguments();
		// Bundle.getInt returns 0 when a key is missing, so a fragment built without these
		// arguments fetches for shop 0.
		mShopID = args.getInt("ShopID");
		mSerElement = args.getInt("SerElement");
		mShopName = args.getString("ShopName");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mPage = inflater.inflate(R.layout.shop_plus_info_fragment, container,false);
		
		// The loading overlay is looked up in the host activity's layout, not in mPage, so the
		// host must contain load_rly when this view is created.
		mLoadingView = (RelativeLayout) getActivity().findViewById(R.id.load_rly);
		
		mBookLy = (LinearLayout) mPage.findViewById(R.id.book_ly);
		mTaLy = (LinearLayout) mPage.findViewById(R.id.ta_ly);
		mNoteLy = (LinearLayout) mPage.findViewById(R.id.note_ly);
		
		bookTable =(TableLayout)mPage.findViewById(R.id.TableLayout01);
		noteTable =(TableLayout)mPage.findViewById(R.id.TableLayout02);
		taTable =(TableLayout)mPage.findViewById(R.id.ta_TableLayout);
		mNoteCount = (TextView) mPage.findViewById(R.id.write_note);
		
		
		bookInfoImg = (ImageView) mPage.findViewById(R.id.shop_detail_infomation);
		bookMoreTV = (TextView) mPage.findViewById(R.id.book_more_tv);
		
		// All three sections and the more link start hidden; inidData reveals only those whose
		// lists are non-empty.
		mBookLy.setVisibility(View.GONE);
		mTaLy.setVisibility(View.GONE);
		mNoteLy.setVisibility(View.GONE);
		bookMoreTV.setVisibility(View.GONE);
		
		//点餐 预约向导 更多
		RelativeLayout layout=(RelativeLayout)mPage.findViewById(R.id.book_rly);
	     
	    //默认隐藏 获取数据之后再显示
	     bookMoreTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderConst.startWebview(mContext, "在线预订", OrderConst.getShopOrderUrl(mShopID));
			}
		});
	     
	     RelativeLayout mNoteRLy =(RelativeLayout)mPage.findViewById(R.id.note_rly);
	     mNoteRLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Viewing the message list needs a session; without one the user goes to the login
				// screen instead.
				if(!UserSessionManager.isLogin()){
					startActivity(new Intent(mContext,LoginActivity.class));
				}else{
					Intent intent = new Intent(mContext,UserDynamicListActivity.class);
					intent.putExtra("ShopName", mShopName);
					intent.putExtra("ShopID", mShopID);
					intent.putExtra("PageSize", 10);
					startActivityForResult(intent, 0x50);
				}
			}
		});
	     
	     //ta们的排列 更多
	     RelativeLayout mTaRLy =(RelativeLayout)mPage.findViewById(R.id.ta_rly);
	     // Opens the full contact list for this shop; the extra key here is spelled ShopId.
	     mTaRLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(mContext, ShopAllContactActivity.class);
			    intent.putExtra("ShopId", mShopID);
			    mContext.startActivity(intent);
			}
		});
		
		// Starts the network request each time the view is built; results come back later through
		// mHandler, so every view above must already be bound.
		getPlusInfo();
		return mPage;
	}
	
	//初始化数据
	private void inidData() {
		// 点餐 ；预约向导
		if(fetcher.getProList().size()>0){
			createBookView();
			mBookLy.setVisibility(View.VISIBLE);
			
			//导购图标
			String url=fetcher.getProductCouponIconUrl();
			// An empty icon URL leaves the image INVISIBLE, which keeps its layout space, and
			// skips the click binding.
			if(!StringUtil.isEmpty(url)){
				imageLoader.displayImage(url, bookInfoImg, options);
				//绑定链接
				bookInfoImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!UrlSelectUtil.UrlSelection(mContext, fetcher.getProductCouponUrl())){
							//非标准网址 用内置webview打开
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("mUrl", fetcher.getProductCouponUrl());
							mContext.startActivity(intent);
						}
					}
				});
			}else {
				bookInfoImg.setVisibility(View.INVISIBLE);
			}
		}
		//头像
		if(fetcher.getUserList().size()>0){
			createTaView();
			mTaLy.setVisibility(View.VISIBLE);
		}
		//留言板
		if(fetcher.getDyList().size()>0){
			createNoteView();
			mNoteLy.setVisibility(View.VISIBLE);
		}
		
	}

	
	//留言板
	private void createNoteView() {
		// The header shows the fetcher's total record count, which can exceed the number of rows
		// listed.
		int count = fetcher.getTotalRecoder();
		mNoteCount.setText("留言板 ("+count+")");
		CreateDyTable(fetcher.getDyList(), noteTable);
	}
	
	//头像
	private void createTaView() {
		// Splits the screen width into six square cells with seven gaps: width 1080 gives spacing
		// 1080/49 = 22 and cell width (1080 - 154)/6 = 154 pixels.
		int diswidth=DisplayUtil.getwidth(getActivity());
		int spacing=diswidth/49;
		int itemWi=(diswidth-spacing*7)/6;
		CreateTaTable(fetcher.getUserList(), taTable, 6,itemWi);
	}
	
	//预订
	private void createBookView() {
		// The more link, which opens the shop's online order page, appears only when there are at
		// least two products.
		if(fetcher.getProList().size()>=2){
			bookMoreTV.setVisibility(View.VISIBLE);
		}else {
			bookMoreTV.setVisibility(View.GONE);
		}
		CreateTable(fetcher.getProList(),bookTable);
	}
	

	/**
	 * Lays out the avatars row by row, RowItemCount per row, in cells that are fixed itemWidth
	 * squares. The table is cleared first so a rebuild does not append duplicates.
	 */
	private void CreateTaTable(List<ShopUserBean> list,
		TableLayout tablayout, int RowItemCount,int itemWidth) {
		
		tablayout.setStretchAllColumns(true);
		tablayout.removeAllViews();
		
		int listSize = list.size();
		// Integer division plus the remainder check give the rounded-up row count: 8 users at 6
		// per row give 8/6 = 1, and remainder 2 adds a row, so 2 rows.
		int mROW = (int) Math.ceil(listSize / RowItemCount);
		if(((listSize/RowItemCount)-mROW)>=0){
			if(listSize%RowItemCount > 0){
				mROW++;
			}
		}
		if(listSize > 0 && mROW==0 && listSize<=3){mROW = 1;}
		for (int row = 0; row < mROW; row++) {
			TableRow tableRow = new TableRow(mContext);
			for(int col = 0; col < RowItemCount ; col++){
				View item;
				// Index runs row-major, and slots past the list end get empty cells so the last
				// row keeps the column widths. With 8 users the second row holds indices 6 and 7
				// and four blanks.
				int index = row*RowItemCount + col;
				if (index>=0 && index<listSize) {
					final ShopUserBean bean = list.get(index);
					item = CreateItemView(bean,itemWidth,index);
				} else {
					item = CreateEmptyItemView(itemWidth);
				}
				tableRow.addView(item, new TableRow.LayoutParams(itemWidth, itemWidth));
			}
			tablayout.addView(tableRow, new TableLayout.LayoutParams(
		                FILL_PARENT, FILL_PARENT));
		}
		
	}

	/**
	 * Inflates a blank placeholder sized like an avatar so partial rows stay aligned.
	 */
	private View CreateEmptyItemView(int itemWidth){
		
		View convertView=View.inflate(mContext,R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);
		
		return convertView;
		
	}
	private View CreateItemView(final ShopUserBean bean,int itemWidth,int index){
		View convertView=View.inflate(mContext, R.layout.my_circle_photo_item, null);
		ImageView image=(ImageView)convertView.findViewById(R.id.image_item);
		// Tapping an avatar passes that user's UID to FriendUtil.isInFriendMap.
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.UID, mContext);
			}
		});
		// Forces the avatar to the square cell size computed in createTaView.
		image.getLayoutParams().width = itemWidth; 
		image.getLayoutParams().height = itemWidth;
		imageLoader.displayImage(bean.IconPicUrl, image, options_head);
		return convertView;
	}
	
	/**
	 * Puts one product per table row, in list order; the table is cleared first so repeated calls
	 * replace the old rows.
	 */
	private void CreateTable(List<ShopProductInfoBean> list,TableLayout tablayout) {
		int mROW = list.size();
		tablayout.setStretchAllColumns(true);
		tablayout.removeAllViews();
		for (int row = 0; row < mROW; row++) {
			TableRow tableRow = new TableRow(mContext);
			final ShopProductInfoBean bean = list.get(row);
			View item = CreateBookItemView(bean);
			tableRow.addView(item, new TableRow.LayoutParams(WRAP_CONTENT, FILL_PARENT));
			tablayout.addView(tableRow, new TableLayout.LayoutParams(
	                FILL_PARENT, FILL_PARENT));
		}
	}
	
	// 留言板
	private void CreateDyTable(List<ShopDyBean> list,TableLayout tablayout) {
		// height receives the screen width, and imageWidth is a fifth of it, 216 on a 1080-wide
		// screen. This must be set before CreateDyItemView reads imageWidth.
		height = DisplayUtil.getwidth(getActivity());
		imageWidth = height/5;
		int mROW = list.size();
		tablayout.setStretchAllColumns(true);
		tablayout.removeAllViews();
		for (int row = 0; row < mROW; row++) {
			TableRow tableRow = new TableRow(mContext);
			final ShopDyBean bean = list.get(row);
			
			View item = CreateDyItemView(bean);
			tableRow.addView(item, new TableRow.LayoutParams(WRAP_CONTENT, FILL_PARENT));
			tablayout.addView(tableRow, new TableLayout.LayoutParams(
	                FILL_PARENT, FILL_PARENT));
		}
	}
	
	private View CreateDyItemView(final ShopDyBean bean) {
		View view = View.inflate(mContext, R.layout.shop_plus_dy_item, null);
		TextView name = (TextView) view.findViewById(R.id.text_name);
		TextView time = (TextView) view.findViewById(R.id.shop_dynamic_time);
		ImageView icon = (ImageView) view.findViewById(R.id.pic);
		ImageView genderIcon=(ImageView)view.findViewById(R.id.user_sex);
		TextView msg = (TextView) view.findViewById(R.id.text_msg);
		ImageView image = (ImageView) view.findViewById(R.id.image1); //配图
		
		name.setText(bean.Nickname);
		// Sex 1 selects the men icon; any other value, including 0, shows the women icon.
		if(bean.Sex == 1){
			genderIcon.setImageResource(R.drawable.bg_men);
		}else {
			genderIcon.setImageResource(R.drawable.bg_women);
		}
		msg.setText(bean.Msg);
		// The timestamp view is always hidden in these rows.
		time.setVisibility(View.INVISIBLE);
		
		imageLoader.displayImage(bean.IconPicUrl, icon, options_head);
		// Entries without a picture drop the picture view entirely; otherwise it is an imageWidth
		// square.
		if(StringUtil.isEmpty(bean.PicUrl)){
			image.setVisibility(View.GONE);
		}else {
			image.setVisibility(View.VISIBLE);
			image.getLayoutParams().width = imageWidth;
			image.getLayoutParams().height = imageWidth;
			imageLoader.displayImage(bean.PicUrl, image, options_nopic);
		}
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening an entry's detail needs login, like the header click; the detail screen
				// gets JumpFlag 3 and the entry ID as a string.
				if(!UserSessionManager.isLogin()){
					startActivity(new Intent(mContext,LoginActivity.class));
				}else{
					Intent intent = new Intent(mContext,DynamicDetailActivity.class);
					intent.putExtra("JumpFlag", 3);
					intent.putExtra("DynamicId", String.valueOf(bean.ID));
					startActivityForResult(intent, 0x10);
				}
			}
		});

		return view;
	}
	
	/**
	 * CreateDyTable sets imageWidth and CreateDyItemView reads it; height only holds the screen
	 * width used to derive it.
	 */
	int imageWidth;
	int height;
	
	/**
	 * Formats CreateDate into ysdTime. An earlier year shows date and time without seconds, the
	 * same day shows 今天 plus hour and minute, the previous day of the same month shows 昨天 plus
	 * hour and minute, and anything else gets the short form.
	 */
	public void timeSetterHelper(long CreateDate,TextView ysdTime) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the checks below compare month + 1 with tempMonth.
		int month = c.get(Calendar.MONTH);
		int day = Integer.valueOf(TimeUtil.getTimeStrDay(TimeUtil.getCurrentTime()));
		int tempYear = Integer.valueOf(TimeUtil.getTimeStrYear(CreateDate));
		int tempMonth = Integer.valueOf(TimeUtil.getTimeStrMonths(CreateDate));
		int tempDay = Integer.valueOf(TimeUtil.getTimeStrDay(CreateDate));
		LogUtil.v(TAG, "----day="+day+"---tempday = "+tempDay);
		
		if((year - tempYear) > 0){
			ysdTime.setText(""+TimeUtil.getTimeNoSS(String.valueOf(CreateDate)));
		}else if(year == tempYear && month+1 == tempMonth && day == tempDay){
			ysdTime.setText("今天 "+TimeUtil.getTimeHourseMinute(CreateDate));
		}else if( year == tempYear && month+1 == tempMonth && (day-1) == tempDay){
			ysdTime.setText("昨天 "+TimeUtil.getTimeHourseMinute(CreateDate));
		}else {
			ysdTime.setText(""+TimeUtil.getTimeStrSimple(CreateDate));
		}
	}
	
	/**
	 * Fills one product row with name, seller, struck-through original price, preferential price,
	 * level icons and sales count. Tapping the row opens that product's order detail page in a web
	 * view.
	 */
	private View CreateBookItemView(final ShopProductInfoBean bean) {
		View view = View.inflate(mContext, R.layout.shop_plus_book_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		RatingBar ratingBar =(RatingBar)view.findViewById(R.id.ratingBar1);
		TextView proname =(TextView)view.findViewById(R.id.textView_names);
		
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView Keyword = (TextView)view.findViewById(R.id.keyword);
		TextView starLinears = (TextView)view.findViewById(R.id.star_layout);
		TextView OriginalPrice = (TextView)view.findViewById(R.id.OriginalPrice);
		TextView saleCount =(TextView)view.findViewById(R.id.sale_count_tv);
		LinearLayout ratingLy = (LinearLayout) view.findViewById(R.id.rating_ly);
		
		name.setText(bean.ProductName);
		proname.setText(bean.UserName);
		OriginalPrice.setText("￥"+ bean.OriginalPrice);
		// setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
		// original price is drawn crossed out.
		OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		starLinears.setText("￥ " + String.valueOf(bean.PreferentialPrice));
		// A positive level draws that many icons of the kind LevelType picks (1, 2 or 3, any other
		// value falls back to stars). Zero or below shows the no-level text instead.
		if(bean.Level> 0){
			if(bean.LevelType==1){
				UiUtils.initRatingStar( mContext, ratingLy, R.drawable.diamond_icon, bean.Level);   //钻石
			}else if(bean.LevelType==2){
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.crown_icon, bean.Level);	  	//皇冠
			}else if(bean.LevelType==3){
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.g_crown_icon, bean.Level);		//傲视
			}else{
				UiUtils.initRatingStar(mContext, ratingLy, R.drawable.loyal_star_icon, bean.Level);
			}
		}else{
			Keyword.setText("暂无等级");
		}
		ratingBar.setRating(bean.Level);
		saleCount.setText("已售 "+bean.SaleQuantity+"件");
		imageLoader.displayImage(bean.UserPicUrl, icon, options_head);
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderConst.startWebview(mContext, "在线预订", OrderConst.getSaleOrderDetail(String.valueOf(bean.ProductID)));
			}
		});
				
		return view;
	}
	  
	/**
	 * getPlusInfo fills this fetcher, and inidData and the icon click handler read its lists and
	 * URLs, so they depend on the request having completed.
	 */
	GetShopListByTypeIIExtFetch fetcher = new GetShopListByTypeIIExtFetch();
	
	/**
	 * Sends the shop ID and SerElement, then maps the fetcher's reply: what 0 is success, and any
	 * other value is failure.
	 */
	protected void getPlusInfo() {
		fetcher.setParams(mShopID,mSerElement);
		fetcher.request(new Handler()
     	{
			public void handleMessage(Message msg) {
				if(msg.what==0)
				{
					mHandler.sendEmptyMessage(SET_PLUS_INFO);
				}else {
					mHandler.sendEmptyMessage(SHOW_ERROR_INFO);
				}
			}
     	});
	}

}
