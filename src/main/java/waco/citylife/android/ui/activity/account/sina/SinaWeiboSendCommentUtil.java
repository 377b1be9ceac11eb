/*
 * Posts a comment on a Weibo status through the base post class, leaving both result hooks empty.
 */
package waco.citylife.android.ui.activity.account.sina;

import waco.citylife.android.data.UserSessionManager;

public class SinaWeiboSendCommentUtil extends SinaBasePost {

	String action_path = "comments/create.json";

	/**
	 * The path has no '?' because it is joined directly to SINA_API and the values are put in
	 * params. The token is included only when an account is bound.
	 */
	public void sendComment(String commentStr, long sinaDynamicID) {
		params.clear();
		if (UserSessionManager.hasBindSinaWeibo()) {
			params.put("access_token", UserSessionManager.WeiboBean.AccessToken);
		}
		params.put("comment", commentStr);
		params.put("id",String.valueOf(sinaDynamicID));

		request(SinaConst.SINA_API+action_path, null);
	}

	@Override
	public void AfterSuccess(String stream){
		
	}
	@Override
	public void AfterFailed(){

	}
	
	
}
