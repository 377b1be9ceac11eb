/*
 * Requests a page of Weibo posts attached to a place id through the POI timeline path.
 */
package waco.citylife.android.ui.activity.account.sina;

import waco.citylife.android.data.UserSessionManager;

public class SinaWeiboGetWeiboByPIDUtil extends SinaBaseFetch {

	String action_path = "place/poi_timeline.json?";

	/**
	 * Parameters are rebuilt on each call (place id, the token when bound, count and page) before
	 * requestUrl sends the GET.
	 */
	public void getWeiboList(String pid, int pageIndex, int pageSize) {
		mParam.clear();
		mParam.put("poiid", String.valueOf(pid));
		if (UserSessionManager.hasBindSinaWeibo()) {
			mParam.put("access_token", UserSessionManager.WeiboBean.AccessToken);
		}

		mParam.put("count", String.valueOf(pageSize));
		mParam.put("page", String.valueOf(pageIndex));

		requestUrl(action_path);
	}

}
