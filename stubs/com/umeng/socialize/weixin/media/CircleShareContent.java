package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK's content of a share to the WeChat timeline (朋友圈).
 */
public class CircleShareContent extends BaseShareContent {
}
