/*
 * Hosts the membership purchase list. It builds a ListView with no dividers, a header, and a
 * footer holding the agreement link, then attaches a CircleBuyMemberAdapter that loads the
 * packages and runs payment. Clicks on back, help and agreement all go through one onClick switch,
 * and the help and agreement entries open WebViewActivity with a title and a page address.
 */
package waco.citylife.android.ui.activity.account.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.hi.R;

public class CirecleBuyMebersActivity extends BaseActivity implements
        View.OnClickListener {
    Button getVersionGoldBtn, backBtn;

    CircleBuyMemberAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_buymebers);
        initTitle("购买会员");
        getVersionGoldBtn = (Button) findViewById(R.id.version_btn);
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        Button tipBtn = (Button) findViewById(R.id.tip_btn);
        tipBtn.setOnClickListener(this);

        initData();
    }

    public void initData() {
        ListView list = (ListView) findViewById(R.id.list);
        //设置没有分隔线
        list.setDivider(null);

        View footview = getLayoutInflater().inflate(
                R.layout.circle_footview, null);
        View headview = getLayoutInflater().inflate(
                R.layout.circle_headview, null);

        // Header and footer are added before setAdapter, which older ListView versions require.
        list.addHeaderView(headview);
        list.addFooterView(footview);

        // The agreement link sits inside the inflated footer, so it is looked up there rather than
        // in the activity layout.
        TextView xieyi = (TextView) footview.findViewById(R.id.xieyi);
        xieyi.setOnClickListener(this);

        // The activity itself is passed so the adapter can show pay dialogs on it and finish it
        // after a verified purchase; 1 is stored as the adapter's UID.
        mAdapter = new CircleBuyMemberAdapter(mContext, 1,this);
        list.setAdapter(mAdapter);
        mAdapter.request();

        getVersionGoldBtn.setBackgroundResource(R.drawable.btn_allgray_normal);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tip_btn:
                String mUrl="http://www.app.example/manager/payhelp.html";
                // Both web entries pass the page title under "Title" and the address under "mUrl".
                Intent intent = new Intent(mContext,
                        WebViewActivity.class);// 跳转
                intent.putExtra("Title", "支付与帮助");
                intent.putExtra("mUrl", mUrl);
                startActivity(intent);
                break;
            case R.id.xieyi:
                String mUrls="http://www.app.example/manager/VIPContactxieyi.html";
                Intent intents = new Intent(mContext,
                        WebViewActivity.class);// 跳转
                intents.putExtra("Title", "夜都市会员协议");
                intents.putExtra("mUrl", mUrls);
                startActivity(intents);
                break;
            default:
                break;
        }
    }
}
