/*
 * Fills a list of system messages from a local SQLite query and draws each row with a type name,
 * text, time and an unread marker. doRequest shows a waiting view and runs the fetcher with the
 * system-message query. When the fetcher reports code 0, the adapter replaces its own list with
 * the fetcher's list and refreshes. A separate path asks the user to confirm a blacklist request
 * and then sends it. On success it deletes a chat row and broadcasts a chat-count change.
 */
package waco.citylife.android.table.sys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.SysMsgBean;
import waco.citylife.android.fetch.AddFriToBlackList;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class DeviceSysMsgAdapter extends BaseListViewAdapter<LikeMsgViewHold, SysMsgBean>{

	TextView view;
	
	public DeviceSysMsgAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Reused for every request; each query clears and refills its list, and the handler reads that
	 * list back through getList.
	 */
	DeviceSysMsgFetch mFetcher = new DeviceSysMsgFetch();
	
	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.device_msg_item, null);
	}

	@Override
	protected View createFooter() {
		return null;
	}

	@Override
	protected void doRequest() {
		// The waiting view is hidden both in the handler and in the catch, so a request that
		// throws does not leave it showing.
		WaitingView.show(context);
		try {
			mFetcher.request(new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					
					WaitingView.hide();
					if(msg.what==0){
						// Cleared first because appendData adds to the list; without this, a
						// reload would repeat every row. Only code 0 reaches here, so any other
						// code leaves the old rows showing.
						mBeanList.clear();
						appendData(mFetcher.getList());
						notifyDataSetChanged();
					}
				}
				
			},SysTableSQL.SEARCHE_SYS_MSG);

		} catch (Exception e) {
			WaitingView.hide();
		}
	}

	@Override
	protected LikeMsgViewHold initHolder(View view) {
		LikeMsgViewHold holder = new LikeMsgViewHold();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.isReadIcon = (TextView) view.findViewById(R.id.isread_icon_tv);
		return holder;
	}

	@Override
	protected void setViewContent(LikeMsgViewHold holder, SysMsgBean bean, int position) {
		holder.name.setText(bean.TypeName);
		holder.time.setText(TimeUtil.getTimeStr(bean.CreateDate));
		holder.content.setText(bean.Text);
		LogUtil.i("DeviceSysMsgAdapter", "-------bean.read = "+bean.read+"-msgid="+bean.MsgID);
		// read is false when the stored Read column was 1, so a row with Read = 1 shows the
		// marker. INVISIBLE rather than GONE keeps the row's layout the same size.
		if(bean.read==false){
			holder.isReadIcon.setVisibility(View.VISIBLE);
		}else{
			holder.isReadIcon.setVisibility(View.INVISIBLE);
		}
	}

	private final String TAG = "DeviceSysMsgAdapter";
	/**
	 * 将好友加入黑名单
	 */
	protected void addFriToBlackList(final MsgBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("确定要将该("+bean.Nickname+")加入黑名单?");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doAddFriToBlackList(bean);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 请求 加入黑名单
	 * 
	 * @param bean
	 */
	private void doAddFriToBlackList(final MsgBean bean) {
		AddFriToBlackList blackListFetch = new AddFriToBlackList();
		blackListFetch.setParams(bean.FromUID, true);
		blackListFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				// Code 0 is success. Code -1 adds a retry hint to the error text, and any other
				// code shows the error text alone.
				if (msg.what == 0) {
					ToastUtil.show(context, "已成功加入黑名单", Toast.LENGTH_SHORT);
					deleteMsg(bean);
				} else if (msg.what == -1) {
					ToastUtil.show(context, blackListFetch.getErrorDes() + ",请重试。", Toast.LENGTH_LONG);
				} else {
					ToastUtil.show(context, blackListFetch.getErrorDes(), Toast.LENGTH_LONG);
				}
			}
		});
	}
	/**
	 *  根据条件删除聊天
	 * 
	 * @param bean
	 */
	private void deleteMsg(MsgBean bean) {
		SQLiteDatabase sql = SysSQLiterSyncFetcherImp.getHelper();
		boolean result = false;
		try {
			//删除拉黑用户的聊天信息
			int c = sql.delete("T_MSG", "ID = ?",new String[] { String.valueOf(bean.ID) });
			if(c!=0) result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The list change and the count broadcast happen only after a row was actually
			// removed; the database is closed in either case.
			if (result) {
				mBeanList.remove(bean);
				notifyDataSetChanged();
				Intent intent = new Intent();
				context.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
			}
			sql.close();
		}
	}
	
	/**
	 * Empties the rows without notifying the view. SysMsgActivity calls this just before
	 * doRequest, which notifies after loading.
	 */
	public void clear(){
		mBeanList.clear();
	}
}
