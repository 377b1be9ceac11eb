/*
 * Shows the order summary for one membership package. The package arrives as a serialized
 * CircleBuyMemberBean extra, and its term and price fill the order name and amount fields; the
 * back button closes the screen.
 */
package waco.citylife.android.ui.activity.account.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import waco.citylife.android.bean.CircleBuyMemberBean;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public class CirclePayActivity extends BaseActivity {

    CircleBuyMemberBean mBean;

    TextView  mTelNum;//账户
    Button extraCodeClearBtn, extraCodeBtn, nextBtn;
    EditText phoneNumEV, extraCodeEV;

    TextView yuer;//余额
    TextView payremain;//需要充值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlepayl);
        initTitle("订单支付");
        // The launching intent must carry this extra, since initViews reads QiXian and PriceNum
        // from it with no null check.
        mBean = (CircleBuyMemberBean) getIntent().getSerializableExtra("CircleBuyMemberBean");

        Button backBtn = (Button) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after mBean is set, because the order text depends on it.
        initViews();
    }

    private void initViews() {

        yuer = (TextView) findViewById(R.id.yuer);
        payremain = (TextView) findViewById(R.id.payremain);
        TextView ordername = (TextView) findViewById(R.id.order_name);
        TextView ordermoney = (TextView) findViewById(R.id.ordermoney);
        ordername.setText(mBean.QiXian + "会员");
        ordermoney.setText("¥"+mBean.PriceNum);//充值金额
    }


    protected void GetBindTelCode(int mAction2) {
    }
}
