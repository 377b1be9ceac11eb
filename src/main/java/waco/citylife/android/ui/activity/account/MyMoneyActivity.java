/*
 * Shows the user's wallet balance and routes taps to the transaction list, coupon page, cash
 * withdrawal, Alipay and bank card screens. All of them read one shared bean, mBean. It is filled
 * from the "info" extra, from the bean cached in UserSessionManager, or by a network fetch whose
 * result arrives on a Handler. initViews must run before SetData, because SetData writes into the
 * myBalance view that initViews looks up. A successful cash request reloads the bean and fetches
 * it again.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyMoneyActivity extends BaseActivity {

    public final String TAG = "MyMoneyActivity";
    TextView myBalance;
    /**
     * Starts as an empty bean so the click handlers have an object to read before any data
     * arrives.
     */
    UserFinacialInfoBean mBean = new UserFinacialInfoBean();
    /**
     * Result code that onActivityResult must see, together with apply_cash_requestCode, before it
     * reloads the wallet data.
     */
    private final int success_work_action = 1000;
    private final int apply_cash_requestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_page);
        initTitle("我的钱包");
        // A serialized bean passed in by the caller takes priority. The network fetch only runs
        // when this extra is empty.
        String info = getIntent().getStringExtra("info");
        initViews();
        if (!StringUtil.isEmpty(info)) {
            mBean = UserFinacialInfoBean.getBean(info);
            SetData();
        } else {
            getFinacialInfo();
        }
        LogUtil.i(TAG, "------父类info  = " + info);
    }

    /**
     * 获取用户金融信息
     */
    private void getFinacialInfo() {
        // The waiting view is hidden in the handler whatever the result, so every show here is
        // matched by a hide.
        WaitingView.show(mContext);
        GetUserFinacialInfoFetch mFetcher = new GetUserFinacialInfoFetch();
        mFetcher.setParams();
        mFetcher.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 takes the fresh bean from the session cache. Any other value leaves
                // mBean and the balance text unchanged.
                if (msg.what == 0) {
                    mBean = UserSessionManager.getUserFinacialInfoBean();
                    SetData();
                }
                WaitingView.hide();
            }
        });
    }

    private void initViews() {

        myBalance = (TextView) findViewById(R.id.my_balance_tx);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击进入交易记录界面
        RelativeLayout accountInfoLy = (RelativeLayout) findViewById(R.id.account_info_ly);
        accountInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IndentPayListActivity.class);
                // The three totals are sent as strings, so the receiving screen gets text rather
                // than numbers.
                intent.putExtra("Expenditure", String.valueOf(mBean.Expenditure));
                intent.putExtra("Balance", String.valueOf(mBean.Balance));
                intent.putExtra("Income", String.valueOf(mBean.Income));
                startActivity(intent);
            }
        });
        //点击进入代金券的列表
        RelativeLayout myTicketLy = (RelativeLayout) findViewById(R.id.my_ticket_ly);
        myTicketLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("mUrl", "http://coupons.example/Order/List/CouponList");
                intent.putExtra("Title", "我的代金券");
                intent.putExtra("Flag", 3);
                startActivity(intent);
            }
        });
        //点击进入我的提现请求
        RelativeLayout applyCashLy = (RelativeLayout) findViewById(R.id.apply_cash_ly);
        applyCashLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null) {
                    // The balance is checked before any binding. With a Balance of 0, the "amount
                    // cannot be 0" toast shows even when accounts are bound.
                    if (mBean.Balance > 0) {
                        // The later checks override the earlier ones. Only Alipay gives 1, only a
                        // bank card gives 2, both give 3, and neither gives 0, which blocks the
                        // request.
                        int flag = 0;
                        if (!StringUtil.isEmpty(mBean.AliAccount))
                            flag = 1;
                        if (!StringUtil.isEmpty(mBean.BankCard))
                            flag = 2;
                        if (!StringUtil.isEmpty(mBean.BankCard) && !StringUtil.isEmpty(mBean.AliAccount))
                            flag = 3;
                        if (flag > 0) {
                            Intent intent = new Intent(mContext, ApplyCashActivity.class);
                            // The bean travels as its toString form under the same "info" key this
                            // activity reads in onCreate.
                            intent.putExtra("info", mBean.toString());
                            intent.putExtra("viewFlag", flag);
                            intent.putExtra("ActionFlag", 3);
                            // Started for a result so onActivityResult can reload the wallet after
                            // a successful request.
                            startActivityForResult(intent, apply_cash_requestCode);
                        } else {
                            ToastUtil.show(mContext, "请绑定支付宝或者银行卡，才能提现。", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.show(mContext, "提现金额不能为0.", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        //点击进入我的支付宝
        RelativeLayout myAlipay = (RelativeLayout) findViewById(R.id.my_ali_ly);
        myAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Alipay account sends the user to the add-account screen instead of the
                // details screen.
                if (!StringUtil.isEmpty(mBean.AliAccount)) {
                    Intent intent = new Intent(mContext, MyAliActivity.class);
                    intent.putExtra("info", mBean.toString());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, AddMyAliAccountActivity.class));
                }
            }
        });
        //点击进入我的银行卡
        RelativeLayout myBankcard = (RelativeLayout) findViewById(R.id.my_bankcard_ly);
        myBankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null) {
                    if (!StringUtil.isEmpty(mBean.BankCard)) {
                        Intent intent = new Intent(mContext, MyBankcardActivity.class);
                        intent.putExtra("info", mBean.toString());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mContext, AddMyBankcardActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the field is replaced here. The balance text keeps its current value until SetData
        // runs again.
        if (UserSessionManager.getUserFinacialInfoBean() != null) {
            mBean = UserSessionManager.getUserFinacialInfoBean();
        }
    }

    /**
     * 设置数据
     */
    private void SetData() {
        myBalance.setText(mBean.BalanceRemark);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v(TAG, "requestCode:" + requestCode + "  ,resultCode:" + resultCode);
        if (requestCode == apply_cash_requestCode && resultCode == success_work_action) {
            LogUtil.v(TAG, "修改数据成功。");
            // The cached bean is taken at once, so the click handlers use updated data while the
            // new fetch is in flight.
            mBean = UserSessionManager.getUserFinacialInfoBean();
            // initViews runs again, looking up the views and setting fresh listeners.
            // getFinacialInfo then fetches new data and refreshes the balance text on success.
            initViews();
            getFinacialInfo();
        }
    }
}
