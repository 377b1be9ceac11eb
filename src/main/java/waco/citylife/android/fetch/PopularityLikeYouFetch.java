/*
 * Sends one request to User/PopularityLikeYou with the current session and a target user ID. Call
 * setParamters before request, because request serializes whatever mParam holds at that moment
 * into the ReqMsg query value. parse reads nothing, so the outcome reaches the caller only through
 * the callback built from the given Handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * @说明：喜欢支持他
 * @API 用户 支持
 */
public class PopularityLikeYouFetch extends BaseUserFetch
{


	public void setParamters(int ToUID)
	{
		// Clearing first keeps keys from an earlier call on the same instance out of the request.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ToUID", String.valueOf(ToUID));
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
		parse.appendRegion("User").appendRegion("PopularityLikeYou");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
