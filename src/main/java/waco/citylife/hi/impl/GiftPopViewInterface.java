/*
 * Callback that reports a chosen GiftBean, either alone or paired with a VideoDetalis.
 */
package waco.citylife.hi.impl;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.hi.bean.VideoDetalis;

/**获取气泡上礼物的类型*/
public interface GiftPopViewInterface {
	void getGiftType(GiftBean gift);
	void getGiftType(VideoDetalis video,GiftBean gift);
}
