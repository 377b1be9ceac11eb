/*
 * List adapter that pages like messages (MSGTYPE 11) out of the local T_MSG table through
 * MsgSearchFetch, ten rows at a time. doRequest queries the current pageIndex, appends the results
 * and moves to the next page only after a full page. deleteMsg removes a message from SQLite and
 * from the in-memory list, then broadcasts a chat-count change. It is called after a successful
 * blacklist or friend-check response. Callers restart paging by calling clear() and setting
 * pageIndex to 0.
 */
package waco.citylife.android.ui.activity.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.fetch.AddFriToBlackList;
import waco.citylife.android.fetch.CheckFrindFetch;
import waco.citylife.android.fetch.sql.MsgSearchFetch;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class LikeMsgListAdapter extends BaseListViewAdapter<LikeMsgViewHold, MsgBean> {
	private final String TAG = "LikeMsgListAdapter";
	
	TextView view;
	MsgSearchFetch mFetcher = new MsgSearchFetch();
	/**
	 * Package-private so that LikeFragment and its receiver can reset it to 0 before reloading.
	 */
	int pageIndex = 0;
	public LikeMsgListAdapter(Context ctx) {
		super(ctx);
	}

	private CheckFrindFetch mCheckFriFetch = new CheckFrindFetch();
	
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.like_msg_item, null);
	}

	@Override
	protected void doRequest() {
		// The waiting view is hidden in the handler, or in the catch if starting the query throws.
		WaitingView.show(context);
	
		try {
			mFetcher.request(new Handler() {
				public void handleMessage(Message msg) {
					WaitingView.hide();
					if (msg.what == 0) {
						// Every successful load stores the current time under
						// key_new_message_time.
						SharePrefs.set(context, "key_new_message_time", TimeUtil.getCurrentTime());
						appendData(mFetcher.getList());
						
						// A short page means there is no more data: the footer is changed and
						// pageIndex stays put. A full page of 10 moves pageIndex from 0 to 1, so
						// the next query uses Offset 10.
						if (mFetcher.getList().size() < 10) {
							changeFooter(mFootView, 5);
						}else {
							pageIndex ++;
						}
						// Checks the whole list, not the page just loaded, so a first load of 7
						// rows hides the footer completely.
						if (mBeanList.size() < 10) {
							setFootViewGone();
						}
						LogUtil.i(TAG, "-------喜欢条数=" + mFetcher.getList().size());
						notifyDataSetChanged();
					}
				}
			}, sqlstr(pageIndex));
			
		} catch(Exception e) {
			WaitingView.hide();
		}
	
	}
	
	/**
	 * For pageIndex 2 this builds Limit 10 Offset 20. The UID=? placeholder still has to be bound
	 * when the query runs, because only the SQL string is passed to the fetcher.
	 */
	public String sqlstr(int pageIndex) {
		return  "SELECT * FROM T_MSG  WHERE MSGTYPE =11 AND (UID=?)"
				+ " ORDER BY CREATEDATE DESC Limit 10 Offset " + pageIndex * 10;
	}

	@Override
	protected LikeMsgViewHold initHolder(View view) {
		LikeMsgViewHold holder = new LikeMsgViewHold();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.dyContentLy=(LinearLayout) view.findViewById(R.id.likemsgitem_dycontent_ly);
		holder.dyContentTv=(TextView) view.findViewById(R.id.likemsgitem_dycontent_tv);
		// Starts visible; setViewContent then shows or hides it for each row.
		holder.dyContentLy.setVisibility(View.VISIBLE);
		return holder;
	}
	

	@Override
	protected void setViewContent(LikeMsgViewHold holder, final MsgBean bean, final int position) {
		
		
		holder.icon.setTag(bean.IconPicUrl);
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		
		// A tap on the avatar opens the sender's profile and not a private chat.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					//不进入私聊，进入个人详情
					FriendUtil.isInFriendMap(bean.FromUID,context,bean.IconPicUrl);
			}
		});;
		holder.name.setText(String.valueOf(bean.Nickname));
		
		holder.time.setText(TimeUtil.getTimeStr(bean.CreateDate));
		
		holder.content.setText(String.valueOf(bean.Msg));
		
		// Both branches set visibility because holders are reused, so a recycled row must not keep
		// an earlier row's TextPS.
		if(!StringUtil.isEmpty(bean.TextPS)){
			holder.dyContentLy.setVisibility(View.VISIBLE);
			holder.dyContentTv.setText(bean.TextPS);
		}else{
			holder.dyContentLy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The user is blacklisted only if the positive button is pressed; the negative button just
	 * closes the dialog.
	 */
	protected void addFriToBlackList(final MsgBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("确定要将该(" + bean.Nickname + ")加入黑名单?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doAddFriToBlackList(bean);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog  dlg = builder.create();
		dlg.show();
	}
	
	private void doAddFriToBlackList(final MsgBean bean) {
		final AddFriToBlackList blackListFetch = new AddFriToBlackList();
		blackListFetch.setParams(bean.FromUID, true);
		blackListFetch.request(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// Code 0 deletes the related message. Code -1 adds a retry hint to the error, and
				// any other code shows the error description alone.
				if (msg.what == 0) {
					ToastUtil.show(context, "已成功加入黑名单", 0);
					deleteMsg(bean);	
				}else if (msg.what == -1) {
					ToastUtil.show(context, blackListFetch.getErrorDes() + ",请重试。", 1);
				}else {
					ToastUtil.show(context, blackListFetch.getErrorDes(), 1);
				}
			}
		});
		
	}
	
	
	/**
	 * The list, the view and the broadcast are updated only when the SQL delete affected at least
	 * one row. The database is closed in finally in every case.
	 */
	private void deleteMsg(MsgBean bean) {
		boolean flage = false;
		SQLiteDatabase imp = SQLiterSyncFetcherImp.getHelper();
		try {
			int iRet = imp.delete("T_MSG", "ID = ?", new String[]{String.valueOf(bean.ID)});
			if (iRet != 0)
				flage = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			if (flage == true) {
				mBeanList.remove(bean);
				notifyDataSetChanged();
				Intent intent = new Intent();
				context.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
			}
			imp.close();
		}
	}
	
	/**
	 * Uses the single shared mCheckFriFetch and sets fresh params on every call. On success the
	 * message is deleted first, and then the server's description is shown.
	 */
	private void responseCheckInfo(int fromUID, int ok, final MsgBean bean) {
		mCheckFriFetch.addParams(fromUID, ok);
		WaitingView.show(context);
		mCheckFriFetch.request(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					deleteMsg(bean);
					ToastUtil.show(context, mCheckFriFetch.getErrorDes(), 0);
				}else if (msg.what  == -1) {
					ToastUtil.show(context, mCheckFriFetch.getErrorDes() + ",请重试。", 0);
				}else {
					ToastUtil.show(context, mCheckFriFetch.getErrorDes(), 0);
				}
			}
		});
	}
	
	/**
	 * Does not reset pageIndex or refresh the view; callers set pageIndex to 0 and call request(),
	 * whose handler calls notifyDataSetChanged.
	 */
	public void clear() {
		mBeanList.clear();
	}
}
