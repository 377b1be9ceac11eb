/*
 * Shows the guardians of one dynamic in a list, with the dynamic's ID read from the "DynamicID"
 * intent extra. onCreate sets the layout and then initview builds the screen: title, back button,
 * and a list whose adapter is given the ID and loads itself. Tapping a row passes that user's UID
 * and icon URL to FriendUtil.isInFriendMap.
 */
package waco.citylife.hi.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.adapter.VideoGuardListAdapter;
import waco.citylife.hi.bean.VideoGuardBean;

/**
 * 视频守护者列表页
 */
public class VideoGuardListActivity extends BaseActivity {
    private String TAG;
    private Context mContext;
    private VideoGuardListAdapter mAdapter;
    private long mDynamicID;// 动态id
    private int diswidth = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_love_people_list);
        mContext = this;
        TAG = getClass().getSimpleName();
       
        initview();
    }
    
    /**
     * 初始化视图
     */
    private void initview() {
    	initTitle("守护者");
    	// With no "DynamicID" extra the ID is 0, and it is passed to the adapter as it is.
    	mDynamicID  = getIntent().getLongExtra("DynamicID", 0);
        Button backbtn = (Button) findViewById(R.id.back_btn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView mListView = (ListView) findViewById(R.id.people_lsit);
        mListView.setDivider(getResources().getDrawable(R.drawable.list_hr));
        mAdapter = new VideoGuardListAdapter(mContext, mDynamicID);
        // The adapter is bound to the list before doRequest starts the load.
        mAdapter.initListView(mListView);
        mAdapter.doRequest();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows whose item is null are ignored.
				if(mAdapter.getItem(position) != null)
    					IsFriend(mAdapter.getItem(position).getUID() ,mAdapter.getItem(position).getIconPicUrl());
			}
    	});
    }
    
    @Override
    protected void initTitle(String str) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		title.setText(str);
	}
    
    /**
     * Forwards the tapped user's UID and icon URL, with this activity as the context, to
     * FriendUtil.isInFriendMap.
     */
    protected void IsFriend(int FID, String Url){
		FriendUtil.isInFriendMap(FID, mContext ,Url);
	}
}
