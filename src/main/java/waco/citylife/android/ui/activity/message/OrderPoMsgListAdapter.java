/*
 * Adapter for order messages (MsgType 12), read from the local T_MSG table ten rows at a time.
 * doRequest runs the sqlstr query for the current pageIndex through MsgSearchFetch and appends the
 * rows to the inherited mBeanList. It advances pageIndex only after a full page, so the next
 * request continues at the following offset. Each row shows a fixed icon, the product name, the
 * message text, the formatted CreateDate and an unread marker driven by MsgBean.read.
 */
package waco.citylife.android.ui.activity.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.sql.MsgSearchFetch;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.EditContentDailog;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class OrderPoMsgListAdapter extends
		BaseListViewAdapter<OrderpoMsgViewHold, MsgBean> {
	public final String TAG = "OrderPoMsgListAdapter";
	private int pageIndex;

	public OrderPoMsgListAdapter(Context context) {
		super(context);

	}

	@Override
	protected View createItem() {
		View view = View.inflate(this.context, R.layout.orderpo_msg_item, null);

		return view;
	}

	@Override
	protected OrderpoMsgViewHold initHolder(View view) {
		OrderpoMsgViewHold mViewHold = new OrderpoMsgViewHold();

		mViewHold.icon = (ImageView) view.findViewById(R.id.icon);

		mViewHold.name = (TextView) view.findViewById(R.id.name);

		mViewHold.content = (TextView) view.findViewById(R.id.content);
		mViewHold.time = (TextView) view.findViewById(R.id.time);
		mViewHold.icon_isRead = (TextView) view
				.findViewById(R.id.isread_icon_tv);
		return mViewHold;
	}

	@Override
	protected void setViewContent(OrderpoMsgViewHold mViewHold, MsgBean bean,
			int position) {
		mViewHold.icon.setImageResource(R.drawable.icon_orderpo_detail);
		mViewHold.name.setText(String.valueOf(bean.ProductName));
		mViewHold.content.setText(bean.Msg);
	
		// The marker is made INVISIBLE rather than GONE, so read and unread rows keep the same
		// layout.
		if(bean.read == true) {
			mViewHold.icon_isRead.setVisibility(View.INVISIBLE);
		} else {
			mViewHold.icon_isRead.setVisibility(View.VISIBLE);
		}
		
		mViewHold.time.setText(TimeUtil.getTimeStr(bean.CreateDate));

	}

	protected void SetChatCount() {
		// When no user is logged in, the count is requested for ID 0.
		int ID = 0;
		if (UserSessionManager.isLogin()) {
			ID = UserSessionManager.getUserInfo().UID;
		}
		MsgTable.getMsgConversationCount(SystemConst.appContext,
				String.valueOf(ID));

	}

	MsgSearchFetch mFetcher = new MsgSearchFetch();
	UserDynamicBean mDyBean = new UserDynamicBean();
	EditContentDailog mEditDialog;

	@Override
	protected void doRequest() {
		mFetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SharePrefs.set(context, "key_new_message_time",
						TimeUtil.getCurrentTime());// 保存当前最新留言时间戳
				appendData(mFetcher.getList());
				// A short page (under 10 rows) means the table has no more rows. In that case the
				// footer switches to state 5 and pageIndex stays put, while a full page advances
				// pageIndex for the next load.
				if (mFetcher.getList().size() < 10) {
					changeFooter(mFootView,
							5);

				} else {
					pageIndex++;
				}
				// This checks the accumulated list, not the last page: with fewer than 10 rows in
				// total, the footer is hidden entirely.
				if (mBeanList.size() < 10) {
					setFootViewGone();
				}
				notifyDataSetChanged();
			}

		}, sqlstr(pageIndex));
	}

	/**
	 * Builds one page query: type-12 rows for the UID bound to ?, newest first, 10 per page. For
	 * example, pageIndex 2 gives Limit 10 Offset 20, which is rows 21 to 30.
	 */
	public String sqlstr(int pageIndex) {

		return "SELECT * FROM T_MSG " + "WHERE (MSGTYPE = "
				+ 12 + ") " +

				"AND (UID=?)  " +

				"ORDER BY CREATEDATE DESC Limit "
				+ 10 + " Offset "
				+ pageIndex * 10;

	}

	public void clear() {
		mBeanList.clear();
	}

	public List<MsgBean> getList() {
		return mBeanList;
	}
}
