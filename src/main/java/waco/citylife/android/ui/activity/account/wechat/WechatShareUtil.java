/*
 * Shares text, a link and an image to WeChat friends or to WeChat Moments through a Umeng
 * controller supplied by the caller, and reports successful shares to the server. Before posting,
 * each share stores its title and type (0 for friends, 1 for Moments) in preferences. It then sets
 * its content on the controller and posts it. On status 200, shareWXSuccess records the date and
 * user ID and reads the stored title and type back. If a title is stored, count sends both to the
 * server and clears the title when the response arrives. Every Moments overload ends in one
 * five-argument method that resolves the title and chooses the image.
 */
package waco.citylife.android.ui.activity.account.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.brabetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.SendShareFetch;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class WechatShareUtil {

    private static final String TAG = "WechatShareUtil";
    Context mContext;
    UMSocialService mController;
    /**
     * Title and type read back from preferences in shareWXSuccess. count uses them as the request
     * parameters, so they must be loaded before it runs.
     */
    private String wxtittle;
    private int wxtype;


    public WechatShareUtil(Activity ctx, UMSocialService controller) {
        mContext = ctx;
        mController = controller;
        String appKey = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";

        UMWXHandler wxHandler = new UMWXHandler(mContext, appKey, appSecret);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appKey, appSecret);
        // A second handler with setToCircle(true) registers Moments as a platform separate from
        // friend sharing.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // Limits the controller to the two WeChat targets registered above.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 分享好友
     */
    public void shareFriend(String shareDetail, String shareUrl, String picUrl) {
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(shareDetail);
        // 设置title
        weixinContent.setTitle(shareDetail);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(shareUrl);
        // 设置分享图片

        weixinContent.setShareImage(new UMImage(mContext, picUrl));


        //微信好友分享
        saveWechatSendInfo(false, shareDetail);
        // Content is set on the shared controller immediately before postShare, so the most
        // recently set content is what gets posted.
        mController.setShareMedia(weixinContent);

        mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                ToastUtil.show(mContext, "开始分享.", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 means the share succeeded. A -101 failure adds the text "没有授权" (not
                // authorized) to the failure toast. Any other code shows only the number.
                if (eCode == 200) {
                    shareWXSuccess();
                    ToastUtil.show(mContext, "分享成功.", Toast.LENGTH_SHORT);
                    AfterShareSuccess();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    ToastUtil.show(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 分享朋友圈
     */
    public void shareFriendCircle(String shareDetail, String shareUrl, String picUrl) {
        // Passing resource ID 0 means the image comes from picUrl, or from the default logo when
        // picUrl is empty.
        shareFriendCircle(shareDetail, shareUrl, picUrl, 0);
    }

    /**
     * 分享朋友圈
     */
    public void shareFriendCircle(String shareDetail, String shareUrl, int imgResID) {
        // With a null URL, the resource ID alone picks the image. For example, imgResID 0 falls
        // back to the default logo.
        shareFriendCircle(shareDetail, shareUrl, null, imgResID);
    }

    /**
     * 分享朋友圈带标题
     */
    public void shareFriendCircleHasTitle(String title, String shareDetail, String picUrl) {
        shareFriendCircleHasTitle(title, shareDetail, picUrl, 0);
    }

    /**
     * 分享朋友圈带标题
     */
    public void shareFriendCircleHasTitle(String title, String shareDetail, int imgResID) {
        shareFriendCircleHasTitle(title, shareDetail, null, imgResID);
    }

    private void shareFriendCircleHasTitle(String title, String shareDetail, String picUrl, int imgResID) {
        // A null share URL is passed, so these Moments posts carry no target link. The title and
        // the body text are kept separate.
        shareFriendCircle(title, shareDetail, null, picUrl, imgResID);
    }

    private void shareFriendCircle(String shareDetail, String shareUrl, String picUrl, int imgResID) {
        // No separate title is given here, so the share text doubles as the title.
        shareFriendCircle(shareDetail, shareDetail, shareUrl, picUrl, imgResID);
    }

    private void shareFriendCircle(String title, String shareDetail, String shareUrl, String picUrl, int imgResID) {
        LogUtil.e(TAG, "shareDetail:" + shareDetail + "\nshareUrl:" + shareUrl + "\npicUrl:" + picUrl);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        //设置文字
        circleMedia.setShareContent(shareDetail);
        // An empty title falls back to the share text. For example, title "" with detail "abc" is
        // stored and shown as "abc".
        if (StringUtil.isEmpty(title)) {
            title = shareDetail;
        }
        // Stored after the title is resolved, so the recorded title is empty only when the share
        // text is also empty.
        saveWechatSendInfo(true, title);
        //设置标题
        circleMedia.setTitle(title);

        //设置跳转内容
        if (!StringUtil.isEmpty(shareUrl)) {
            circleMedia.setTargetUrl(shareUrl);
        }

        //设置图片
        if (imgResID > 0) {
            // A positive resource ID takes priority over picUrl. A non-empty picUrl comes next.
            // With neither, for example 0 and null, the app logo is used.
            UMImage localImage = new UMImage(mContext, imgResID);
            circleMedia.setShareImage(localImage);
        } else if (!StringUtil.isEmpty(picUrl)) {
            circleMedia.setShareImage(new UMImage(mContext, picUrl));
        } else {
            UMImage localImage = new UMImage(mContext, R.drawable.logo_right_angle);
            circleMedia.setShareImage(localImage);
        }

        mController.setShareMedia(circleMedia);

        mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                ToastUtil.show(mContext, "开始分享.", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    shareWXSuccess();
                    ToastUtil.show(mContext, "分享成功.", Toast.LENGTH_SHORT);
                    AfterShareCircleSuccess();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    ToastUtil.show(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void saveWechatSendInfo(boolean isCircle, String title) {
        int type = 0;
        // The type is 1 for Moments and 0 for friends. shareWXSuccess reads it back under the key
        // "type".
        if (isCircle) type = 1;
        // Written to app-wide preferences before posting, so the success callback can read back
        // what was shared.
        SharePrefs.set(SystemConst.appContext, "wxtittle", title);
        SharePrefs.set(SystemConst.appContext, "type", type);
    }

    protected void AfterShareSuccess() {

    }

    protected void AfterShareCircleSuccess() {

    }

    public void shareWXSuccess() {
        // The user ID defaults to 0 when no "key_user_uid" has been stored.
        int mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("ShareWX", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The share date and user ID go into a separate private preferences file named "ShareWX".
        edit.putString("ShareDate", currentDate());
        edit.putInt("UserID", mUserID);
        LogUtil.i(TAG, "分享成功时    ShareDate = " + currentDate() + "   userid = " + mUserID);
        // commit writes synchronously on the calling thread and returns once the write is done.
        edit.commit();

        wxtittle = SharePrefs.get(SystemConst.appContext, "wxtittle", "");
        wxtype = SharePrefs.get(SystemConst.appContext, "type", 0);
        Intent in = new Intent();
        in.setAction("share_wx_success");
        // The server is notified only when a stored title is present. After count's response
        // clears it, the title stays empty until the next share stores a new one.
        if (!StringUtil.isEmpty(wxtittle)) count();
    }

    //微信分享次数统计
    private void count() {
        SendShareFetch fetch = new SendShareFetch();
        // Uses the type and title just loaded by shareWXSuccess.
        fetch.setParams(wxtype, wxtittle);

        fetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The stored title is cleared for any response code, not only 200, so a failed
                // count is not retried on the next success.
                SharePrefs.set(SystemConst.appContext, "wxtittle", "");
                switch (msg.what) {
                    case 200:
                        break;
                }
            }
        });
    }

    /**
     * 获得系统当前时间
     *
     * @return yyyy年MM月dd日 格式时间
     */
    public String currentDate() {
        // The pattern produces a four-digit year, a two-digit month and a two-digit day, each
        // followed by its Chinese unit character. It is formatted in the device's default time
        // zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }
}
