/*
 * Privacy settings screen: a list of on/off toggles backed by PrivacyAdapter, plus rows that open
 * the blacklist and account-binding screens. The adapter starts from cached or default data, and
 * doRequest refreshes it from the server. Any path that calls finish makes the adapter upload
 * changed toggles and save the list to the cache.
 */
package waco.citylife.android.ui.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.friend.BlackFriendActivity;
import waco.citylife.hi.R;

public class PrivacyActivity extends BaseActivity {
    PrivacyAdapter mAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_page);
        initTitle("隐私");
        initViews();
    }
    private void initViews(){
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });
        ListView list = (ListView) findViewById(R.id.table);
        mAdapter=new PrivacyAdapter(mContext);
        list.setAdapter(mAdapter);
        // Called directly because nothing else here starts a load; the constructor alone only
        // fills cached or default rows.
        mAdapter.doRequest();
        
        RelativeLayout blackLstRly=(RelativeLayout)findViewById(R.id.black_name_rly);
        blackLstRly.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(mContext,BlackFriendActivity.class));
            }
        });
        RelativeLayout bindWeiboRly=(RelativeLayout)findViewById(R.id.bind_weibo_rly);
        bindWeiboRly.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent=new Intent(mContext,BindOtherAccountActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Toggle changes are held in the beans until now, so leaving without finish does not send
        // or cache them.
        mAdapter.resetCacheData();
    }
}
