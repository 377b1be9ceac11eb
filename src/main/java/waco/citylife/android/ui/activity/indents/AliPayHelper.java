/*
 * Re-runs payment for an existing order through Alipay. useAlipay asks the server, through
 * SetTableUnpayBuyFetchNew, for a signed order string built from the stored product, coupon and
 * amounts, then hands that string to AlipayUtil and registers payResultListener. When a result
 * with status "9000" arrives, the listener sends resultInfo to AliCheckRecepitFetch for a server
 * check. Only when that check answers with code 0 does it post MSG_ALIPAY_SUCCESS, carrying
 * mCallBackUrl, to the caller's handler. Every other outcome ends in a dialog or a toast.
 * useAlipay hides WaitingView on each of its paths but never shows it.
 */
package waco.citylife.android.ui.activity.indents;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.alixpay.AlipayUtil;
import waco.citylife.android.alixpay.BaseHelper;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AliCheckRecepitFetch;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 再次支付时调用支付宝的 Helper
 */
public class AliPayHelper {

    String tradeStatus;
    /**
     * These three values, with ProductID, go unchanged into the signing request in useAlipay.
     */
    protected int CouponUsageID = 0;
    protected int AccountPayAmount = 0;
    protected int AliPayAmount = 0;
    String ProductID;

    Activity activity;
    Context mContext;
    protected static final String TAG = "AliPayHelper";

    Handler mResultHandler;
    String mCallBackUrl;
    /**
     * The what value of the message posted to mResultHandler once the server has accepted the
     * payment receipt; its obj is mCallBackUrl.
     */
    public static final int MSG_ALIPAY_SUCCESS = 23100;

    public AliPayHelper(Activity act, Handler resultHandler, String productID, int couponUsageID,
            int accountPayAmoun, int aliPayAmount, String callBackUrl) {
        activity = act;
        // mContext and activity are the same object; mContext is used for toasts and activity for
        // dialogs and AlipayUtil.
        mContext = activity;
        mResultHandler = resultHandler;

        ProductID = productID;
        CouponUsageID = couponUsageID;
        AccountPayAmount = accountPayAmoun;
        AliPayAmount = aliPayAmount;
        mCallBackUrl = callBackUrl;
    }

    /**
     * check the account info.
     */
    private boolean checkInfo() {
        String partner = "ALIPAY_PARTNER_ID";
        String seller = "ALIPAY_PARTNER_ID";
        // Both values must be non-null and non-empty, or useAlipay shows the configuration dialog
        // instead of paying.
        if ((partner == null || partner.length() <= 0) || (seller == null || seller.length() <= 0)) {
            return false;
        }
        return true;
    }

    public void useAlipay() {
        if (!checkInfo()) {
            BaseHelper
                    .showDialog(
                            activity,
                            "提示",
                            "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
                            R.drawable.infoicon);
            WaitingView.hide();
        } else {
            try {
                // A fresh fetch is made on each call, and the handler below reads the signed
                // string and the error text back from this same instance.
                SetTableUnpayBuyFetchNew mSignFetch = new SetTableUnpayBuyFetchNew();
                mSignFetch.setParams(UserSessionManager.getSessionID(), "" + ProductID,
                        CouponUsageID, AccountPayAmount, AliPayAmount,
                        1);
                LogUtil.v(TAG, "---再次支付----productorderId = " + ProductID);
                mSignFetch.request(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Code 0 means getRecepit holds the signed order string; any other code
                        // shows the fetch's own error description.
                        if (msg.what == 0) {
                            WaitingView.hide();

                            String info = mSignFetch.getRecepit();
                            Log.v("orderInfo:", info);

                            // The listener is registered on the same instance that
                            // getInstance(activity) returns for doPay.
                            AlipayUtil.getInstance(activity).doPay(info);
                            AlipayUtil.getInstance(activity).setListener(payResultListener);
                        } else {
                            WaitingView.hide();
                            ToastUtil.show(mContext, "" + mSignFetch.getErrorDes(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
            } catch (Exception e) {
                // This catch covers only exceptions thrown while building or starting the request.
                // Errors raised later inside the handler are not handled here.
                WaitingView.hide();
                ToastUtil.show(mContext, R.string.remote_call_failed, Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Only onSuccess acts. It receives the payment status and the raw result string, and onFailed
     * has an empty body.
     */
    AlipayUtil.PayResultListener payResultListener = new AlipayUtil.PayResultListener() {
        @Override
        public void onSuccess(String resultStatus, String resultInfo) {
            try {
                LogUtil.e(TAG, resultInfo);
                BaseHelper.log(TAG, resultInfo);
                try {
                    // "9000" is the only status treated as paid. A null resultStatus throws here
                    // and lands in the inner catch, which shows the retry dialog.
                    if (resultStatus.equals("9000")) {
                        ToastUtil.show(mContext, "交易成功", Toast.LENGTH_SHORT);
                        final AliCheckRecepitFetch mCheckFetch = new AliCheckRecepitFetch();
                        // The raw resultInfo is forwarded as is so the server can verify the
                        // receipt.
                        mCheckFetch.addParams(resultInfo);
                        mCheckFetch.request(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Code 4 shows the signature-check-failed dialog. Any other code
                                // first shows the check's error text when there is one, so a
                                // code-0 reply with a message both toasts and notifies the caller.
                                if (msg.what == 4) {
                                    BaseHelper
                                            .showDialog(
                                                    activity,
                                                    "提示",
                                                    activity.getResources()
                                                            .getString(R.string.check_sign_failed),
                                                    android.R.drawable.ic_dialog_alert);
                                } else {
                                    if (mCheckFetch.getErrorDes() != null) {
                                        ToastUtil.show(mContext, "" + mCheckFetch.getErrorDes(),
                                                Toast.LENGTH_SHORT);
                                    }
                                    if (msg.what == 0) {
                                        Message msg2ResultHandler = new Message();
                                        msg2ResultHandler.what = MSG_ALIPAY_SUCCESS;
                                        msg2ResultHandler.obj = mCallBackUrl;
                                        // The caller's handler gets the callback URL in obj, for
                                        // example to load the page that follows a successful
                                        // payment.
                                        mResultHandler.sendMessage(msg2ResultHandler);
                                    }
                                }
                            }
                        });
                    } else {
                        BaseHelper
                                .showDialog(
                                        activity,
                                        "提示",
                                        "支付失败。",
                                        R.drawable.infoicon);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    BaseHelper.showDialog(activity, "提示",
                            "加载失败请重试",
                            R.drawable.infoicon);
                }
            } catch (Exception e) {
                // This outer catch only logs; it guards the two logging calls above.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String resultStatus, String resultInfo) {

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }

    };

}
