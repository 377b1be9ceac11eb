/*
 * Shows one user's recent posts in a fragment list, with their like counts and like state.
 * onCreate reads the uid and show flag and works out image sizes from the screen width. The view
 * setup builds the adapter, whose doRequest loads one page of five posts. After that, SetListData
 * and mHandler chain into GetLikeList, which fills in the current user's like status for each
 * post. Like taps, returns from the detail screen and returns from the full list update the same
 * beans in place, then refresh the list through mHandler.
 */
package waco.citylife.android.ui.activity.friend;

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
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.newview.AsListView;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.weibotrends.DynamicDetailActivity;
import waco.citylife.android.ui.weibotrends.GetUserDynamicMsgListFetch;
import waco.citylife.android.ui.weibotrends.PersonDynamicListActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * Only newinstance supplies the "uid" and "flag" arguments that onCreate reads, so building the
 * fragment any other way leaves getArguments() null.
 */
public class PersonalDynamicFragment extends Fragment{
	
	TextView emptyMsgTv;
	AsListView mList;
	LinearLayout footer;
	private Context mContext;
	private int muid;
	private int diswidth;
	private int spacing = 10;
	private int unitDip2Pix = 0;
	
	/**
	 * Request codes for the two screens opened from here; onActivityResult tells their results
	 * apart by these values.
	 */
	private final int ACTION_TO_MORE_DYNAMIC = 16;
	private final int ACTION_TO_DETAIL_DYNAMIC = 17;
	boolean isShowDynimic = false;
	public final String TAG = "PersonalDynamicFragment";
	
	private MyDetailDynamicAdapter madapter; 
	protected static final int RESET_ASLISTVIEW_ALL_VIEWS = 0;
	protected static final int GETLOVEDATA = 1;
	
	/**
	 * Value passed to likefetch: 1 to like a post, 0 to unlike it, taken from the post's current
	 * LikeStatus.
	 */
	int likesflag =0;
	private GetLoveDynamicForID likefetch = new GetLoveDynamicForID();

	//打开详情前的喜欢状态，返回时用来判断是否要修改喜欢数
	private int oldlikestatus =0;
	
	/**
	 * Set to the adapter's own bean list after a load, so a recreated view can fill its new
	 * adapter without fetching again.
	 */
	List<UserDynamicBean> mTempList;
	private View emptyview;
	String AlertMsg ="";
	
	private List<String> dynamiclist = new ArrayList<String>();

	/**
	 * Size of the last page fetched; 0 shows the empty view, and exactly 5 shows the "more"
	 * footer.
	 */
	int listSize = 0;
	int PageIndex = 0;
	String str = "";
	int LIKE_PERSON = 3;
	int addNum = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every call here depends on the fragment already being attached to its activity.
		mContext = getActivity();
		muid = getArguments().getInt("uid"); 
		isShowDynimic = getArguments().getBoolean("flag");
		
		Display dis = getActivity().getWindowManager().getDefaultDisplay();
		diswidth = dis.getWidth();
		// Integer division: a 1080px wide screen gives spacing 43, and getView then uses an item
		// width of (1080-43*7)/6 = 129.
		spacing = diswidth/25;
		unitDip2Pix = getResources().getDimensionPixelSize(R.dimen.detail_image_unit_spacing);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dyview = inflater.inflate(R.layout.personal_dynamic_fragment, container, false);
		mList = (AsListView) dyview.findViewById(R.id.list);
		emptyview = (RelativeLayout) dyview.findViewById(R.id.list_empty);
		AlertMsg = getActivity().getResources().getString(R.string.no_dynamic);
		
		emptyMsgTv = (TextView) dyview.findViewById(R.id.empty_msg_tv);
		initview(dyview);
		return dyview;
	}
	
	/**
	 * Must run after mList is found, because it sets the adapter on it. A load starts only when
	 * the show flag is true, otherwise the list stays empty.
	 */
	private void initview(View v){
		footer = (LinearLayout) v.findViewById(R.id.foot_ly);
		TextView foottext = (TextView) footer.findViewById(R.id.textView_b);
		foottext.setText("点击查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				// "ShopID" carries the user id here, and the page size of 5 matches the adapter's
				// page.
				intent = new Intent(mContext, PersonDynamicListActivity.class);
				intent.putExtra("DynamicType", 3);
				intent.putExtra("ShopID", muid);
				intent.putExtra("PageSize", 5);
				startActivityForResult(intent,ACTION_TO_MORE_DYNAMIC);
			}
		});
		madapter = new MyDetailDynamicAdapter(mContext);
		mList.setAdapter(madapter);
		//只有需要显示动态时才加载数据
		if(isShowDynimic){
			// Reuses the posts already loaded if the view is rebuilt while the fragment stays
			// alive, which avoids a second network request.
			if(mTempList!=null){
				madapter.appendData(mTempList);
				LogUtil.v(TAG,"-------initview templist.size= "+mTempList.size());
				madapter.SetListData();
			}else{
				madapter.doRequest();
			}
		}
	}
	
	public static Fragment newinstance(int uid,boolean flag) {
		PersonalDynamicFragment pf = new PersonalDynamicFragment();
		Bundle bd = new Bundle();
		bd.putInt("uid", uid);
		bd.putBoolean("flag", flag);
		pf.setArguments(bd);
		return pf;
	}

	/**
	 * 获取是否喜欢
	 * @param mstr
	 */
	public void GetLikeList(List<String> mstr){
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < mstr.size(); i++) {
			buff.append(mstr.get(i));
			if (i != mstr.size() - 1) {
				buff.append(",");
			}
		}
		str = buff.toString();
		if(UserSessionManager.isLogin()){
			final GetLikeListFetch likeFetch = new GetLikeListFetch();
			likeFetch.setParams(LIKE_PERSON, str);
			likeFetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						int mFetcherSize = madapter.getCount();
						int mLikeListSize = likeFetch.getList().size();
						int fixitemconut = PageIndex * addNum;
						LogUtil.v(TAG, "获取是否喜欢某条动态"+PageIndex+" "+addNum+"  "+fixitemconut+" 适配器中数据大小"+mFetcherSize);
						for(int i = 0; i < mFetcherSize; i++){
							if(i < mLikeListSize){
								madapter.getItem(i).LikeStatus = likeFetch.getList().get(i);
							}
						}
						madapter.notifyDataSetChanged();
						mHandler.sendEmptyMessage(RESET_ASLISTVIEW_ALL_VIEWS);
					}
					// Runs on failure as well as success, so the waiting view never stays up.
					WaitingView.hide();
				}
			});
		}else{
			madapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(RESET_ASLISTVIEW_ALL_VIEWS);
		}
	}
	
	/**
	 * Adapter holding the posts of the current page. getView fills each row itself: text, comment
	 * count, date, first image, like button and linked shop.
	 */
	private class MyDetailDynamicAdapter extends BaseListViewAdapter<frienddynamicholder, UserDynamicBean> {
		
		public MyDetailDynamicAdapter(Context ctx) {
			super(ctx);
		}
		
		int PageSize = 5;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			frienddynamicholder holder;
			// Standard view recycling: a new row is inflated and its views are cached once in a
			// holder stored as the view tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_trends_item, null);
				holder = new frienddynamicholder();
				holder.mmsg = (TextView) convertView.findViewById(R.id.persoanl_msg_tv);
				holder.mCommentCount = (TextView) convertView.findViewById(R.id.personal_comment_counts);
				holder.mTimeDay = (TextView) convertView.findViewById(R.id.per_trend_day);
				holder.mTimeMonth = (TextView) convertView.findViewById(R.id.per_trend_month);
				holder.dImage = (ImageView) convertView.findViewById(R.id.personal_image);
				holder.likeU = (RelativeLayout) convertView.findViewById(R.id.like_you_ly);
				holder.mLikeNum = (TextView) convertView.findViewById(R.id.like_num);
				holder.mShopLocLy = (RelativeLayout) convertView.findViewById(R.id.shop_location_ly);
				holder.mShopLocName = (TextView) convertView.findViewById(R.id.shop_location);
				convertView.setTag(holder);
			}else{
				holder = (frienddynamicholder) convertView.getTag();
			}
			final UserDynamicBean bean = getItem(position);
			LogUtil.v(TAG, "------是否刷新 = "+bean.ID);
			if(StringUtil.isEmpty(bean.Msg)){
				holder.mmsg.setText("");
			}else{
				holder.mmsg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
			}
			holder.mCommentCount.setText(""+bean.ReviewNUm);
			// When Action is 1 the like button is hidden and the date comes from the string
			// SinaCreateTime. Other actions show the like count and button and take the date from
			// CreateDate. Long.valueOf throws if SinaCreateTime is not numeric.
			if(bean.Action == 1){
				holder.likeU.setVisibility(View.GONE);
				holder.mTimeDay.setText(""+TimeUtil.getTimeStrDay(Long.valueOf(bean.SinaCreateTime).longValue()));
				holder.mTimeMonth.setText(TimeUtil.getTimeStrMonths(Long.valueOf(bean.SinaCreateTime).longValue())+"月");
			}else{
				holder.mLikeNum.setText(String.valueOf(bean.LoverNum));
				if(UserSessionManager.isLogin()){
					LogUtil.i(TAG, "---mBeanList.get(position).LikeStatus="+mBeanList.get(position).LikeStatus+"----holder.mlikenum="+bean.LoverNum);
					// Any nonzero LikeStatus counts as liked here, and the liked background is
					// used only for a logged-in user.
					if(mBeanList.get(position).LikeStatus != 0){
						holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_selected);
					}else{
						holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
					}
				}else{
					holder.likeU.setBackgroundResource(R.drawable.btn_fav_recentlist_normal);
				}
				holder.likeU.setVisibility(View.VISIBLE);
				holder.likeU.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(UserSessionManager.isLogin()){
							likedynamic(position);
						}else{
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					}
				});
				holder.mTimeDay.setText(""+TimeUtil.getTimeStrDay(bean.CreateDate.longValue()));
				holder.mTimeMonth.setText(TimeUtil.getTimeStrMonths(bean.CreateDate.longValue())+"月");
			}
			
			// Six thumbnails and seven gaps span the screen width; the shown image is that width
			// plus ten spacing units on each side.
			int itemwidth =  (diswidth-spacing*7)/6;
			
			if(bean.PicList!=null && !bean.PicList.isEmpty()){
				// Only the first picture is shown. An empty PicList hides the image.
				PicBean picbean = bean.PicList.get(0);
				if(!StringUtil.isEmpty(picbean.SmallPicUrl)){
					holder.dImage.setVisibility(View.VISIBLE);
					// The URL is stored as the view tag so the image can be matched to the row it
					// was loaded for.
					holder.dImage.setTag(picbean.SmallPicUrl);
					imageLoader.displayImage(picbean.SmallPicUrl, holder.dImage, options);
					holder.dImage.getLayoutParams().height = unitDip2Pix*10+itemwidth;
					holder.dImage.getLayoutParams().width = unitDip2Pix*10+itemwidth;
				}else{
					holder.dImage.setVisibility(View.GONE);
				}
			}else{
				holder.dImage.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UserSessionManager.isLogin()){
						// Saved before opening details, so onActivityResult can work out whether
						// the like count must change.
						oldlikestatus = bean.LikeStatus;
						Intent intent = new Intent(mContext, DynamicDetailActivity.class);
						intent.putExtra("DynamicAction", bean.Action);
						intent.putExtra("DynamicData", bean.toString());
						intent.putExtra("flag", 4);
						startActivityForResult(intent, ACTION_TO_DETAIL_DYNAMIC);
					}else{
						startActivity(new Intent(mContext, LoginActivity.class));
					}
				}
			});
			
			/**关联店铺*/
			if(bean.ShopID != 0){
				holder.mShopLocLy.setVisibility(View.VISIBLE);
				holder.mShopLocName.setText(""+bean.ShopName);
				holder.mShopLocLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ShopDetailActivity.class);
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
		
		/**
		 * Hook used by the base adapter. It fills only text, a "评论:"-prefixed comment count, date
		 * and image, and leaves the like and shop views untouched.
		 */
		@Override
		protected void setViewContent(frienddynamicholder holder,
				final UserDynamicBean bean, final int position) {
			if(StringUtil.isEmpty(bean.Msg)){
				holder.mmsg.setText("");
			}else{
				holder.mmsg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
			}
			holder.mCommentCount.setText("评论:"+bean.ReviewNUm);
			
			holder.mTimeDay.setText(""+TimeUtil.getTimeStrDay(bean.CreateDate.longValue()));
			holder.mTimeMonth.setText(TimeUtil.getTimeStrMonths(bean.CreateDate.longValue())+"月");
			
			int itemwidth =  (diswidth-spacing*7)/6;
		
			if(bean.PicList!=null && !bean.PicList.isEmpty()){
				PicBean picbean;
					picbean = bean.PicList.get(0);
					if(!StringUtil.isEmpty(picbean.SmallPicUrl)){
						holder.dImage.setVisibility(View.VISIBLE);
						holder.dImage.setTag(picbean.SmallPicUrl);
						imageLoader.displayImage(picbean.SmallPicUrl, holder.dImage, options);
						holder.dImage.getLayoutParams().height = unitDip2Pix*10+itemwidth;
						holder.dImage.getLayoutParams().width = unitDip2Pix*10+itemwidth;
					}else{
						holder.dImage.setVisibility(View.GONE);
					}
			}else{
				holder.dImage.setVisibility(View.GONE);
			}
		}

		@Override
		protected View createItem() {
			return View.inflate(context, R.layout.personal_trends_item, null);
		}

		@Override
		protected frienddynamicholder initHolder(View view) {
			frienddynamicholder holder = new frienddynamicholder();
			holder.mmsg = (TextView) view.findViewById(R.id.persoanl_msg_tv);
			holder.mCommentCount = (TextView) view.findViewById(R.id.personal_comment_counts);
			holder.mTimeDay = (TextView)view.findViewById(R.id.per_trend_day);
			holder.mTimeMonth = (TextView)view.findViewById(R.id.per_trend_month);
			holder.dImage = (ImageView) view.findViewById(R.id.personal_image);
			
			/**喜欢动态*/
			holder.likeU = (RelativeLayout) view.findViewById(R.id.like_you_ly);
			holder.mLikeNum = (TextView) view.findViewById(R.id.like_num);
			
			/**关联店铺*/
			holder.mShopLocLy = (RelativeLayout) view.findViewById(R.id.shop_location_ly);
			holder.mShopLocName = (TextView) view.findViewById(R.id.shop_location);
			
			return holder;
		}

		@Override
		protected void doRequest() {
			emptyMsgTv.setText("加载中...");
			final GetUserDynamicMsgListFetch mDynamicFetch = new GetUserDynamicMsgListFetch();
			mDynamicFetch.setParams(muid, 3, PageIndex, PageSize, 0, 3);
			LogUtil.i(TAG, "----dorequest pageindex="+PageIndex+"----pagesize ="+PageSize);
		
			// Empties the fetcher's buffer before the request, so only this response ends up in
			// it.
			mDynamicFetch.GetFetchList().clear();
			mDynamicFetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						madapter.mBeanList.clear();
						madapter.appendData(mDynamicFetch.GetFetchList());
						// Shares the adapter's list rather than copying it, so later in-place
						// changes to beans show up in mTempList too.
						mTempList = madapter.mBeanList;
						listSize = mDynamicFetch.GetFetchList().size();
						LogUtil.i(TAG, "------madapter.size()="+madapter.getCount());
						SetListData();
					}
				}
			});
		}
		
		/**
		 * An empty page shows the no-posts message. A non-empty page first goes through
		 * GETLOVEDATA to fetch like states, and mHandler then resets the list in both cases.
		 */
		public void SetListData(){
			if(listSize<=0){
				emptyview.setVisibility(View.VISIBLE);
				emptyMsgTv.setText(AlertMsg);
			}else{
				emptyview.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(GETLOVEDATA);
			}
			madapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(RESET_ASLISTVIEW_ALL_VIEWS);
		}
       
		/**
		 * Sends the opposite of the current state. The bean is changed only after the server
		 * confirms, with unliking never letting the count drop below 0; on failure a toast shows
		 * the server's error.
		 */
		private void likedynamic(final int position){
			final UserDynamicBean bean = mBeanList.get(position);
			if(mBeanList.get(position).LikeStatus == 1){
				likesflag= 0;
			} else{
				likesflag= 1;
			}
			
			likefetch.setParams(likesflag, String.valueOf(bean.ID));
			likefetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						if(bean.LikeStatus==1){
							bean.LikeStatus = 0;
							if(bean.LoverNum>0)
								bean.LoverNum--;
							else
								bean.LoverNum = 0;
						}else{
							bean.LikeStatus = 1;
							bean.LoverNum++;
						}
						mList.resetView();
					}else{
						ToastUtil.show(context, likefetch.getErrorDes()+"，请重试。", 0);
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.v(TAG," persondynamicFragment--全部动态获取到的resultcode "+resultCode+"-----requestCode"+requestCode);
		int beanid = 0;
		boolean islove = false;
		// Result code 8909 copies the comment count saved in SharePrefs onto the post whose ID
		// matches the saved comment id.
		if(resultCode == 8909){
			for(int i = 0;i<madapter.getCount();i++){
				if(madapter.getItem(i).ID==SharePrefs.get(mContext, "key_coments_id", 0)){
					madapter.getItem(i).ReviewNUm = SharePrefs.get(mContext, "key_coments", 0);
					madapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(RESET_ASLISTVIEW_ALL_VIEWS);
				}
			}
		}
		// Result 16384 from details carries the post id and final like state. For example, if the
		// post was unliked, is now liked and had LoverNum 3, it becomes 4. A count of 0 becomes 1
		// when liked and stays 0 otherwise.
		if(requestCode == ACTION_TO_DETAIL_DYNAMIC && resultCode == 16384){
			beanid = data.getIntExtra("dynamicid", 0);
			islove = data.getBooleanExtra("islike", false);
			for(int i = 0;i<madapter.getCount();i++){
				if(madapter.getItem(i).ID==beanid){
					madapter.getItem(i).LikeStatus = islove?1:0;
					if(madapter.getItem(i).LikeStatus!=oldlikestatus){
						if(madapter.getItem(i).LoverNum>0){
							madapter.getItem(i).LoverNum= islove?madapter.getItem(i).LoverNum+1:madapter.getItem(i).LoverNum-1;
						}
						else{
							madapter.getItem(i).LoverNum= islove?1:0;
						}
					}
				}
			}
			madapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(RESET_ASLISTVIEW_ALL_VIEWS);
		}
		// Any return from the full list reloads through the adapter, whatever the result code is.
		if(requestCode == ACTION_TO_MORE_DYNAMIC){
			madapter.request();
		}
	}
	
	 /**
	  * Runs on the main thread, so view updates started from fetch callbacks happen there. RESET
	  * redraws the list and toggles the footer; GETLOVEDATA collects the ids of the loaded posts
	  * and starts GetLikeList.
	  */
	 Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == RESET_ASLISTVIEW_ALL_VIEWS){
				mList.resetView();
				if(listSize==5){
					footer.setVisibility(View.VISIBLE);
				}else{
					footer.setVisibility(View.GONE);
				}
			}else if(msg.what ==GETLOVEDATA){
				dynamiclist.clear();
				// mTempList must already be set, which doRequest does before SetListData can post
				// this message.
				for (int i = 0; i < mTempList.size(); i++) {
					dynamiclist.add(String.valueOf(mTempList.get(i).ID));
				}
				LogUtil.v(TAG, "获取动态handler---------"+mTempList.size()+"  id数量"+dynamiclist.size());
				
				GetLikeList(dynamiclist);
				return;
			}
		}
	};

	/**
	 * Caches a row's child views so they are not looked up again on each bind.
	 */
	public class frienddynamicholder{
		public ImageView mhead,dImage,mtophot;
		public TextView mmsg,mCommentCount,mname,mTimeDay,mTimeMonth;
		/**喜欢此动态布局*/
		public RelativeLayout likeU;
		public TextView mLikeNum;
		
		/**关联店铺布局*/
		public RelativeLayout mShopLocLy;
		public TextView mShopLocName;
	}
}
