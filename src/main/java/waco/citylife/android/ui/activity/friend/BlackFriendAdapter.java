/*
 * Backs the blacklist list. doRequest runs BlackFriendListFetch; its success callback parses the
 * JSON reply into FriendChatBean rows added to mBeanList, then posts message 7 to mHandler, which
 * refreshes the list and hides the waiting view. Each row shows nickname with UID, sex icon,
 * avatar, unread count and signature. Its button calls AddFriToBlackList with false to take that
 * user off the blacklist, and the reply code decides how the list changes. A separate AsyncTask
 * fetches the friend list in the background and announces it by broadcast.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.fetch.AddFriToBlackList;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 黑名单列表适配器
 * 
 */
public class BlackFriendAdapter extends
		BaseListViewAdapter<BlackFriendViewHolder, FriendChatBean> {

	GetFriListAsyncFetch fetcher;

	/**
	 * Emoji size in pixels, used for both width and height; 24 is only a default, replaced in the
	 * constructor by the d_13sp dimension.
	 */
	int emojiWi = 24;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the adapter, and
	 * notifyDataSetChanged runs there whichever thread the fetch callback used.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				notifyDataSetChanged();
				WaitingView.hide();
				break;
			}
			;
		}
	};
	String[] mSc = new String[] {};

	public BlackFriendAdapter(Context ctx) {
		super(ctx);
		emojiWi = ctx.getResources().getDimensionPixelSize(
				R.dimen.d_13sp);

	}

	int regetCount = 0;
	GetFriendListAsyncTask mTask = null;
	@Override
	protected void setViewContent(BlackFriendViewHolder holder,
			final FriendChatBean bean, final int position) {
		// Nickname and UID are joined before emoji parsing; for example, Nickname Ann and UID 42
		// give Ann(42).
		String nameText = bean.Nickname + "(" + bean.UID + ")";
		holder.name.setText(ParseMsgUtil.convetToHtml(nameText, context,
				emojiWi, emojiWi));

		// Only 1 shows the boy icon; 0 or any other value shows the girl icon.
		if (bean.Sex == 1) {
			holder.sex.setImageResource(R.drawable.boy);

		} else {
			holder.sex.setImageResource(R.drawable.girl);
		}

		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);

		// An unread count of zero hides the badge entirely rather than showing 0.
		if (bean.ChatCount == 0) {
			holder.chatCount.setVisibility(View.GONE);
		} else {
			holder.chatCount.setVisibility(View.VISIBLE);
			holder.chatCount.setText(""+bean.ChatCount);
		}

	

		holder.signature.setText(ParseMsgUtil.convetToHtml(

		StringUtil.getFilterString(bean.Signature), context, emojiWi, emojiWi));

		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendUtil.isInFriendMap(bean.UID, context, bean.IconPicUrl);
			}
		});
		
		holder.moveOutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index captured when this row was bound, and the reply handler
				// removes that index from mBeanList.
				moveOutFriToBlackList(bean ,position);
			}

			
		});

	}

	private void moveOutFriToBlackList(final FriendChatBean bean ,final int position){
		WaitingView.show(context);
		final AddFriToBlackList blackListFetch = new AddFriToBlackList();
		blackListFetch.setParams(bean.UID, false);
		blackListFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// -1 shows the error with a retry hint. 0 and 1 both remove the row, and 1 also
				// writes the user into the local user table. Any other code shows the server's
				// error text.
				switch (msg.what) {
				case -1:
					ToastUtil.show(context, blackListFetch.getErrorDes()
							+ ",请重试。", 1);
					break;
				case 0:
					mBeanList.remove(position);
					notifyDataSetChanged();
					break;
				case 1:
					mBeanList.remove(position);
					UserTable.insert(context, bean);
					notifyDataSetChanged();
					break;
				default:
					ToastUtil.show(context, blackListFetch.getErrorDes(), 1);
					break;
				}
				
			}
		});
	}

	private String getAlpha(String str) {
		String sortKey;
		if (str == null) {
			sortKey = "$";
		} else {
			if (str.trim().length() == 0) {
				sortKey = "$";
			} else {
				char tempChar = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(tempChar + "").matches()) {
					sortKey = (tempChar + "").toUpperCase(Locale.getDefault());
				} else {
					sortKey = "$";
				}
			}
		}
		return sortKey;

	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.black_friend_item, null);
	}

	@Override
	protected BlackFriendViewHolder initHolder(View view) {
		BlackFriendViewHolder holder = new BlackFriendViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.sex = (ImageView) view.findViewById(R.id.sex);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.signature = (TextView) view.findViewById(R.id.signature);
		holder.chatCount = (TextView) view.findViewById(R.id.chat_count);
		holder.moveOutBtn = (Button)view.findViewById(R.id.move_out_btn);
		return holder;
	}

	@Override
	protected View createFooter() {
		return null;
	}

	protected void doRequest() {
		WaitingView.show(context);

		LogUtil.v("UserList doRequest", "do request");

		BlackFriendListFetch sfetcher = new BlackFriendListFetch() {

			@Override
			public void sendSuccessMessage(String data) {
				try {
					JSONObject object = new JSONObject(data);

					// A missing Code reads as -1 and is treated like any non-zero code: nothing is
					// added and the waiting view is hidden.
					int code = object.optInt("Code", -1);
					if (code != 0) {
						WaitingView.hide();
					} else {
						// Entries for which FriendChatBean.get_2 returns null are skipped, so the
						// list can hold fewer rows than UserList. New rows are appended after any
						// rows already present.
						JSONArray array = object.getJSONArray("UserList");
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject jsonBean = array.getJSONObject(i);
							FriendChatBean bean = FriendChatBean.get_2(jsonBean);
							if (bean != null) {
								mBeanList.add(bean);
							}
						}
					}
					
					// Message 7 is posted for both zero and non-zero codes, and again after a JSON
					// error below, so every reply that reaches this callback ends with a refresh.
					Message msg2Handler = mHandler.obtainMessage();
					msg2Handler.what = 7;
					mHandler.sendMessage(msg2Handler);
					
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(7);
				}

			}

			@Override
			public void sendErrorMessage(Throwable able) {
				WaitingView.hide();
			}

		};
		sfetcher.requestSync();
	}

	public void ResetFragment() {

	}

	public String[] getStrArray() {
		LogUtil.v("UserListAdapter", "INDEX TO STRING: " + mSc.toString());
		return mSc;
	}

	public void getFriendList() {
		mTask = new GetFriendListAsyncTask();
		mTask.execute("");
	}

	public void clear() {
		this.mBeanList.clear();
	}

	/**
	 * doInBackground runs GetFriListAsyncFetch.getFriendList off the main thread. onPostExecute,
	 * back on the main thread, counts the attempt in regetCount and broadcasts
	 * WACO.CITYLIFE.HI.FRIEND.NEWLIST for receivers of the new list.
	 */
	class GetFriendListAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... paramss) {
			fetcher = new GetFriListAsyncFetch();
			LogUtil.v("UserListAdapter", "AsyncTask do in background");
			fetcher.getFriendList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			regetCount++;
			if (res == 0) {
				Intent intent = new Intent();
				context.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
				LogUtil.v("UserListAdapter", "这是新的好友列表");
			} else {
				ToastUtil.show(context, "当前没有网络", 0);
			}
		}
	}
}
