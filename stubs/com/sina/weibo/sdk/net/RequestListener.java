package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's request callback.
 */
public interface RequestListener {
	/** The answer body of the Weibo API. */
	void onComplete(String stream);

	void onWeiboException(WeiboException e);
}
