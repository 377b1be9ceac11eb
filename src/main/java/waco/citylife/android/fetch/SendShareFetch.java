/*
 * Reports a share event to the User/SendShareInfo endpoint, identifying the sender by device ID
 * and user ID rather than by session. The two-argument setParams covers the WeiChat channel: it
 * takes ActionType and ShareID from values kept in SharePrefs, defaulting to "0", then blanks
 * those stored values so the same pair is not reported a second time. The three-argument setParams
 * covers the InApp channel and takes both values as arguments. request sends whatever mParam holds
 * at that point as the ReqMsg value. parse ignores the reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.SharePrefs;

public class SendShareFetch extends BaseFetch {

    public void setParams(int ShareType, String ShareTitle) {
        mParam.clear();
        mParam.put("ShareChannel", String.valueOf("WeiChat"));
        mParam.put("ShareType", String.valueOf(ShareType));
        mParam.put("DeviceID", String.valueOf(SystemConst
                .getAndroidDeviceID(SystemConst.appContext)));
        mParam.put("UID", String.valueOf(UserSessionManager
                .getUserID(SystemConst.appContext)));
        mParam.put("ShareTitle", String.valueOf(ShareTitle));
        // Read before the reset below; reversing this order would send the blanked value instead
        // of the stored one.
        mParam.put("ActionType",
                SharePrefs.get(SystemConst.appContext, "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE", "0"));
        mParam.put("ShareID", SharePrefs.get(SystemConst.appContext,
                "WACO.CITYLIFE.HI.WX.SHARE.SHAREID", "0"));

        // Blanks both stored values once they have been copied into mParam.
        SharePrefs.set(SystemConst.appContext, "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE", "");
        SharePrefs.set(SystemConst.appContext, "WACO.CITYLIFE.HI.WX.SHARE.SHAREID", "");

        // Reads the keys back after the reset, so the log shows their state after this call.
        LogUtil.v(
                "sendShareFetch",
                "share_actiontype ="
                        + SharePrefs.get(SystemConst.appContext,
                        "WACO.CITYLIFE.HI.WX_SHARE>ACTIONTYPE", "")
                        + "-shareid="
                        + SharePrefs.get(SystemConst.appContext,
                        "WACO.CITYLIFE.HI.WX.SHARE.SHAREID", ""));
    }

    /**
     * This overload sends no ShareType, and it reads and writes nothing in SharePrefs.
     */
    public void setParams(int ActionType, int ShareID, String ShareTitle) {
        mParam.clear();
        mParam.put("ShareChannel", String.valueOf("InApp"));
        mParam.put("DeviceID", String.valueOf(SystemConst
                .getAndroidDeviceID(SystemConst.appContext)));
        mParam.put("UID", String.valueOf(UserSessionManager
                .getUserID(SystemConst.appContext)));
        mParam.put("ShareTitle", String.valueOf(ShareTitle));
        mParam.put("ActionType", String.valueOf(ActionType));
        mParam.put("ShareID", String.valueOf(ShareID));
    }

    public int productDetailID;
    public String isFavorite;// 是否已收藏

    @Override
    protected void parse(JSONObject jObj) throws Exception {
    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.example/API/");
        parse.appendRegion("User").appendRegion(
                "SendShareInfo");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }
}
