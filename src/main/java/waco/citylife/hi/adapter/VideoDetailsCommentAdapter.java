/*
 * Shows the comments on one video item in a list and loads them from the server one page at a
 * time, using the item ID and the ID of the last comment already loaded. doRequest runs a fetch
 * and, in its callback, stores the total count from the first page (when MinID is 0), passes that
 * count to an optional outside Handler as message 10, appends the rows through setListData and
 * moves MinID to the ID of the last row received. setListData shows or hides the footer by
 * comparing the total with the number of rows loaded. Clicking the footer blocks further clicks
 * and calls doRequest, and the response unblocks it. clearAndFlush resets all paging state and
 * loads again from the start.
 */
package waco.citylife.hi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.TextViewFixTouchConsume;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoCommentBean;
import waco.citylife.hi.bean.VideoCommentBean.VideoCommentDetails;
import waco.citylife.hi.fetch.details.GetVideoDetailsCommentFetch;

public class VideoDetailsCommentAdapter extends BaseListViewAdapter<UserDynamicReviewHolder,VideoCommentDetails> {

	Context mContext;
	/**
	 * Server-side total record count, set only from a first-page response; drives the header text
	 * on row 0 and whether the footer stays visible.
	 */
	int total=0;
	int emojiWi = 24;
	private Handler mHandler;
	long mDynamicID;
	/**
	 * Paging cursor: 0 means "first page"; after each non-empty page it holds the ID of the last
	 * comment received and is sent with the next request.
	 */
	private long MinID = 0;
	private int PageSize = 10;

	/**
	 * The handler receives message what=10 with arg1 set to the total record count, once per
	 * first-page load.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	public VideoDetailsCommentAdapter(Context mContext,long mDynamicID) {
		super(mContext);
		this.mContext = mContext;
		this.mDynamicID=mDynamicID;
		emojiWi = mContext.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}

	@Override
	protected void setViewContent(final UserDynamicReviewHolder holder,final VideoCommentDetails bean,
			int position) {
		// 第一条上方显示评论总数
		if (position == 0) {
			// A total of 0 shows the "no comments yet" invitation instead of a count.
			if (total == 0) {
				holder.popnum.setText("还没有评论，沙发等你来抢");
			} else {
				holder.popnum.setText("评论:" + total);
			}
			holder.popnum.setVisibility(View.VISIBLE);
			holder.topLine.setVisibility(View.VISIBLE);
		} else {
			holder.popnum.setVisibility(View.GONE);
			holder.topLine.setVisibility(View.GONE);
		}
		// The last row swaps the regular divider for divider1, so only one of the two is ever
		// visible per row.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
			holder.divider1.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getNickname());
		holder.time.setText(TimeUtil.getTimeStrSimple(bean.getCreateDate()));

			// An empty message hides the message text and shows the violation view in its place.
			if (StringUtil.isEmpty(bean.getMsg())) {
				holder.msg.setVisibility(View.GONE);
				holder.violation.setVisibility(View.VISIBLE);
			} else {
				String msg = bean.getMsg();
				// Only when both the target user ID and the target review ID are positive does the
				// text get the reply prefix with the target's nickname.
				if(bean.getToUID()>0&&bean.getToReviewID()>0)
				{
					msg ="回复 "+ bean.getToNickname()+":"+ bean.getMsg();
				}
				holder.violation.setVisibility(View.GONE);
				holder.msg.setVisibility(View.VISIBLE);

				// Comments with no target user, or replying to the author's own UID, get plain
				// HTML; replies to someone else are further processed by convetReviewMsg with the
				// bean and given a LocalLinkMovementMethod so touches on its spans are handled.
				if(bean.getToUID()==0 || bean.getUID()==bean.getToUID()) {
					holder.msg.setText(ParseMsgUtil.MsgConvetToHtml(msg, context));
				}else{
					holder.msg.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					holder.msg.setText(ParseMsgUtil.convetReviewMsg(ParseMsgUtil.MsgConvetToHtml(msg, context),bean, context));
				}
			}

		// Tapping the avatar hands the commenter's UID, the context and the icon URL to
		// FriendUtil.isInFriendMap.
		holder.head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.getUID(), mContext,
						bean.getIconPicUrl());
			}
		});
		imageLoader.displayImage(bean.getIconPicUrl(), holder.head,options_head);

		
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
		holder.vipview = (ImageView) view.findViewById(R.id.vipview);
		holder.topLine = (ImageView) view.findViewById(R.id.top_line);
		holder.divider = (ImageView) view.findViewById(R.id.dynamic_review_item_divider);
		holder.divider1 = (ImageView) view
				.findViewById(R.id.dynamic_review_item_divider1);
		holder.mRoleIv = (ImageView)view.findViewById(R.id.cirreview_roletype1_iv); 
		holder.mRankIv = (ImageView)view.findViewById(R.id.cirreview_ranktype_iv); 
		return holder;
	}

	/**
	 * Appends rather than replaces; with total 23 and pages of 10, 10 and 3, the footer stays
	 * visible until the list size reaches 23 and is then hidden.
	 */
	public void setListData(List<VideoCommentDetails> mList) {
		mBeanList.addAll(mList);

		if (total ==mBeanList.size()) {
			setFootViewGone();
		} else {
			mFootView.setVisibility(View.VISIBLE);
			
		}
		notifyDataSetChanged();
	}

	private void setTotal(int total) {
		this.total = total;
	}
	/**
	 * The footer starts hidden; a click makes it unclickable until doRequest's callback re-enables
	 * it, so repeated taps cannot fire overlapping requests.
	 */
	public void setClickFootView(){
		mFootView.setVisibility(View.GONE);
		this.mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mFootView.setClickable(false);
				doRequest();
			}
		});
	}
	/**
	 * Resetting MinID to 0 makes the next response count as a first page, so total is read again
	 * and re-sent to the outside handler.
	 */
	public void clearAndFlush() {
		mBeanList.clear();
		notifyDataSetChanged();
		MinID = 0;
		PageSize = 10;
		total = 0;
		doRequest();
	}
	@Override
	public void doRequest() {
		final GetVideoDetailsCommentFetch mFetch = new GetVideoDetailsCommentFetch();
		mFetch.setParams(mDynamicID,MinID, PageSize);
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Re-enabled on every response, success or failure, so the footer can be tapped
				// again to retry.
				mFootView.setClickable(true);
				if (msg.what == 0) {
					VideoCommentBean bean = mFetch.getBean();
					if (MinID == 0) {
						setTotal(bean.getTotalRecords());
						if (mHandler != null) {
							Message msg2Handler = mHandler
									.obtainMessage(10, bean.getTotalRecords(), 0);
							mHandler.sendMessage(msg2Handler);
						}
					}
					// The rows are added before MinID moves, so setListData's footer check already
					// uses the new size.
					setListData(bean.getMsgList());
					// An empty page leaves MinID unchanged, so another request asks for the same
					// range.
					if (bean.getMsgList().size() > 0) {
						MinID = bean.getMsgList().get(bean.getMsgList().size() - 1).getID();
					}
				}
			}
		});
	}
	/**
	 * Positions here are one-based: position 1 returns the first comment, and 0 or anything past
	 * the list size returns null.
	 */
	public VideoCommentDetails getItemCommentDetails(int position){
		if(mBeanList.size()>=position&&position>0)
			return mBeanList.get(position-1);
		return null;
	}

}
