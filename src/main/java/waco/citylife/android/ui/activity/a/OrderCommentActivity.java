/*
 * Lists the comments for one user, whose id arrives as the "UID" intent extra, reusing the
 * nearby-people page layout. The intro panel and the right-hand title button are hidden. The
 * adapter is bound to the list and the first request starts at once.
 */
package waco.citylife.android.ui.activity.a;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class OrderCommentActivity extends BaseActivity {

    OrderCommentAdapter mAdapter;
    int mUID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_person_page);
        initTitle("评论");
        RelativeLayout firstAlertRly = (RelativeLayout) findViewById(R.id.first_alert);
        firstAlertRly.setVisibility(View.GONE);
        // Without the extra the id defaults to 0 and is still passed to the adapter.
        mUID = getIntent().getIntExtra("UID", 0);
        initView();
    }

    private void initView() {

        Button rtBtn = (Button) findViewById(R.id.back_btn);
        rtBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout's search button has no role here, so it is made invisible while still keeping
        // its space in the title bar.
        Button rtBtnNext = (Button) findViewById(R.id.search_btn);
        rtBtnNext.setVisibility(View.INVISIBLE);

        final ListView list = (ListView) findViewById(R.id.shop_list);
        mAdapter = new OrderCommentAdapter(mContext, mUID);
        mAdapter.initListView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int hc = list.getHeaderViewsCount();
                int pos = position - hc;
                int size = mAdapter.getCount();
            }
        });
        mAdapter.request();

    }
}
