/*
 * Sends a cash request for the current session to the Shop/UserApplyCash endpoint. setParams fills
 * mParam; request then packs all params into one ReqMsg value and reports through a callback built
 * from the given Handler.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class UserApplyCashFetch extends BaseUserFetch {

    /**
     * Clears mParam, then stores type and cash as decimal strings; the session ID is read at call
     * time.
     */
    public void setParams(int type,String password,int cash){
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("Type", String.valueOf(type));
        mParam.put("Pwd", password);
        mParam.put("Cash", String.valueOf(cash));
    }
    @Override
    protected void parse(JSONObject object) throws Exception {

    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("https://api.service.example/API/");
        // The endpoint path is built here in request, not through a setUrlParse hook.
        parse.appendRegion("Shop").appendRegion("UserApplyCash");
        // String.valueOf turns a null result from getParams into the text "null" rather than
        // throwing.
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }
}
