/*
 * Sends a logout request for the current session to the User/Logout path, and clears local login
 * data both on success and on an error code.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.util.LogoutUtil;

/**
 * 退出接口
 */
public class SyncLogoutFetch extends NewBaseFetch {

    public static final int ACITON_HIDE_LOGIN = 1;
    public static final int ACITON_LOGIN = 2;

    @Override
    public void sendSuccessMessage(String data) {
        LogoutUtil.CleanData();
    }

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        // Clearing first leaves SessionID as the only parameter sent.
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        urlParse.appendRegion("User").appendRegion("Logout");
    }

    @Override
    protected void solveErrorWithErorCode(int error) {
        LogoutUtil.CleanData();
    }

    @Override
    protected void parse(JSONObject object) throws Exception {

    }

}
