/*
 * Sends a gift from the backpack: the target user ID, item ID and message go to
 * User/UserSendGiftsByBackpack. setParams resets mParam first, and the reply and error handlers
 * are empty.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * 
 *类用途：发送背包礼物
 */
public class UserSendGiftsByBackpackFetch  extends  NewBaseFetch{

	public void setParams(int ToUID,int ID,String Msg)
	{
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ToUID",String.valueOf(ToUID));
		mParam.put("ID",String.valueOf(ID));
		// Msg is put without String.valueOf, so a null passes as null.
		mParam.put("Msg",Msg);
	}
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("UserSendGiftsByBackpack");		
	}

	 @Override
    protected void parse(JSONObject jObject) throws Exception {

    }
	 
	 @Override
	protected void solveErrorWithErorCode(int error) {
		 
	}
}
