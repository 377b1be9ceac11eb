/*
 * Sends a call request for user toUID to the User/SendUserManagerCall endpoint. addParams, not
 * setParams, fills mParam and must run before request. parse ignores the reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SendUserManagerCallFetch extends BaseUserFetch {

    public void addParams(int toUID) {
        mParam.clear();
        mParam.put("ToUID", String.valueOf(toUID));
        // SessionID is attached only when the user is logged in, so a request without a login
        // carries ToUID alone.
        if (UserSessionManager.isLogin())
            mParam.put("SessionID", UserSessionManager.getSessionID());
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {

    }
    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.example/API/");
        parse.appendRegion("User").appendRegion(
                "SendUserManagerCall");

        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));

        transfer.request();

    }

}
