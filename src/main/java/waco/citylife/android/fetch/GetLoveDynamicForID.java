/*
 * Sends a like action for a dynamic item, with the session ID, the dynamic's ID and the action
 * value as ReqMsg. setParams fills these values, and request picks the Quan or the User endpoint
 * from the stored flag. The response body is not read.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetLoveDynamicForID extends BaseUserFetch {

    /**
     * Only the three-argument setParams writes this field. The two-argument form leaves it as it
     * was, false on a new instance.
     */
    private boolean mIsQuan;

    public void setParams(int LikeType, String ID) {
        mParam.clear();
        // The session ID is read when setParams runs, not when request is sent.
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("DynamicID", ID);
        mParam.put("Action", String.valueOf(LikeType));
    }

    public void setParams(int LikeType, String ID, boolean isQuan) {
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("DynamicID", ID);
        mParam.put("Action", String.valueOf(LikeType));
        mIsQuan = isQuan;
    }

    @Override
    protected void parse(JSONObject jobj) throws Exception {
    }


    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.service.example/API/");
        // A true flag sends the request to Quan/LoveDynamicForID. Otherwise it goes to
        // User/LoveDynamicForID with the same parameters.
        if (mIsQuan) {
            parse.appendRegion("Quan").appendRegion("LoveDynamicForID");
        } else {
            parse.appendRegion("User").appendRegion("LoveDynamicForID");
        }
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }

}
