/*
 * Claims a QR-code gift through Shop/SubmitQRCodeGifts, sending the session, gift ID, device ID,
 * check-in flag and coordinates set by setParams. parse is empty, so only the result code
 * delivered to the handler matters.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 领取二维码礼包
 */
public class SubmitQRCodeGiftsFetch extends BaseUserFetch {
    public void setParams(int ID, String DeviceID, int CheckIn, String Lat,
                          String Lng) {
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("ID", String.valueOf(ID));
        mParam.put("DeviceID", DeviceID);
        // The CheckIn argument is sent under the key "SignIn".
        mParam.put("SignIn", String.valueOf(CheckIn));
        // Latitude and longitude go out as the caller's strings unchanged, so the caller controls
        // their formatting.
        mParam.put("ALat", Lat);
        mParam.put("ALng", Lng);
    }

    @Override
    protected void parse(JSONObject object) throws Exception {
    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.host.example/API/");
        parse.appendRegion("Shop").appendRegion("SubmitQRCodeGifts");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }
}
