package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's "send a message to WeChat" request.
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		/** Scene: a chat with a friend. */
		public static final int WXSceneSession = 0;
		/** Scene: the friends' timeline (朋友圈). */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
