/*
 * Lists VIP membership packages and runs their purchase. doRequest loads the packages into the
 * list, and each row's price button calls useAlipay. useAlipay fetches a signed order for that
 * package's PID and hands it to AlipayUtil. The shared payResultListener receives the outcome;
 * after a paid result is verified with the server, getVIPPowerData reloads the user's privileges
 * and finishes mActivity. mActivity must be the screen hosting the list, because pay dialogs are
 * shown on it and it is closed at the end.
 */
package waco.citylife.android.ui.activity.account.vip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;

import java.util.List;

import waco.citylife.android.alixpay.AliSignRecepitFetch;
import waco.citylife.android.alixpay.AlipayUtil;
import waco.citylife.android.alixpay.BaseHelper;
import waco.citylife.android.bean.CircleBuyMemberBean;
import waco.citylife.android.fetch.AliCheckRecepitFetch;
import waco.citylife.android.fetch.CircleCztcTypeListFetch;
import waco.citylife.android.fetch.CircleGetUserPowerListetch;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 购买会员适配器
 */
public class CircleBuyMemberAdapter extends BaseListAdapter<GoldHolders, CircleBuyMemberBean> {
    protected static final String TAG = "GetGoldIconAdapter";
    /* 商品图片大小 */
    protected int mImageThumbSize;

    /**
     * Package-list request whose memberlist is read in doRequest's callback once a what of 0
     * arrives.
     */
    CircleCztcTypeListFetch fetch = new CircleCztcTypeListFetch();
    /**
     * Host screen, used as the parent for pay-result dialogs and finished once privileges are
     * reloaded.
     */
    Activity mActivity;
    String tradeStatus;
    /**
     * One listener serves every purchase; useAlipay attaches it to AlipayUtil each time an order
     * is signed.
     */
    AlipayUtil.PayResultListener payResultListener = new AlipayUtil.PayResultListener() {

        @Override
        public void onSuccess(String resultStatus, String resultInfo) {
            try {
                try {
                    // Only the status string "9000" counts as paid; any other status delivered to
                    // onSuccess shows the failure dialog and skips verification.
                    if (resultStatus.equals("9000")) {
                        BaseHelper.showDialog(mActivity, "提示", "支付成功。",
                                R.drawable.infoicon);

                        // A paid result is checked by sending resultInfo back to the server before
                        // privileges are refreshed.
                        AliCheckRecepitFetch mCheckFetch = new AliCheckRecepitFetch();
                        mCheckFetch.addParams(resultInfo);
                        mCheckFetch.request(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // A what of 4 shows the check_sign_failed text, 0 means verified
                                // and reloads privileges, and any other value toasts the fetch's
                                // error description when it has one.
                                if (msg.what == 4) {
                                    BaseHelper.showDialog(mActivity,
                                            "提示",
                                            mActivity
                                                    .getResources()
                                                    .getString(
                                                            R.string.check_sign_failed),
                                            android.R.drawable.ic_dialog_alert);
                                } else {
                                    if (msg.what == 0) {
                                        getVIPPowerData();
                                    }else{
                                        if (mCheckFetch.getErrorDes() != null) {
                                            ToastUtil.show(context, ""+mCheckFetch.getErrorDes(), Toast.LENGTH_SHORT);
                                        }
                                    }

                                }
                            }
                        });
                    } else {
                        BaseHelper.showDialog(mActivity, "提示", "支付失败。",
                                R.drawable.infoicon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String resultStatus, String resultInfo) {
        }
    };

    /**
     * uid goes into UID, and the Activity is kept apart from ctx because the pay flow shows
     * dialogs on it and finishes it.
     */
    public CircleBuyMemberAdapter(Context ctx,int uid,Activity activity) {
        super(ctx);
        UID = uid;
        mImageThumbSize = context.getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size);
        mActivity = activity;
    }

    @Override
    protected void setViewContent(final GoldHolders holder,
                                  final CircleBuyMemberBean bean, final int position) {
        /* 为每个子项中的控件绑定适当的数据 */
        holder.goldNames.setText(bean.Names);
        // Appending "" turns YHui into text, so setText never treats a number as a resource id.
        holder.goldCount.setText(bean.YHui + "");
        holder.buyReturn.setText("¥" + bean.PriceNum);

        // Each bind installs a fresh listener that captures the current position, so a recycled
        // row buys the package it now shows.
        holder.buyReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil reports as a fast double click are dropped, so one tap does
                // not start two orders.
                if (ClickUtil.isFastDoubleClick()) {

                } else {
                    useAlipay(position);//点击购买
                }
            }
        });
    }

    /**
     * Exposes the adapter's backing list; useAlipay reads the tapped package from it by position.
     */
    public List<CircleBuyMemberBean> getBeanList() {
        return mBeanList;
    }

    @Override
    protected View createItem() {//对应的Item条目的xml布局文件
        return View.inflate(context, R.layout.circlebuymerberitem, null);
    }

    @Override
    protected GoldHolders initHolder(View view) {
        GoldHolders holder = new GoldHolders();
        holder.pic = (ImageView) view.findViewById(R.id.gold_type_icon);
        holder.goldCount = (TextView) view.findViewById(R.id.gold_count);
        holder.buyReturn = (Button) view.findViewById(R.id.buy_goldcoin_btn);
        holder.goldNames = (TextView) view.findViewById(R.id.gold_name);
        return holder;
    }

    @Override
    protected void doRequest() {
        /* 请求会员套餐列表 */
        fetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int size = fetch.memberlist.size();
                    LogUtil.v("", size + "");
                    if (size > 0) {
                        appendData(fetch.memberlist);
                    } else {
                        changeFooter(mFootView, 5);
                        ToastUtil.show(context, fetch.getErrorDes(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    // 创建订单、调用支付
    private void useAlipay(int position) {
        try {
            // Final so the callback can read the receipt from this same fetch instance once it
            // completes.
            final AliSignRecepitFetch mSignFetch = new AliSignRecepitFetch();
            // The package's PID is sent as text together with the fixed value 2.
            mSignFetch.setParams(String.valueOf(getBeanList().get(position).PID), 2);
            mSignFetch.request(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only a what of 0 carries a signed order; any other result ends the purchase
                    // with no message.
                    if (msg.what == 0) {
                        String info = mSignFetch.getRecepit();
                        LogUtil.e("orderInfo:",info);
                        // The signed order string is paid through the instance returned for
                        // mActivity, and payResultListener is registered on that instance right
                        // after.
                        AlipayUtil.getInstance(mActivity).doPay(info);
                        AlipayUtil.getInstance(mActivity).setListener(
                                payResultListener);
                    }
                }
            });
        } catch (Exception e1) {
            // Errors raised while building or sending the sign request show the remote-call-failed
            // toast instead.
            ToastUtil.show(context, R.string.remote_call_failed, Toast.LENGTH_SHORT);
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    int UID;
    int mPosition = 0;



    private boolean checkInfo() {
        String partner = "PLACEHOLDER_PARTNER_ID";
        String seller = "PLACEHOLDER_PARTNER_ID";
        if ((partner != null && partner.length() > 0)
                && (seller != null && seller.length() > 0)) {
            return true;
        }

        return false;
    }


    /**
     * Runs only after a verified payment. WaitingView is hidden on any reply; success finishes
     * mActivity and leaves the purchase screen, while failure keeps it open and toasts the error
     * description.
     */
    private void getVIPPowerData() {// 获取VIP权限数据
        /*请求会员权限信息*/
        final CircleGetUserPowerListetch feth = new CircleGetUserPowerListetch();
        feth.addParams();
        feth.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                if (msg.what == 0) {
                    mActivity.finish();
                }else{
                    ToastUtil.show(context, feth.getErrorDes(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
