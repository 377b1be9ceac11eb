/*
 * Fills a list with the comments on one dynamic post, taking pages either from the app's own
 * review fetch (mAction 0) or from Sina Weibo comments (any other action). doRequest picks the
 * source. The app path appends results in its fetch callback, while the Weibo path parses JSON
 * into tList and posts a message to mHandler, which then appends tList. Both paths ask for pages
 * of 10; a shorter page hides the list footer, and the matching page counter advances after each
 * append. clearAndFlush resets the counters and sets isRefresh, so the next page delivered
 * replaces the shown items instead of adding to them.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.DynamicReviewBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.account.sina.WeiboDynamicCommentsUtil;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.weibotrends.GetUserDynamicReviewFetch;
import waco.citylife.android.util.TextViewFixTouchConsume;
import waco.citylife.hi.R;

public class CircleReviewAdapter extends BaseListViewAdapter<UserDynamicReviewHolder, DynamicReviewBean> {
	private Context mctx;
	public int dynamicListSize;
	public int mRevievCount;
	String mDynamicID ="";
	int mAction = 0;
	private final String TAG = "CircleReviewAdapter";
	/**
	 * Gives the first row's top line a 10-pixel top margin; it is applied only when mAction is 1.
	 */
	RelativeLayout.LayoutParams lp;
	int Dip25,Dip30;
	/**
	 * The default of 24 is replaced in the constructor by a dimension in pixels, used as both the
	 * width and the height of emoji in nicknames.
	 */
	int emojiWi = 24;
	final int FULASH_SINAWEIBO_DYNAMIC_DATA = 1;

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the adapter, so the
	 * parsed Weibo page is appended on that thread rather than inside the network callback.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == FULASH_SINAWEIBO_DYNAMIC_DATA){
				if(isRefresh){
					isRefresh = false;
					mBeanList.clear(); 
					setListFootViewVisible();
				}
				int tempListSize = tList.size();
				appendData(tList);
				SinaPageIndex++;
				// A Weibo page with fewer than 10 comments is treated as the last one; for
				// example, 7 comments hides the footer, though SinaPageIndex has still advanced.
				if(tempListSize<10){
					setListFootViewGone();
				}
			}
		};
	};
	
	public CircleReviewAdapter(Context ctx,String DynamicID,int Action,long sinaID) {
		super(ctx);
		mctx = ctx;
		mDynamicID = DynamicID;
		mAction = Action;
		sinaDynamicID = sinaID;
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		Dip25 = DisplayUtil.dip2px(ctx, 25);
		Dip30 = DisplayUtil.dip2px(ctx, 30);
		emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}
	@Override
	protected void setViewContent(UserDynamicReviewHolder holder,
			DynamicReviewBean bean, int position) {
		// Only the first row carries the header: a count of 0 shows the empty-state text, and 12
		// shows the label followed by 12.
		if(position==0){
			if(mRevievCount==0){
				holder.popnum.setText("还没有评论，沙发等你来抢");
			}else{
				holder.popnum.setText("评论:"+mRevievCount);	
			}
			holder.popnum.setVisibility(View.VISIBLE);
			if(mAction ==1){
				holder.topLine.setLayoutParams(lp);
			}
			holder.topLine.setVisibility(View.VISIBLE);
		}else{
			holder.popnum.setVisibility(View.GONE);
			holder.topLine.setVisibility(View.GONE);
		}
		// The last row swaps the normal divider for divider1.
		if(position ==getCount()-1){
			holder.divider.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.VISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
			holder.divider1.setVisibility(View.GONE);
		}
		com.nostra13.universalimageloader.utils.LogUtil.v(TAG, "---isnian ="+bean.IsNianFei +"--levelcode = "+bean.LevelCode);
		// The role text gets the true flag when IsNianFei is 1 or LevelCode is non-empty.
		if(bean.IsNianFei!=1&&StringUtil.isEmpty(bean.LevelCode)){
			ParseMsgUtil.setRoleText(holder.name, ParseMsgUtil.convetToHtml(bean.Nickname, mctx,emojiWi,emojiWi), bean.RoleType, bean.RankType,false);
		}else{
			ParseMsgUtil.setRoleText(holder.name, ParseMsgUtil.convetToHtml(bean.Nickname, mctx,emojiWi,emojiWi), bean.RoleType, bean.RankType,true);
		}
		// Weibo beans carry the raw created_at string in SinaCreateTime, while app beans use
		// CreateDate.
		if(mAction ==1){
			holder.time.setText(TimeUtil.getWeiboTimeFormStrOnlyHours(bean.SinaCreateTime));
		}else{
			holder.time.setText(""+TimeUtil.getTimeStrSimple(bean.CreateDate));
		}
		
		// An empty message shows the violation view in place of the text.
		if(StringUtil.isEmpty(bean.Msg)){
			holder.msg.setVisibility(View.GONE);
			holder.violation.setVisibility(View.VISIBLE);
		}else{
			holder.violation.setVisibility(View.GONE);
			holder.msg.setVisibility(View.VISIBLE);
			// For a reply to a different user, the text gets reply markup and a link movement
			// method so that its spans respond to taps.
			if(bean.ToUID!=0&&bean.UID != bean.ToUID){
				holder.msg.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				holder.msg.setText(ParseMsgUtil.convetReviewMsg(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context), bean, context));
			}else{
				holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
			}
		}
		
		imageLoader.displayImage(bean.IconPicUrl, holder.head, options_head);
		LogUtil.e("bean", position+" "+bean.toString());
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.circle_review_item, null);
	}

	@Override
	protected UserDynamicReviewHolder initHolder(View view) {
		UserDynamicReviewHolder holder = new UserDynamicReviewHolder();
		holder.popnum = (TextView) view.findViewById(R.id.pop_num); 
		holder.head = (ImageView) view.findViewById(R.id.head);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.violation = (TextView) view.findViewById(R.id.violation);
		holder.msg = (TextViewFixTouchConsume) view.findViewById(R.id.msg);
		holder.vipview = (ImageView)view.findViewById(R.id.vipview);
		holder.topLine = (ImageView)view.findViewById(R.id.top_line);
		holder.divider = (ImageView)view.findViewById(R.id.dynamic_review_item_divider);
		holder.divider1 = (ImageView)view.findViewById(R.id.dynamic_review_item_divider1);
		holder.mRoleIv = (ImageView)view.findViewById(R.id.cirreview_roletype1_iv);
		holder.mRankIv = (ImageView)view.findViewById(R.id.cirreview_ranktype_iv);
		return holder;
	}

	@Override
	protected void doRequest() {
		// Action 0 pages through the app's review service, starting at PageIndex 0.
		if(mAction == 0){
		final GetUserDynamicReviewFetch mDynamicReviewFetch = new GetUserDynamicReviewFetch();
		mDynamicReviewFetch.setParams(String.valueOf(mDynamicID), PageIndex, 10, true);
		mDynamicReviewFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is handled, so on any other code nothing is appended and
				// PageIndex stays the same.
				if(msg.what==0){
					mRevievCount = mDynamicReviewFetch.mRevCount;
					dynamicListSize = mDynamicReviewFetch.GetFetchList().size();
					if(dynamicListSize<10){
						setListFootViewGone();
					}
					// The old items are dropped only once a fresh page has arrived, so the list
					// keeps showing content until then.
					if(isRefresh){
						isRefresh = false;
						mBeanList.clear();
					}
					ArrayList<DynamicReviewBean> list = mDynamicReviewFetch.GetFetchList();
					appendData(list);
					
					PageIndex++;
					
					// Each non-empty page sends the dynamic_detail_comment broadcast through the
					// application context.
					if(dynamicListSize>0){
						Intent intent = new Intent("dynamic_detail_comment");
						SystemConst.appContext.sendBroadcast(intent);
					}
				}
			}
		});
		}else{
			// When no Weibo account is bound or the token check fails, no request is made and the
			// list stays as it is.
			if(UserSessionManager.hasBindSinaWeibo()&&SinaWeiboCheckTool.CheckAccessToken(context)){
				getWeiboDynamicCommentsDetail();
			}
		}
	}

	long sinaDynamicID = 0;
	/**
	 * The app pages start at 0 and the Weibo pages at 1; clearAndFlush restores both values.
	 */
	int PageIndex = 0, SinaPageIndex = 1;
	/**
	 * Holds only the latest Weibo page; it is refilled on each success and read later by mHandler.
	 */
	List<DynamicReviewBean> tList = new ArrayList<DynamicReviewBean>();
	boolean isRefresh = false;
	private void getWeiboDynamicCommentsDetail(){
		WeiboDynamicCommentsUtil mUtil = new WeiboDynamicCommentsUtil(){
			public void AfterFailed() {
				super.AfterFailed();
			}
			
			@Override
			public void AfterSuccess(String stream) {
				super.AfterSuccess(stream);
				tList.clear();
				 LogUtil.v("UserDynamicReviewAdapter", ""+stream.toString());
				 boolean empty = StringUtil.isEmpty(stream);
				try {
					if (!empty) {
						JSONObject temp = new JSONObject(stream);
						// When the comments key is missing, no message is posted, so nothing is
						// appended and SinaPageIndex does not move.
						if (!temp.isNull("comments")) {

							JSONArray array = temp.getJSONArray("comments");
							int count = array.length();
							for (int i = 0; i < count; i++) {
								JSONObject object = array.getJSONObject(i);
								DynamicReviewBean mBean = new DynamicReviewBean();
								mBean.Msg = object.getString("text");
								mBean.SinaCreateTime = object.getString("created_at");
								JSONObject tObject = object.getJSONObject("user");
								mBean.Nickname = tObject.getString("screen_name");
								
								if(!tObject.isNull("profile_image_url")){
									mBean.IconPicUrl = tObject.getString("profile_image_url");
								}
								  // 性别
								if(tObject.getString("gender").equals("m")){
									mBean.Sex = 1;
								}else{
									mBean.Sex = 2;
								}
								tList.add(mBean);
							}
							// The message is posted only after the whole array parses; a
							// JSONException partway through skips the post.
							mHandler.sendEmptyMessage(FULASH_SINAWEIBO_DYNAMIC_DATA);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		// Requests the current Weibo page with a count of 10.
		mUtil.getWeiboCommentList(sinaDynamicID, SinaPageIndex, 10);
	}
	
	/**
	 * Does not clear the items itself; it shows the footer again and lets the next delivered page
	 * replace the list.
	 */
	public void clearAndFlush(){
		PageIndex = 0;
		SinaPageIndex = 1;
		isRefresh = true;
		setListFootViewVisible();
	}
	
	/**
	 * Drops the items at once but leaves the page counters and isRefresh unchanged.
	 */
	public void clear(){
		mBeanList.clear();
	}
	/**
	 * Returns the Weibo page buffer, not the items the adapter displays.
	 */
	public List<DynamicReviewBean> getList() {
		return tList;
		
	}
}
