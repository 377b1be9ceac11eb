/*
 * Requests a page of Weibo posts: the user timeline for one's own uid, or the batch timeline for
 * another uid.
 */
package waco.citylife.android.ui.activity.account.sina;

import waco.citylife.android.data.UserSessionManager;

public class SinaWeiboGetUserWeiboUtil extends SinaBaseFetch {

	String action_path = "statuses/user_timeline.json?";

	String other_action_path = "statuses/timeline_batch.json?";
	
	/**
	 * Clears earlier parameters so values from a previous request don't carry into this URL. The
	 * token is added only when an account is bound.
	 */
	public void getSelfWeiboList(boolean isSelf, long sinaId, int pageIndex, int pageSize) {
		mParam.clear();
		if (UserSessionManager.hasBindSinaWeibo()) {
			mParam.put("access_token", UserSessionManager.WeiboBean.AccessToken);
		}
		mParam.put("count", String.valueOf(pageSize));
		mParam.put("page", String.valueOf(pageIndex));

		if(isSelf){
			//自己的
			mParam.put("uid", String.valueOf(sinaId));
			requestUrl(action_path);
		}else{
			//别人的
			mParam.put("uids", String.valueOf(sinaId));
			requestUrl(other_action_path);
		}

		
	}

}
