/*
 * Submits one batch of video review decisions. addParams fills the shared parameter map with the
 * session ID and the lists of passed and rejected dynamic IDs. request serializes that map into a
 * single ReqMsg value on the Video/CheckVideoList path and reports through the base class's
 * default callback to the given Handler. addParams must run before request, because request only
 * reads mParam.
 */
package waco.citylife.hi.video.checkvideo;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 提交视频审核结果（通过与不通过的列表）
 */

public class SendCheckVideoListFetch extends BaseUserFetch {
    @Override
    protected void parse(JSONObject object) throws Exception {
    }

    public void addParams(JSONArray pastStr, JSONArray unpastStr) {
        // Clearing first makes each call replace any earlier batch instead of merging with it.
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("CHKNoDynamicIDList", unpastStr);
        mParam.put("CHKYESDynamicIDList", pastStr);
    }

    @Override
    public void request(final Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("https://server.example/API/");
        parse.appendRegion("Video").appendRegion("CheckVideoList");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }
}
