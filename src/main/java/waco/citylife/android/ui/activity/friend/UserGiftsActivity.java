/*
 * Shows a grid of the gifts received by the user whose id arrives as the "ID" extra. The title
 * reads as one's own gifts when that id is the logged-in user's, and as someone else's otherwise.
 * initData builds a UserGiftAdapter with Rum 30 and Type 2, so rows use the full gift layout, and
 * loads it at once. Tapping a gift passes its sender's UID to FriendUtil.isInFriendMap.
 */
package waco.citylife.android.ui.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import waco.citylife.android.bean.UserGiftsBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.R;

public class UserGiftsActivity extends BaseActivity {
	GridView gridView;
	UserGiftAdapter mAdapter;
	private int uID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_gift_page);
		// A missing extra gives 0.
		uID=getIntent().getIntExtra("ID", 0);
		if (uID!=UserSessionManager.getUserInfo().UID)
			initTitle(getResources().getString(R.string.gifts_to_someone));
		else
			initTitle(getResources().getString(R.string.my_gifts));
		gridView = (GridView) findViewById(R.id.gridView1);
		Button backBtn=(Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	public void initData() {
		
		mAdapter=new UserGiftAdapter(this,uID,30,2);
		gridView.setAdapter(mAdapter);
		mAdapter.doRequest();
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserGiftsBean bean = mAdapter.getItem(position);
				FriendUtil.isInFriendMap(bean.FromUID, mContext);
			}
		});
	}
	
	
}
