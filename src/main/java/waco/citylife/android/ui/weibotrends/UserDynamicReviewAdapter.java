/*
 * Builds the comment list under one post, loading 10 comments a page either from the app's own
 * backend (mAction 0, pages counted from PageIndex 0) or from Sina Weibo (mAction 1, pages counted
 * from SinaPageIndex 1). doRequest picks the source. Local pages are appended directly in the
 * fetch callback. Weibo JSON is parsed into the shared tList and then handed to mHandler, which
 * appends it. clearAndFlush resets both page counters and sets isRefresh, so the next page that
 * arrives replaces the rows instead of adding to them. A page shorter than 10 hides the list
 * footer because it is taken as the last page.
 */
package waco.citylife.android.ui.weibotrends;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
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
import waco.citylife.hi.R;

public class UserDynamicReviewAdapter extends BaseListViewAdapter<UserDynamicReviewHolder, DynamicReviewBean> {
	/**
	 * Id of the local post; doRequest sends it as a string to the local fetch.
	 */
	String mDynamicID="";
	/**
	 * 0 means local comments and 1 means Sina Weibo; it also picks the time format and whether the
	 * header line gets the extra top margin.
	 */
	int mAction=0;//动弹类型
	/**
	 * Shown in the first row's header; only the local fetch assigns it, so in Weibo mode it stays
	 * 0 unless a caller sets it.
	 */
	public int mReviewCount = 0;
	/**
	 * Code that getWeiboDynamicCommentsDetail posts to mHandler once a Weibo page has been parsed
	 * into tList.
	 */
	final int FULASH_SINAWEIBO_DYNAMIC_DATA=1;
	/**
	 * Size of the last local page; a value below 10 marks the end of the list.
	 */
	public int dynamicListSize;
	/**
	 * Full width with a 10 px top margin; built once in the constructor and shared by every first
	 * row in Weibo mode.
	 */
	RelativeLayout.LayoutParams lp;  

	/**
	 * 构造函数
	 * @param ctx
	 * @param DynamicID
	 */
	public UserDynamicReviewAdapter(Context ctx,String DynamicID,int Action,long sinaID) {
		super(ctx);
		mDynamicID=DynamicID;
		this.mAction=Action;
		sinaDynamicID = sinaID;
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
	}

	@Override
	protected void setViewContent(UserDynamicReviewHolder holder, DynamicReviewBean bean, int position) {
		if (position==0) {
			if (mReviewCount == 0) {
				holder.popnum.setText("还没有人评论");
			} else {
				holder.popnum.setText("评论:"+String.valueOf(mReviewCount));
			}
			holder.popnum.setVisibility(View.VISIBLE);
			if (1==mAction) {
				holder.topLine.setLayoutParams(lp);
			}
			holder.topLine.setVisibility(View.VISIBLE);
		}else{
			holder.popnum.setVisibility(View.GONE);
			holder.topLine.setVisibility(View.GONE);
		}
		// Compared against the current count, so the row that was last before a page is appended
		// keeps its end divider until it is rebound.
		if (position==getCount()-1) {
			holder.divider.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.VISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
			holder.divider1.setVisibility(View.GONE);
		}
		holder.name.setText(""+bean.Nickname);
		if (mAction==1) {
			// Weibo comments carry the created_at string, while local comments carry CreateDate as
			// a long.
			holder.time.setText(TimeUtil.getWeiboTimeFormStrOnlyHours(bean.SinaCreateTime));
		}else {
			holder.time.setText(""+ TimeUtil.getTimeStrSimple(bean.CreateDate.longValue()));
		}
		if (StringUtil.isEmpty(bean.Msg)) {
			// An empty message becomes a single space rather than an empty string.
			holder.msg.setText(" ");
		}else {
			holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(bean.Msg, context));
		}
		
		// imageLoader and options_head come from the base adapter.
		imageLoader.displayImage(bean.IconPicUrl, holder.head, options_head);
	}
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.dynamic_review_item, null);
	}
	
	@Override
	protected UserDynamicReviewHolder initHolder(View view) {
		UserDynamicReviewHolder holder = new UserDynamicReviewHolder();
		holder.popnum = ((TextView) view.findViewById(R.id.pop_num));
		holder.head = ((ImageView) view.findViewById(R.id.head));
		holder.name = ((TextView) view.findViewById(R.id.name));
		holder.time = ((TextView) view.findViewById(R.id.time));
		holder.vipimage = ((ImageView) view.findViewById(R.id.vipview));
		holder.msg = ((TextView) view.findViewById(R.id.msg));
		holder.topLine=(ImageView) view.findViewById(R.id.top_line);
		holder.divider = (ImageView) view.findViewById(R.id.dynamic_review_item_divider);
		holder.divider1 = (ImageView) view.findViewById(R.id.dynamic_review_item_divider1);
		return holder;
	}

	/**
	 * Next local page to request; clearAndFlush resets it to 0.
	 */
	int PageIndex =0;
	int SinaPageIndex = 1;
	long sinaDynamicID = 0;
	/**
	 * Bound to the thread that builds the adapter. It appends the tList that the Weibo callback
	 * filled and then advances SinaPageIndex.
	 */
	Handler mHandler  = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			if (msg.what==FULASH_SINAWEIBO_DYNAMIC_DATA) {
				if (isRefresh) {
					isRefresh = false;
					mBeanList.clear();
					setListFootViewVisible();
				}
				// Size is read before appending; for example 7 items hides the footer, while 10
				// keeps it and the next request asks for page SinaPageIndex, now one higher.
				int tempListSize = tList.size();
				appendData(tList);
				
				SinaPageIndex++;
				if (tempListSize<10) {
					setListFootViewGone();
				}
				
			}else if (msg.what < -900) {
				ResetListFootView();
			}
		};
	};
	
	@Override
	protected void doRequest() {
		// With any mAction other than 0 it takes the Weibo branch.
		if (mAction==0) {//0-本地动弹;1-新浪微博
			final 	GetUserDynamicReviewFetch mDynamicReviewFetch = new GetUserDynamicReviewFetch();
			mDynamicReviewFetch.setParams(String.valueOf(mDynamicID),PageIndex,10);
			mDynamicReviewFetch.request(new android.os.Handler(){
				public void handleMessage(Message msg) {
					// what 0 is the success case; other codes leave the list and PageIndex
					// untouched.
					if(msg.what == 0){
						mReviewCount = mDynamicReviewFetch.mRevCount;
						dynamicListSize = mDynamicReviewFetch.GetFetchList().size();
						
						if(dynamicListSize<10){
							 setListFootViewGone();
						}
						
						// After clearAndFlush, the first page replaces the old rows.
						if(isRefresh){
							isRefresh = false;
							mBeanList.clear();
						}
						ArrayList<DynamicReviewBean> list = mDynamicReviewFetch.GetFetchList();
						Log.e("lit", list.toString());
						appendData(list);
						PageIndex++;
						// Broadcasts through the application context only when the page had at
						// least one comment.
						if (dynamicListSize>0) {
							Intent intent = new Intent("dynamic_detail_comment");
							SystemConst.appContext.sendBroadcast(intent);
						}
					}
				}
			});
		}else {
			// No request is made unless the current user has bound Sina Weibo and the token check
			// passes.
			if (UserSessionManager.hasBindSinaWeibo()&&SinaWeiboCheckTool.CheckAccessToken(context)) {
				getWeiboDynamicCommentsDetail();
			}
		}
	}
	
	/**
	 * Holds one parsed Weibo page; it is cleared at the start of each success callback and read by
	 * mHandler.
	 */
	List<DynamicReviewBean> tList = new ArrayList<DynamicReviewBean>();
	/**
	 * 获取微博的评论列表
	 */
	private void getWeiboDynamicCommentsDetail() {
		WeiboDynamicCommentsUtil util = new WeiboDynamicCommentsUtil(){
			@Override
			public void AfterSuccess(String stream) {
				super.AfterSuccess(stream);
				tList.clear();
				
				LogUtil.v("UserDynamicReviewAdapter", ""+stream.toString());
				// An empty response, or one with no "comments" key, posts no message, so nothing
				// is appended and the page counter stays.
				boolean empty = StringUtil.isEmpty(stream);
				
				try {
					
					if (!empty) {
						JSONObject temp = new JSONObject(stream);
						if (!temp.isNull("comments")) {
							JSONArray array = temp.getJSONArray("comments");
							DynamicReviewBean mBean ;
							int count = array.length();
							for (int i = 0; i < count; i++) {
								JSONObject object = array.getJSONObject(i);
								mBean = new DynamicReviewBean();
								
								mBean.Msg=object.getString("text");
								mBean.SinaCreateTime = object.getString("created_at");
								
								JSONObject tObject = object.getJSONObject("user");
								mBean.Nickname = tObject.getString("screen_name");
								if (!tObject.isNull("profile_image_url")) {
									mBean.IconPicUrl = tObject.getString("profile_image_url");
								}
								
								// "m" maps to Sex 1, and any other gender value maps to 2.
								if (tObject.getString("gender").equals("m")) {
									mBean.Sex=1;
								}else {
									mBean.Sex=2;
								}
								tList.add(mBean);
							}
							
							// Posted only after the whole array parses; a JSONException part way
							// through sends nothing.
							mHandler.sendEmptyMessage(FULASH_SINAWEIBO_DYNAMIC_DATA);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void AfterFailed() {
				super.AfterFailed();
			}
		};
		
		util.getWeiboCommentList(sinaDynamicID, SinaPageIndex, 10);
	}
	
	/**
	 * Issues no request itself. Old rows stay visible until the next page arrives and replaces
	 * them.
	 */
	public void clearAndFlush(){
		PageIndex = 0;
		SinaPageIndex = 1;
		
		isRefresh = true;
		setListFootViewVisible();
	}
	
	boolean isRefresh = false;
	
	/**
	 * Empties the rows without resetting the page counters or isRefresh.
	 */
	public void clear(){
		mBeanList.clear();
	}
}
