package waco.citylife.android.ui.activity.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.fetch.sql.MsgSearchFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * Adapter paging review messages (MSGTYPE 5) from local table T_MSG, 10 rows per page.
 */
public class ReviewMsgListAdapter extends BaseListViewAdapter<LikeMsgViewHold, MsgBean> {

	MsgSearchFetch mFetcher = new MsgSearchFetch();
	/**
	 * Zero-based page index. It only advances after a full page, so OFFSET is pageIndex * 10.
	 */
	int pageIndex = 0;

	public ReviewMsgListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.review_msg_item, null);
	}

	@Override
	protected void doRequest() {
		// Hidden in the handler on every outcome, including failure.
		WaitingView.show(context);
		// The offset is computed when the request is built, so pageIndex must be advanced before
		// the next doRequest, as the handler does.
		mFetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					// Rows are appended before the page check, so a short last page is still
					// shown.
					appendData(mFetcher.getList());
					// 不足一页即已到最后一页
					if (mFetcher.getList().size() < 10) {
						changeFooter(mFootView, 5);
					} else {
						pageIndex++;
					}
				}
			}
		}, "SELECT * FROM T_MSG WHERE MSGTYPE=5 AND (UID=?) ORDER BY CREATEDATE DESC LIMIT 10 OFFSET ?",
				new String[] { String.valueOf(SharePrefs.get(context, "key_user_uid", 0)),
						String.valueOf(pageIndex * 10) });
	}

	@Override
	protected LikeMsgViewHold initHolder(View view) {
		LikeMsgViewHold holder = new LikeMsgViewHold();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.dyContentLy = (LinearLayout) view.findViewById(R.id.likemsgitem_dycontent_ly);
		holder.dyContentTv = (TextView) view.findViewById(R.id.likemsgitem_dycontent_tv);
		return holder;
	}

	@Override
	protected void setViewContent(LikeMsgViewHold holder, final MsgBean bean, int position) {
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.FromUID, context, bean.IconPicUrl);
			}
		});
		// String.valueOf shows "null" instead of throwing when the field is null.
		holder.name.setText(String.valueOf(bean.Nickname));
		holder.time.setText(TimeUtil.getTimeStr(bean.CreateDate));
		holder.content.setText(String.valueOf(bean.Msg));
		// 被评论的动态内容
		if (!StringUtil.isEmpty(bean.TextPS)) {
			holder.dyContentLy.setVisibility(View.VISIBLE);
			holder.dyContentTv.setText(bean.TextPS);
		} else {
			holder.dyContentLy.setVisibility(View.GONE);
		}
	}

	public void clear() {
		// Clears the rows only; pageIndex keeps its value.
		mBeanList.clear();
	}
}
