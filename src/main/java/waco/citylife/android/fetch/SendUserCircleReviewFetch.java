/*
 * Posts a comment on a circle dynamic through the Quan/SendUserDynamicReview endpoint. setParams
 * fills mParam and request sends it as the ReqMsg value. parse ignores the reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SendUserCircleReviewFetch extends BaseUserFetch {

    private final String TAG = "SendUserCircleReviewFetch";

    public void setParams(String ToReviewID, String DynamicID, String toUid,
            String Msg) {
        mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        // The key is left out when ToReviewID is empty, so the request then has no reply target;
        // when ToReviewID is given, it is sent as a reply to that comment.
        if (!StringUtil.isEmpty(ToReviewID))
            mParam.put("ToReviewID", String.valueOf(ToReviewID));// 回复的评论ID
        // Not null-checked, and String.valueOf turns a null ID into the literal text "null".
        mParam.put("DynamicID", String.valueOf(DynamicID));// 发布的动态ID
        mParam.put("Msg", Msg);// 发表评论的内容
        // Sent as given, even when ToReviewID was left out.
        mParam.put("ToUID", toUid); // 回复评论的用户
        LogUtil.v(TAG, "----发布圈评 DynamicID = " + DynamicID + "--toreviewid="+ToReviewID+"---touid="+toUid);
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {

    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.example/API/");
        parse.appendRegion("Quan").appendRegion(
                "SendUserDynamicReview");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();

    }

}
