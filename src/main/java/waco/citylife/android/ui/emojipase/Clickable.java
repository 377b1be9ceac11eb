/*
 * A text span that, when clicked, passes the stored target user id to FriendUtil.isInFriendMap
 * with the context and an empty string.
 */
package waco.citylife.android.ui.emojipase;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import waco.citylife.android.bean.DynamicReviewBean;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.hi.bean.VideoCommentBean;

class Clickable extends ClickableSpan implements View.OnClickListener {
	Context mContext;
	int id;

	public Clickable(DynamicReviewBean dy, Context c) {
		this.mContext = c;
		this.id = dy.ToUID;
	}

	public Clickable(VideoCommentBean.VideoCommentDetails vc, Context c) {
		this.mContext = c;
		this.id = vc.getToUID();
	}

	@Override
	public void onClick(View v) {
		FriendUtil.isInFriendMap(id, mContext, "");
	}

	/**
	 * Replaces the default styling without calling super, so the span shows neither an underline
	 * nor the link color.
	 */
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
