/*
 * Requests a page of comments on a Weibo status by its id.
 */
package waco.citylife.android.ui.activity.account.sina;

import waco.citylife.android.data.UserSessionManager;

public class WeiboDynamicCommentsUtil extends SinaBaseFetch {

	String action_path = "comments/show.json?";

	/**
	 * Parameters are rebuilt on each call, with the token added only when an account is bound,
	 * before requestUrl sends the GET.
	 */
	public void getWeiboCommentList(long sinaDynamicID, int pageIndex, int pageSize) {
		mParam.clear();
		mParam.put("id", String.valueOf(sinaDynamicID));

		if (UserSessionManager.hasBindSinaWeibo()) {
			mParam.put("access_token", UserSessionManager.WeiboBean.AccessToken);
		}

		mParam.put("count", String.valueOf(pageSize));
		mParam.put("page", String.valueOf(pageIndex));
 
		requestUrl(action_path);
	}

}
