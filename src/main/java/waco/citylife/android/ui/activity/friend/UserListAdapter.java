/*
 * Shows the signed-in user's friends as indexed list rows. The constructor seeds mBeanList from
 * the local friend table. doRequest then runs a sorted query through sfetcher, replaces the rows
 * with its result and puts the starred friends in front. It also stores the index sections in mSc.
 * If the query returns no rows, it starts the background friend fetch, and it stops doing so once
 * one fetch task has finished. setViewContent binds each row and shows a letter header whenever a
 * row's initial differs from the previous row's.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.account.vip.VipShowManager;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class UserListAdapter extends BaseListViewAdapter<UserViewHolder, FriendChatBean> {

	private final String TAG = "UserListAdapter";
	/**
	 * Starts at 24 but the constructor replaces it with the pixel size of d_13sp; it is passed as
	 * both the width and the height of emoji images in names and signatures.
	 */
	int emojiWi = 24;
	/**
	 * Index sections copied from sfetcher after a successful non-empty request; empty until then,
	 * and null after AutoRelease.
	 */
	String[] mSc = new String[0];
	String nameText = "", remarkName = "";
	GetFriListAsyncFetch fetcher;
	public SFriendListFetch sfetcher = new SFriendListFetch();
	int userid;
	/**
	 * Raised in onPostExecute; doRequest only starts the fallback fetch while it is 0, so an empty
	 * query stops triggering fetches once one task has finished.
	 */
	int regetCount = 0;

	public UserListAdapter(Context context) {
		super(context);
		userid = UserSessionManager.getUserID(context);
		// Rows from the local table are available before any request completes.
		mBeanList.addAll(UserTable.searchFriendList(userid));
		emojiWi = context.getResources().getDimensionPixelSize(
				R.dimen.d_13sp);
	}

	@Override
	protected void setViewContent(UserViewHolder holder, final FriendChatBean bean,
			final int position) {
		// Both labels append the UID, e.g. nickname "Ann" with UID 42 gives "Ann(42)"; the remark
		// label wins whenever RemarkName is not empty.
		nameText = bean.Nickname + "(" + bean.UID + ")";
		remarkName = bean.RemarkName + "(" + bean.UID + ")";
		LogUtil.v(TAG, "-----isnianfei="+bean.IsNianFei+"--levelcode =" + bean.LevelCode);
		if (StringUtil.isEmpty(bean.RemarkName)) {
			VipShowManager.setVipText(holder.name,
					ParseMsgUtil.convetToHtml(nameText, context, emojiWi, emojiWi), bean.IsNianFei, bean.LevelCode);
		} else {
			VipShowManager.setVipText(holder.name,
					ParseMsgUtil.convetToHtml(remarkName, context, emojiWi, emojiWi), bean.IsNianFei, bean.LevelCode);

		}
		if (bean.Sex == 1) {
			holder.sex.setImageResource(R.drawable.bg_male);
		} else {
			holder.sex.setImageResource(R.drawable.bg_famale);
		}

		holder.agetv.setText(bean.Age + "");

		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		if (StringUtil.isEmpty(bean.Signature)) {
			holder.signature.setText("这个家伙很懒什么都没留下！");

		} else {
			holder.signature.setText(ParseMsgUtil.convetToHtml(
					StringUtil.getFilterString(bean.Signature), context,
					emojiWi, emojiWi));
		}

		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures this row's position and bean, so the detail screen opens
				// for the bound friend even after views are recycled.
				Intent intent = new Intent(context,
						FriDetailInfoActivity.class);
				intent.putExtra("Position", position);
				intent.putExtra("UID", bean.UID);
				intent.putExtra("isFriend", true);
				context.startActivity(intent);
			}
		});

		// Example: previous key "bob" gives "B" and current key "carl" gives "C"; they differ, so
		// header "C" shows. Row 0 compares against " ", which getAlpha never returns, so the first
		// row always shows a header.
		String currentStr = getAlpha(bean.sortKey);
		String previewStr;
		if ((position - 1) >= 0) {
			previewStr = getAlpha(mBeanList.get(position - 1).sortKey);
		} else {
			previewStr = " ";
		}
		if (!previewStr.equals(currentStr)) {
			holder.indexV.setVisibility(View.VISIBLE);
			holder.indexV.setText(currentStr);

		} else {
			holder.indexV.setVisibility(View.GONE);
		}

	}

	/**
	 * 返回key的首字母
	 */
	private String getAlpha(String key) {
		// Null or blank keys map to "$". A key whose first trimmed char is an ASCII letter maps to
		// that letter in uppercase, e.g. " zed" gives "Z". The exact key "☆星标好友" maps to itself,
		// and anything else, such as a leading digit or CJK char, maps to "$".
		String str;
		if (key == null) {
			str = "$";
		} else if (key.trim().length() == 0) {
			str = "$";
		} else {
			char c = key.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				str = (c + "").toUpperCase(Locale.getDefault());
			} else if ("☆星标好友".equals(key)) {
				str = "☆星标好友";
			} else {
				str = "$";
			}
		}
		return str;
	}

	@Override
	protected View createFooter() {
		return null;
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.user_index_item, null);
	}

	@Override
	protected UserViewHolder initHolder(View view) {
		// Only these seven views are looked up; the holder's other fields stay null for this
		// layout.
		UserViewHolder holder = new UserViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.sex = (ImageView) view.findViewById(R.id.sex);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.signature = (TextView) view.findViewById(R.id.signature);
		holder.indexV = (TextView) view.findViewById(R.id.pinyin_index);
		holder.chatCount = (TextView) view.findViewById(R.id.chat_count);
		holder.agetv = (TextView) view.findViewById(R.id.people_sex_tv);
		return holder;
	}

	@Override
	protected synchronized void doRequest() {
		// The Handler is bound to the looper of the calling thread, so the result callback runs
		// there; result codes other than 0 only hide the waiting view and keep the current rows.
		LogUtil.v("UserList doRequest", "do request");
		WaitingView.show(context);
		sfetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					sfetcher.getShopList();
					int mCount = sfetcher.getShopList().size();
					if (mCount > 0) {
						// Clearing first makes the query result replace the table-seeded rows
						// instead of adding to them.
						clear();
						appendData(sfetcher.getShopList());
						mSc = sfetcher.sections;
						if (sfetcher.getStarList().size() > 0) {
							// Star entries are inserted at indices 0..n-1 in order, so they lead
							// the list, and their sortKey is overwritten so getAlpha groups them
							// under one header.
							for (int i = 0; i < sfetcher.getStarList().size(); i++) {
								sfetcher.getStarList().get(i).sortKey = "☆星标好友";
								mBeanList.add(i, sfetcher.getStarList().get(i));
							}
						}
						ResetFragment();
						SharePrefs.set(SystemConst.appContext,
								"key_frilist_sort", 0);
					} else {
						clear();
						if (regetCount == 0)
							getFriendList();
					}

				}
			}
		}, TableSQL.SEARCHE_FRIENDLISTBYSORT, new String[] { String
				.valueOf(userid) });

	}

	public void ResetFragment() {
		// Only logs the current section count.
		LogUtil.v(TAG, "----------getstrarray=" + getStrArray().length);
	}

	public String[] getStrArray() {
		LogUtil.v(TAG, "INDEX TO STRING: ");
		String s[] = mSc;
		return s;
	}

	GetFriendListAsyncTask mTask = null;

	public void getFriendList() {
		mTask = new GetFriendListAsyncTask();
		mTask.execute("");
	}

	class GetFriendListAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on the background thread and always returns 0, so onPostExecute takes the
			// logging branch.
			fetcher = new GetFriListAsyncFetch();
			LogUtil.v(TAG, "AsyncTask do in background");
			fetcher.getFriendList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			// Counted on the UI thread for every finished task, whatever its result.
			regetCount++;
			if (res == 0) {
				LogUtil.v(TAG, "这是新的好友列表");
			} else {
				ToastUtil.show(context, "当前没有网络", Toast.LENGTH_SHORT);
			}

		}

	}

	public List<FriendChatBean> GetList() {
		// Returns the adapter's own list, so callers' changes alter what the adapter shows.
		return mBeanList;

	}

	public void clear() {
		mBeanList.clear();
	}

	public void AutoRelease() {
		// Must be the last call on the adapter: afterwards the list and sections are null, so
		// binding or clear would fail.
		mBeanList = null;
		mSc = null;
		if (fetcher != null) {
			fetcher.ReleaseData();
		}

		sfetcher.ReleaseData();
	}

}
