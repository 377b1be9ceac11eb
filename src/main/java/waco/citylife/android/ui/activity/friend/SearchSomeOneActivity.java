/*
 * Searches the current user's friends in t_user for a UID or nickname that contains the keyword
 * passed as "KEY", and lists the matches. onCreate builds the SQL in mBuffer before initView
 * passes it to SearchSomeOneAdapter and starts the request. Tapping a row clears its ChatCount in
 * the adapter and opens ChatActivity for that friend.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class SearchSomeOneActivity extends BaseActivity {

	SearchSomeOneAdapter adapter;
	ListView mListView;
	StringBuffer mBuffer = new StringBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fri_page);

		initTitle("搜索好友");
		String mKey = getIntent().getStringExtra("KEY");
		// 转义单引号，避免关键字破坏SQL语句
		if (mKey != null) {
			// A null key is left as is and ends up as the text "null" inside the LIKE patterns.
			mKey = mKey.replace("'", "''");
		}
		int userid = SharePrefs.get(mContext,"key_user_uid",0);
		// 搜索的sql
		mBuffer.append("SELECT * FROM t_user WHERE UserID = ");
		mBuffer.append(String.valueOf(userid));
		// The match is a substring match; for example, "12" matches UID 3120, because SQLite
		// compares it as text under LIKE. A % or _ in the key acts as a wildcard.
		mBuffer.append(" AND ( UID LIKE '%" + mKey + "%' OR ");
		// GROUP BY UID keeps one row per friend, and the most recent LastestTime comes first.
		mBuffer.append(" NickName LIKE '%" + mKey + "%' )  group by UID ORDER BY LastestTime DESC");

		initView();
	}

	private void initView() {
		Button backImage = (Button) findViewById(R.id.back_btn);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchSomeOneActivity.this.finish();
			}
		});
		// The adapter is created only after mBuffer holds the full query, since it receives the
		// SQL as a string.
		adapter = new SearchSomeOneAdapter(mContext, mBuffer.toString());
		LogUtil.v(TAG, "SQL String: " + mBuffer.toString());
		mListView = (ListView) findViewById(R.id.listview);
		adapter.initListView(mListView);
		adapter.doRequest();
		// 点击好友进入聊天页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header views, so they are subtracted; a tap on a header
				// gives a negative position and is ignored.
				int count = mListView.getHeaderViewsCount();
				position = position - count;
				if (position >= 0) {
					FriendChatBean bean = adapter
							.getItem(position);
					// The unread count is reset only on the adapter's item, and
					// notifyDataSetChanged then redraws the row.
					adapter.getItem(position).ChatCount = 0;
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("ID", bean.UID);
					intent.putExtra("Icon", bean.IconPicUrl);
					intent.putExtra("NickName", bean.Nickname);
					mContext.startActivity(intent);
				}

			}

		});

	}
}
