/*
 * Builds a share link and title for one video and offers a three-item menu: WeChat Moments, a
 * WeChat friend, or Sina Weibo. The constructor fixes ShareUrl and ShareListTitle once from
 * ActionType; 1 points at the owner's video list, and any other value points at the single video.
 * showSharePopupWindow creates the WeChat helper on first use, and its sendMegToWX override builds
 * the request from those fields. The share text and scene are saved in SharePrefs before sending,
 * and SendShare reports a share to the server and then clears that saved text.
 */
package waco.citylife.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SendShareFetch;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboSendWeiboUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

public class ShareHelper {

	private final String TAG = "ShareHelper";
	private Context mContext;
	private VideoDetalis mVideoDetails;
	private WeiXinShareHelper mWeiXinHelper;

	private int ActionType = 0;
	private String ShareListTitle = "";

	private String ShareUrl = "";

	public ShareHelper(Context ctx, VideoDetalis mvideodata, int actiontype) {
		mContext = ctx;
		mVideoDetails = mvideodata;
		ActionType = actiontype;

		// When the video has no nickname, the logged-in user's nickname and UID fill it in, so
		// both the link and the title name an owner.
		if (StringUtil.isEmpty(mVideoDetails.getNickName())) {
			mVideoDetails.setNickName(UserSessionManager.getUserInfo().Nickname);
			mVideoDetails.setUID(UserSessionManager.getUserInfo().UID);

		}

		if (ActionType == 1) {
			try {
				// The nickname is URL-encoded because it may hold non-ASCII characters. For
				// example, ID 5 and nickname "Ann" give
				// ...VideoList?ActionType=5&Title=Ann&UID=<uid>. UTF-8 is always supported in
				// Java, so the catch is not reached in practice.
				ShareUrl = "http://i.videoshare.example/Video/VideoList?ActionType=" + mVideoDetails.getID() + "&Title=" + URLEncoder.encode(mVideoDetails.getNickName(), "utf-8") + "&UID="
						+ mVideoDetails.getUID();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			ShareListTitle = mVideoDetails.getNickName() + "精彩视频，尽在最好玩的视频娱乐互动社区！";

		} else {
			ShareUrl = "http://i.videoshare.example/video/VideoDetial?DynamicID=" + mVideoDetails.getID();
			ShareListTitle = mVideoDetails.getNickName() + "：" + mVideoDetails.getMsg();

		}

		// Both URL forms already carry a query string, so the platform parameter is joined with
		// '&'.
		ShareUrl += "&AppPlatform=CitylifeChatAndroid";

	}

	/*
	 * 分享到微信，朋友圈
	 */
	public void showSharePopupWindow() {
		if (mVideoDetails == null)
			return;

		if (mWeiXinHelper == null) {
			mWeiXinHelper = new WeiXinShareHelper(mContext) {

				@Override
				public void sendMegToWX(boolean WXScene) {

					// A 100x80 scaled copy is used as the WeChat thumbnail.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 100, 80, true);
					// 初始化一个WXWebpageObject对象
					WXWebpageObject webpage = new WXWebpageObject();

					String url = ShareUrl;
					String Str = mVideoDetails.getMsg();
					// List shares use the built title as their text, and single-video shares use
					// the video's message.
					if (ActionType == 1) {
						Str = ShareListTitle;
					}

					webpage.webpageUrl = url;

					// 用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					// For Moments (true), the text becomes the title. For a friend chat, the
					// nickname is the title and the text goes in the description.
					if (WXScene)
						msg.title = Str;
					else
						msg.title = mVideoDetails.getNickName();
					msg.description = Str;
					// 设置缩略图
					msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("image"); // transaction字段用于唯一标识一个请求
					req.message = msg;
					req.scene = WXScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					// 调用api接口发送数据到微信

					int type = WXScene ? 1 : 0;
					// The text and the scene (1 for Moments, 0 for a friend) are saved before
					// sending. SendShare resets the text key once its request answers.
					SharePrefs.set(SystemConst.appContext, "wxtittle", Str);
					SharePrefs.set(SystemConst.appContext, "type", type);

					api.sendReq(req);
				}
			};
		}

		// The cover URL is handed to the menu, but only the Moments choice passes it on to
		// ToWechat.
		shareProductDialogyeds(mVideoDetails.getVideoCoverUrl());
	}

	/*
	 * 分享次数
	 */
	public void SendShare(int wxtype, String wxtittle) {
		SendShareFetch fetch = new SendShareFetch();
		fetch.setParams(wxtype, wxtittle);
		fetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The saved text is cleared on every reply, and the result code is never
				// inspected.
				SharePrefs.set(SystemConst.appContext, "wxtittle", "");
				switch (msg.what) {
				}
			}

		});
	}

	/**
	 * 视频分享
	 * 
	 * @param Url
	 *            视频封面地址
	 */
	public void shareProductDialogyeds(final String Url) {
		String[] str = { "分享到微信朋友圈", "分享到微信好友", "分享到新浪微博" };
		MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// These two keys are written before the switch, so every choice, Weibo included,
				// records action type "3" and this video's ID.
				SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE", "3");
				SharePrefs.set(mContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID", String.valueOf(mVideoDetails.getID()));
				switch (whichButton) {
				case 0:
					mWeiXinHelper.ToWechat(true, Url);
					break;
				case 1:
					mWeiXinHelper.ToWechat(false, null);
					break;
				case 2:
					SinaWeiboSendWeiboUtil mUtil = new SinaWeiboSendWeiboUtil(mContext) {

						@Override
						public void afterSuccess() {
							super.afterSuccess();
							// Only a successful Weibo post is reported, with type 0 and a fixed
							// label.
							SendShare(0, "视频-新浪微博");
						}

						@Override
						public void afterFailed() {
							super.afterFailed();
						}
					};

					// The post joins title, link and tag, and the whole string is URL-encoded
					// before it is handed to sendWeibo.
					String Msg = ShareListTitle + " 点击观看" + ShareUrl + " (通过#夜都市HI#拍摄)";
					try {
						Msg = URLEncoder.encode(Msg, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// List shares attach the app logo, while single-video shares attach the video
					// cover.
					if (ActionType == 1) {
						mUtil.sendWeibo(mContext, Msg, R.drawable.logo);

					} else {
						mUtil.sendWeibo(mContext, Msg, mVideoDetails.getVideoCoverUrl());

					}
					break;
				default:
					break;
				}
			}

		}, 0, -1000);

	}

}
