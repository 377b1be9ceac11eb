/*
 * Renders rows of users (nickname with ID, age, sex icon, avatar, unread chat badge, signature)
 * and loads them page by page through a like-list fetch. doRequest sends mAction and the current
 * page index to the shared fetcher and shows a waiting view. The Handler callback then appends the
 * page, keeps the fetcher's index strings, calls the ResetFragment hook and hides the footer when
 * a short page arrives. Separately, getFriendList starts an AsyncTask that reloads the friend list
 * in the background and sends a broadcast when it finishes.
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

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.Locale;
import java.util.regex.Pattern;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.fetch.GetMyLikeListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FriendLikeListAdapter extends BaseListViewAdapter<UserViewHolder, FriendChatBean>{
	
	int mAction = 0;
    /**
     * Pixel size used for both the width and the height of emoji images in converted text; the
     * constructor replaces the 24 default with the d_13sp dimension.
     */
    int emojiWi = 24;
    
	public FriendLikeListAdapter(Context context, int action) {
		super(context);
		mAction = action;
		emojiWi = context.getResources().getDimensionPixelSize(R.dimen.d_13sp);
	}
	
	@Override
	protected void setViewContent(UserViewHolder holder, FriendChatBean bean, int position) {
		// The UID is appended in parentheses (for example "Tom(1024)") before emoji codes are
		// turned into inline images of emojiWi by emojiWi pixels.
		String nick = bean.Nickname + "(" + bean.UID + ")";
		holder.name.setText(ParseMsgUtil.convetToHtml(nick, context, emojiWi, emojiWi));
		holder.agetv.setText(bean.Age + "");
		// Only Sex 1 selects the male icon; any other value, including 0, shows the other icon.
		if (bean.Sex == 1)
			holder.sex.setImageResource(R.drawable.bg_male);
		else 
			holder.sex.setImageResource(R.drawable.bg_famale);
		imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
		// Rows are recycled, so both branches must set visibility; otherwise a reused row could
		// keep a hidden or stale badge. GONE also frees the badge's space.
		if (bean.ChatCount == 0) {
			holder.chatCount.setVisibility(View.GONE);
		}
		else {
			holder.chatCount.setVisibility(View.VISIBLE);
			holder.chatCount.setText(bean.ChatCount + "");
		}
		// The signature goes through StringUtil's filter before the emoji conversion.
		holder.signature.setText(ParseMsgUtil.convetToHtml(StringUtil.getFilterString(bean.Signature), context, emojiWi, emojiWi));
	}

	/**
	 * Returns the upper-cased first character of the trimmed text if it is an ASCII letter, and
	 * "$" otherwise. For example, "  bob" gives "B", "9x" gives "$", and null or blank text gives
	 * "$". Upper-casing uses the default locale.
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "$";
		}
		if (str.trim().length() == 0) {
			return "$";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern p = Pattern.compile("^[A-Za-z]+$");
		if (p.matcher(c + "").matches()) {
			return (c + "").toUpperCase(Locale.getDefault());
		} else {
			return "$";
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.user_index_item, null);
	}

	@Override
	protected UserViewHolder initHolder(View view) {
		// Each child view is looked up once per inflated row, so binding does not repeat
		// findViewById.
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

	GetFriListAsyncFetch fetcher;
	/**
	 * One fetcher is reused for every page; its list, string array and error text are read back in
	 * the callback.
	 */
	public GetMyLikeListFetch sfetcher = new GetMyLikeListFetch();
	/**
	 * Starts as an empty array rather than null, so getStrArray is usable before the first page
	 * arrives.
	 */
	String[] mSc = new String[]{};
    /**
     * Zero-based index of the next page. It advances only on success, so a failed page is
     * requested again with the same index.
     */
    int mPageIndex = 0;
	int mPageSize = 10;
    @Override
    protected void doRequest(){
    	LogUtil.v("UserList doRequest", "do request");
    	SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
    	WaitingView.show(context);
    	sfetcher.setParams(mAction, mPageIndex, mPageSize);
    	// The no-argument Handler is bound to the calling thread's looper, so the callback runs on
    	// that thread.
    	sfetcher.request(new Handler(){
    		
    		@Override
    		public void handleMessage(Message msg){
    			WaitingView.hide();
    			if(msg.what == 0){
    				int fetSize = sfetcher.getShopList().size();
    				if(fetSize > 0){
        				appendData(sfetcher.getShopList());
        				mSc = sfetcher.getStrArray();
        				ResetFragment();
        				// A short page means nothing is left: with mPageSize 10 and 7 rows
        				// returned, the footer is hidden. An empty page hides it too, through the
        				// else branch.
        				if (fetSize < mPageSize) {
        					setFootViewGone();
        				}
        			}else{
    					setFootViewGone();
        			}
    				mPageIndex++;
    			}else{
    				// On failure the footer goes back to state 3 and the fetcher's error
    				// description is shown.
    				ResetListFootView();
    				ToastUtil.show(context, sfetcher.getErrorDes(), 0);
    			}
    		}
    	});
    }
    
    /**
     * Empty hook that runs after each non-empty page is appended; subclasses can override it to
     * refresh views that depend on getStrArray.
     */
    public void ResetFragment(){}
    
    public String[] getStrArray() {
    	LogUtil.v("UserListAdapter", "INDEX TO STRING: " + mSc.toString());
    	return mSc;
    }
    
    int regetCount = 0;
    public void getFriendList(){
    	// A new task is created on each call because an AsyncTask instance can execute only once.
    	mTask = new GetFriendListAsyncTask();
		mTask.execute("");
    }

	GetFriendListAsyncTask mTask = null;
    class GetFriendListAsyncTask extends
			AsyncTask<String, Integer, Integer> {
		public GetFriendListAsyncTask() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			fetcher = new GetFriListAsyncFetch();
			LogUtil.v("UserListAdapter", "AsyncTask do in background");
			fetcher.getFriendList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after doInBackground and counts every completed reload in
			// regetCount.
			regetCount++;
			if (result.intValue() == 0) {
				Intent intent = new Intent();
				// Implicit broadcast carrying only this action string; receivers registered for it
				// reload the friend list.
				context.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
				LogUtil.v("UserListAdapter", "这是新的好友列表");
			} else {
				ToastUtil.show(context, "当前没有网络", 0);
			}
		}
	}
    
    public void clear() {
		// Empties the rows only: it calls no notifyDataSetChanged and leaves mPageIndex as it is,
		// so callers handle both.
		mBeanList.clear();
	}
    
    @Override
    public void ResetListFootView(){
    	changeFooter(mFootView, 3);
    }
}
