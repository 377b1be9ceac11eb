package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's list of platforms.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE
}
