/*
 * Lists posts fetched for the current user's id, with a footer that opens the full list. On first
 * view creation the inner adapter fetches one page of five posts, caches them in mTempList and
 * records their IDs in dynamiclist; a later recreation of the view reuses that cache instead of
 * fetching again. Each load ends in SetListData, which posts message 0 to mHandler. The handler
 * asks the server which recorded posts the user likes, copies those flags into the adapter items
 * and redraws the list. Row taps open a post or its shop, or toggle a like, and the like count
 * changes locally only after the server confirms.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetLikeListFetch;
import waco.citylife.android.fetch.GetLoveDynamicForID;
import waco.citylife.android.ui.activity.newview.AsListView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.weibotrends.DynamicDetailActivity;
import waco.citylife.android.ui.weibotrends.GetUserDynamicMsgListFetch;
import waco.citylife.android.ui.weibotrends.PersonDynamicListActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyDetailDynamicFragment extends Fragment {
	private Context mContext;
	private String TAG ;

	private int diswidth;
	/**
	 * Current user's id, read once in onCreate; it keys both the post fetch and the footer's
	 * full-list screen.
	 */
	private int muid;
	private int width = 0;
	private int spacing = 10;
	private int unitDip2Pix = 0;
	/**
	 * Like action sent to the server: 1 likes a post, 0 removes the like, set in likedynamic from
	 * the item's current LikeStatus.
	 */
	int likesflag = 0;
	/**
	 * IDs of every post appended by doRequest, as strings; GetLikeList joins them into the
	 * like-status query.
	 */
	public List<String> dynamiclist = new ArrayList<String >();

	public List <Integer> likeStatues = new ArrayList<Integer>();
	private GetLoveDynamicForID likefetch = new GetLoveDynamicForID();
	/**
	 * Request code for the post detail screen opened with startActivityForResult.
	 */
	private int OPEN_DETAIL_DYNAMIC = 0x40;
	String AlertMsg = "";

	private MyDetailDynamicAdapter madapter;

	private View emptyview;
	TextView emptyMsgTv;
	/**
	 * Must match the literal 0 that SetListData sends, or the handler never refreshes like states
	 * or the footer.
	 */
	protected static final int RESET_ASLISTVIEW_ALL_VIEWS = 0;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == RESET_ASLISTVIEW_ALL_VIEWS){
				GetLikeList(dynamiclist);
				mList.resetView();
				// Five is the page size used by the fetch, so a full page suggests more posts
				// exist and the footer offering the full list is shown; a shorter page hides it.
				if (listSize == 5){
					footer.setVisibility(View.VISIBLE);
				}else
					footer.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Size of the most recent fetch result; it drives both the empty view and the footer, and
	 * keeps its value when the view is recreated from mTempList.
	 */
	int listSize = 0;
	AsListView mList;
	LinearLayout footer;
	/**
	 * Adapter data kept after a successful fetch, so a recreated view can show it without
	 * requesting again.
	 */
	List <UserDynamicBean> mTempList;
	String likeIds = "";
	int LIKE_PERSON =3;
	/**
	 * Page number of the fetch; GetLikeList uses PageIndex*addNum as the adapter offset where like
	 * flags for that page begin.
	 */
	int PageIndex = 0;
	int addNum = 5;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		TAG = getClass().getSimpleName();
		muid = UserSessionManager.getUserID(mContext);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		diswidth = display.getWidth();
		// Layout metrics from screen width in pixels: for a 1000 px display, spacing is 1000/25 =
		// 40 and width is (1000 - 5*40)/4 = 200.
		spacing = diswidth/25;
		width = (diswidth-spacing *5)/4; 	

		unitDip2Pix = getResources().getDimensionPixelSize(
				R.dimen.detail_image_unit_spacing);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dyview = inflater.inflate(R.layout.my_detail_dynamic_page,
				container, false);
		AlertMsg = getActivity().getResources().getString(R.string.no_dynamic);
		mList = (AsListView) dyview.findViewById(R.id.list);

		emptyview = (RelativeLayout) dyview.findViewById(R.id.list_empty);
		emptyMsgTv = (TextView) dyview.findViewById(R.id.empty_msg_tv);
		initview(dyview);
		return dyview;
	}

	/**
	 * Must run after onCreateView has found mList, emptyview and emptyMsgTv, because the adapter's
	 * load path writes to all of them.
	 */
	private void initview(View root){
		footer = (LinearLayout) root.findViewById(R.id.foot_ly);
		TextView idButton = (TextView) footer.findViewById(R.id.textView_b);
		idButton.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonDynamicListActivity.class);
				// Opens the full post list for this user with the same page size of five that this
				// fragment fetches.
				intent.putExtra("DynamicType", 3);
				intent.putExtra("ShopID", muid);
				intent.putExtra("PageSize", 5);
				startActivity(intent);
			}
		});

		this.madapter = new MyDetailDynamicAdapter(mContext);
		mList.setAdapter(this.madapter);
		// A cached list means a previous fetch already succeeded, so the data is reused and the
		// like-status refresh still runs through SetListData.
		if (mTempList!=null){
			madapter.appendData(mTempList);
			madapter.SetListData();
		}else{
			madapter.doRequest();
		}
	}

	/**
	 * Joins the IDs with commas, e.g. ["7","9"] becomes "7,9" and an empty list becomes "". When
	 * logged out no request is made and the list is only redrawn.
	 */
	public void GetLikeList(List <String> idList){
		StringBuffer buff = new StringBuffer();
		for (int index = 0;index < idList.size(); index++){
			buff.append(idList.get(index));
			if (index !=idList.size()-1 )
				buff.append(",");
		} 
		likeIds = buff.toString();
		if(UserSessionManager.isLogin()){
			final GetLikeListFetch likeFetch = new GetLikeListFetch();
			likeFetch.setParams(LIKE_PERSON,likeIds);
			likeFetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==0){
						int mFetcherSize = madapter.getCount();
						int mLikeListSize = likeFetch.getList().size();
						// Like flags come back in the order of the IDs sent, so for a later page
						// they are written starting at PageIndex*addNum; with page 1 and five per
						// page, flag 0 goes to item 5.
						int fixitemconut = PageIndex*addNum;
						LogUtil.v(TAG, "获取是否喜欢某条动态" +PageIndex +" "
								+ addNum +"  "+fixitemconut
								+" 适配器中数据大小"+mFetcherSize);
						likeStatues = likeFetch.getList();
						for (int i = 0 ;i < mFetcherSize ; i++){
							// Guards against the server returning fewer flags than there are
							// items; items past the returned list keep their current status.
							if (i < mLikeListSize){
								if(PageIndex == 0){
									madapter.getItem(i).LikeStatus = likeFetch.getList().get(i);
									LogUtil.i(TAG, "1--------shifou fuzhi ="+madapter.getItem(i).LikeStatus);
								}else if (PageIndex > 0){
									madapter.getItem(i+fixitemconut).LikeStatus = likeFetch.getList().get(i);
								}
							}
						}
						madapter.notifyDataSetChanged();
						mList.resetView();
					}
					// Hides the waiting view whether the like query succeeded or not.
					WaitingView.hide();
				}
			});
		}else{
			madapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows on return to the fragment so changed like flags and counts show up.
		madapter.notifyDataSetChanged();
	}
	/**
	 * Binds UserDynamicBean items to personal_trends_item rows and owns the fetch, empty view
	 * handling and like toggling for the list.
	 */
	private class MyDetailDynamicAdapter extends BaseListViewAdapter<frienddynamicholder, UserDynamicBean> {
		int PageSize = 5;
		public MyDetailDynamicAdapter(Context ctx) {
			super(ctx);
		}
		/**
		 * Reuses the holder stored in the row's tag when Android passes back a recycled view, so
		 * the view lookups run only for new rows.
		 */
		public View getView( final int position, View convertView,
				ViewGroup parent) {
			frienddynamicholder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_trends_item,null);
				holder = new frienddynamicholder();
				// PersonalTrend
				holder.mmsg = (TextView) convertView.findViewById(R.id.persoanl_msg_tv);
				holder.mCommentCount = (TextView) convertView.findViewById(R.id.personal_comment_counts);
				holder.mTimeDay = (TextView) convertView.findViewById(R.id.per_trend_day);
				holder.mTimeMonth = (TextView) convertView.findViewById(R.id.per_trend_month);
				holder.dImage = (ImageView) convertView.findViewById(R.id.personal_image);
				holder.mShopLocLy= (RelativeLayout) convertView.findViewById(R.id.shop_location_ly);
				holder.mShopLocName= (TextView) convertView.findViewById(R.id.shop_location);
				holder.likeU = (RelativeLayout) convertView.findViewById(R.id.like_you_ly);
				holder.mLikeNum = (TextView) convertView.findViewById(R.id.like_num);
				convertView.setTag(holder);
			} else {
				holder = (frienddynamicholder) convertView.getTag();
			}
			final UserDynamicBean bean = getItem(position);

			if (StringUtil.isEmpty(bean.Msg)) {
				holder.mmsg.setText("");		
			} else
				holder.mmsg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg,context));

			holder.mCommentCount.setText(bean.ReviewNUm + "");
			// Items with Action 1 hide the like button and take their date from SinaCreateTime
			// parsed as a long; other items show likes and use CreateDate.
			if (bean.Action  == 1){
				holder.likeU.setVisibility(View.GONE);		
				holder.mTimeDay.setText(""
						+ TimeUtil.getTimeStrDay(Long.valueOf(bean.SinaCreateTime)));
				holder.mTimeMonth.setText(TimeUtil.getTimeStrMonths(Long.valueOf(bean.SinaCreateTime)) + "月");
			}else{
				holder.mLikeNum.setText(bean.LoverNum+"");
				if (UserSessionManager.isLogin()){
					LogUtil.i(TAG, "---mBeanList.get(position).LikeStatus="+mBeanList.get(position).LikeStatus);
					// A LikeStatus of 0 shows the unliked background; any other value shows the
					// liked one. Logged-out users always see the unliked background.
					if(mBeanList.get(position).LikeStatus ==0){
						holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
					}else{
						holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_selected);
					}
				}else{
					holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
				}

				holder.likeU.setVisibility(View.VISIBLE);

				holder.likeU.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserSessionManager.isLogin()){
							likedynamic(position);
						}else{
							context.startActivity(new Intent(context,LoginActivity.class));
						}
					}
				});

				holder.mTimeDay.setText(""
						+ TimeUtil.getTimeStrDay(bean.CreateDate));
				holder.mTimeMonth.setText(TimeUtil.getTimeStrMonths(bean.CreateDate) + "月");
			}
			// Thumbnail side: with a 1000 px display and spacing 40, itemwidth is (1000 - 280)/6 =
			// 120, and the image gets 10 * unitDip2Pix + 120 px in both directions.
			int itemwidth = (diswidth-spacing*7)/6;
			// Only the first picture is shown; a missing list, an empty list or an empty small URL
			// hides the image view so a recycled row shows no stale picture.
			if(bean.PicList != null && bean.PicList.size()>0) {
				PicBean mPicBean = bean.PicList.get(0);
				if (!StringUtil.isEmpty(mPicBean.SmallPicUrl)) {
					holder.dImage.setVisibility(View.VISIBLE);						
					holder.dImage.setTag(mPicBean.SmallPicUrl);
					imageLoader.displayImage(mPicBean.SmallPicUrl, holder.dImage, options);
					holder.dImage.getLayoutParams().height = unitDip2Pix * 10
							+ itemwidth;
					holder.dImage.getLayoutParams().width = unitDip2Pix * 10
							+ itemwidth;
				} else {
					holder.dImage.setVisibility(View.GONE);
				}
			} else 
				holder.dImage.setVisibility(View.GONE);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Logged-out users are sent to the login screen instead of the post detail.
					if (UserSessionManager.isLogin()) {
						Intent intent = new Intent(mContext, DynamicDetailActivity.class);
						intent.putExtra("DynamicAction", bean.Action);
						intent.putExtra("DynamicData", bean.toString());
						intent.putExtra("JumpShopFlag", 1);
						intent.putExtra("IsNeedGetLikeStatus", true);
						intent.putExtra("flag", 3);
						startActivityForResult(intent,OPEN_DETAIL_DYNAMIC);

					} else {
						startActivity(new Intent(mContext,LoginActivity.class));
					}
				}
			});

			// A ShopID of 0 means no shop is attached, so the location row is hidden; otherwise
			// tapping it opens that shop.
			if (bean.ShopID !=0 ){
				holder.mShopLocLy.setVisibility(View.VISIBLE);
				holder.mShopLocName.setText(""+bean.ShopName);
				holder.mShopLocLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ShopDetailActivity.class);
						intent.putExtra("SHOP_ID", bean.ShopID);
						LogUtil.i(TAG, "  ---bean.shopID"+bean.ShopID);
						mContext.startActivity(intent);
					}
				});
			}else{
				holder.mShopLocLy.setVisibility(View.GONE);

			}
			return convertView;
		}


		@Override
		protected void setViewContent(frienddynamicholder holder, final UserDynamicBean bean, final int position) {
			if (StringUtil.isEmpty(bean.Msg)) {
				holder.mmsg.setText("");		
			} else
				holder.mmsg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg,context));

			holder.mCommentCount.setText("评论:" + bean.ReviewNUm);
			holder.mTimeDay.setText(""+TimeUtil.getTimeStrDay(bean.CreateDate));
			holder.mTimeMonth.setText(TimeUtil.getTimeStrMonths(bean.CreateDate) + "月");
			int itemwidth = (diswidth-spacing*7)/6;
			if(bean.PicList != null && bean.PicList.size()>0)
			{
				PicBean mPicBean = bean.PicList.get(0);
				if (!StringUtil.isEmpty(mPicBean.SmallPicUrl)) {
					holder.dImage.setVisibility(View.VISIBLE);						
					holder.dImage.setTag(mPicBean.SmallPicUrl);
					holder.dImage.getLayoutParams().height = unitDip2Pix * 10
							+ itemwidth;
					holder.dImage.getLayoutParams().width = unitDip2Pix * 10
							+ itemwidth;
					imageLoader.displayImage(mPicBean.SmallPicUrl, holder.dImage, options);
				} else {
					holder.dImage.setVisibility(View.GONE);
				}
			} else 
				holder.dImage.setVisibility(View.GONE);
		}


		@Override
		protected View createItem() {
			return View.inflate(context, R.layout.personal_trends_item, null);
		}
		@Override
		protected frienddynamicholder initHolder(View view) {
			frienddynamicholder holder = new frienddynamicholder();
			holder.mmsg= (TextView) view.findViewById(R.id.persoanl_msg_tv);		
			holder.mCommentCount = (TextView) view.findViewById(R.id.personal_comment_counts);
			holder.mTimeDay = (TextView) view.findViewById(R.id.per_trend_day);
			holder.mTimeMonth = (TextView) view.findViewById(R.id.per_trend_month);
			holder.dImage = (ImageView) view.findViewById(R.id.personal_image);
			holder.mShopLocLy= (RelativeLayout) view.findViewById(R.id.shop_location_ly);
			holder.mShopLocName= (TextView) view.findViewById(R.id.shop_location);
			holder.likeU = (RelativeLayout) view.findViewById(R.id.like_you_ly);
			holder.mLikeNum = (TextView) view.findViewById(R.id.like_num);

			return holder;
		}

		/**
		 * Shows a loading message in the empty view, then fetches the current page for muid. On
		 * success it appends the items, caches them, records their IDs and calls SetListData;
		 * otherwise it shows a failure message and a toast.
		 */
		@Override
		protected void doRequest() {
			emptyMsgTv.setText("加载中...");
			final GetUserDynamicMsgListFetch mDynamicFetch = new GetUserDynamicMsgListFetch();
			mDynamicFetch.setParams(muid, 3,PageIndex, PageSize, 0,3);
			// Clears the fetch's result list first, so the callback reads only this response's
			// items.
			mDynamicFetch.GetFetchList().clear();
			mDynamicFetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {				
						madapter.appendData(mDynamicFetch.GetFetchList());	
						mTempList = madapter.mBeanList;
						listSize = mDynamicFetch.GetFetchList().size();
						for (int i = 0 ; i < listSize ;i++ ){
							dynamiclist.add(String.valueOf(mDynamicFetch.GetFetchList().get(i).ID));
						}

						SetListData();
						return;
					}
					// Non-zero replies show a failure message in the empty view and a toast.
					emptyview.setVisibility(View.VISIBLE);
					emptyMsgTv.setText("加载失败，请重试。");
					ToastUtil.show(context, "加载失败，请重试。", 0);
				}
			});
		}

		/**
		 * Shows the empty view with the no-posts message when the last fetch returned nothing,
		 * then triggers the like-status refresh through mHandler.
		 */
		public void SetListData() {
			if ( listSize <= 0) {
				emptyview.setVisibility(View.VISIBLE);
				emptyMsgTv.setText(AlertMsg);
			} else
				emptyview.setVisibility(View.GONE);
			madapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(0);
		}


		/**
		 * Sends the opposite of the item's current like state; on success it flips LikeStatus and
		 * adjusts LoverNum, e.g. a liked post with 3 likes becomes unliked with 2.
		 */
		private void likedynamic(final int position) {
			final UserDynamicBean bean =  mBeanList.get(position);
			if (mBeanList.get(position).LikeStatus==1)
				likesflag = 0;
			else
				likesflag = 1;
			likefetch.setParams(likesflag,String.valueOf(bean.ID));
			likefetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {

					if (msg.what == 0) {
						if(bean.LikeStatus==1)
						{
							bean.LikeStatus = 0;
							// Keeps the count from going below zero when removing a like.
							if(bean.LoverNum>0)
							{
								bean.LoverNum -=1;
							}
							else
								bean.LoverNum=0;
						}
						else
						{
							bean.LikeStatus = 1;
							bean.LoverNum+=1;
						}

						mList.resetView();
					}
					else {
						// On failure the item is left unchanged and the server's error description
						// is shown with a retry prompt.
						ToastUtil.show(context, likefetch.getErrorDes() + "，请重试。", 0);
					}
				}

			});
		}
	}

	/**
	 * Holds the views found in one personal_trends_item row so binding can reach them without
	 * repeated lookups.
	 */
	public class frienddynamicholder {
		public ImageView mhead;
		public TextView mname;
		public ImageView mtophot;
		public TextView mmsg;
		public TextView mCommentCount;
		public TextView mTimeDay;
		public TextView mTimeMonth;
		public ImageView dImage;
		public RelativeLayout likeU;
		public TextView mLikeNum;	
		public RelativeLayout mShopLocLy;
		public TextView mShopLocName;
	}
}
