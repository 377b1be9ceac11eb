/*
 * Lists either the people the user follows or the user's fans, chosen by the ActionType extra,
 * through a FriendLikeListAdapter that loads its rows when the screen is created. Tapping a row
 * opens that user's detail page, passing whether UserTable counts them as a friend. The find
 * button opens FindFriActivity.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class FriendLikeListActivity extends BaseActivity {

	FriendLikeListAdapter adapter;
	ListView mListView;
	int mAction = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fri_page_new);
		initTitle(getString(R.string.nav_friend));
		// ActionType 0 selects the follow-list title and any other value the fans title; both
		// replace the title set just above.
		mAction = getIntent().getIntExtra("ActionType", 0);
		if(mAction==0){
			initTitle("我关注的人");
		}else{
			initTitle("我的粉丝");
		}
		initListView();
		Button find = (Button) findViewById(R.id.find);
		find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,FindFriActivity.class));
			}
		});
		Button backImage = (Button) findViewById(R.id.back_btn);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initListView() {
		adapter = new FriendLikeListAdapter(mContext, mAction);
		mListView = (ListView) findViewById(R.id.listview);
		adapter.initListView(mListView);
		adapter.request();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View view,
		    		int position, long id) {
				// Header views shift ListView positions, so their count is subtracted; e.g. with
				// one header, position 3 is adapter item 2. Taps on headers or the footer fall
				// outside 0 to size-1 and are ignored.
				int count= mListView.getHeaderViewsCount();
				int pos = position -count;
				int size =adapter.getCount();
				if(pos>=0 && pos < size){
					FriendChatBean bean = adapter.getItem(pos);
					Intent intent = new Intent(mContext,FriDetailInfoActivity.class);
					intent.putExtra("UID",bean.UID);
					intent.putExtra("isFriend", UserTable.isFriends(mContext, String.valueOf(bean.UID)));
					mContext.startActivity(intent);
				}
		    }
		});
	}
	@Override
	public void onResume(){
		super.onResume();
		// Rebinds the visible rows each time the screen returns, without reloading them from the
		// server.
		adapter.notifyDataSetChanged();
	}
}
