/*
 * Shows the user's order list: the page's list and empty-state view go to a UserIndentAdapter,
 * which loads pages through doRequest. The "flag" extra from the launching Intent is kept in
 * flags, given to the adapter, and checked again in finish().
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/***
 * 全部订单页面
 */
public class AllMyIndentActivity extends BaseActivity {

    private UserIndentAdapter mAdapter;
    public int flags ;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.all_indent_page);
        
        initTitle("全部订单");
        initViews();
    }
	
	@Override
	public void finish() {
		// Only for flag 333 is the key_set_table preference set to 222 and CityLifeActivity
		// started, both before this screen closes.
		if (flags == 333) {
			Intent intent = new Intent(AllMyIndentActivity.this,CityLifeActivity.class);
			SharePrefs.set(this, "key_set_table", 222);
			startActivity(intent);
		}
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any request code is accepted. Result 500 clears the loaded rows and resets pageIndex to
	    // 1, so the following doRequest starts again from the first page.
	    if(resultCode == 500){
            mAdapter.clear();
            mAdapter.pageIndex = 1;
            mAdapter.doRequest();
        }
	}
	
	private void initViews() {
	    Button backBtn = (Button)findViewById(R.id.back_btn);
       backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
       // This is read before the adapter is built, because the constructor receives it. It is -1
       // when the Intent carries no flag extra.
       flags = getIntent().getIntExtra("flag", -1);
       ListView mList = (ListView)findViewById(R.id.list);
       View emptyView = findViewById(R.id.list_empty);
       TextView emptyMsgTv = (TextView)emptyView.findViewById(R.id.msg_tv);
       ImageView emptyImageView = (ImageView)emptyView.findViewById(R.id.empty_image);
       emptyImageView.setVisibility(View.INVISIBLE);
       emptyMsgTv.setText("暂无数据");
       mList.setEmptyView(emptyView);
       mAdapter = new UserIndentAdapter(mContext,flags,AllMyIndentActivity.this);
       mAdapter.initListView(mList);
       mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
	});
       
       mAdapter.doRequest();
       
	}

}
