/*
 * Binds a phone number through the User/BindTel call. setParams runs before request and replaces
 * mParam with the session ID, phone, ValiCode and ActionType, with the int turned into a string
 * like the other values. request packs the map into ReqMsg and passes replies to the caller's
 * handler through the default callback. parse leaves the reply unread.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class BindTelFetch extends BaseUserFetch {

    public void setParams(String tel, String valiCode, int ActionType) {
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("Tel", tel);
        mParam.put("ValiCode", valiCode);
        mParam.put("ActionType", String.valueOf(ActionType));
    }

    @Override
    protected void parse(JSONObject object) throws Exception {

    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.service.example/API/");
        parse.appendRegion("User").appendRegion("BindTel");
        parse.putValue("ReqMsg", getParams(mParam) + "");
        transfer.setUrlparse(parse);

        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }
}
