/*
 * Sends a dislike for one picture to User/DisLikeUserPic, carrying the current session and the
 * picture ID. Call setParamters before request, because request serializes the current mParam into
 * ReqMsg. parse is empty, so the response matters only through the callback made from the Handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * @说明：用户图片 反对
 * @API  用户 反对
 */
public class PopularityUnLikeYouPicFetch extends BaseUserFetch
{


	public void setParamters(int PicID)
	{
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("PicID", String.valueOf(PicID));
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception
	{

	}

	@Override
	public void request(Handler handle)
	{
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		// The class name says UnLike, but the endpoint path actually used is DisLikeUserPic.
		parse.appendRegion("User").appendRegion("DisLikeUserPic");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
