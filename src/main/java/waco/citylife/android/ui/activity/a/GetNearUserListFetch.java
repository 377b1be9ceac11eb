/*
 * Requests the nearby-user list from the remote User/GetNearUserList endpoint and turns the reply
 * into FriendBean objects. setParams must run before request, because request serializes whatever
 * mParam holds into the single ReqMsg query value. parse rebuilds, from a reply object, the shared
 * list that getUserList hands out.
 */
package waco.citylife.android.ui.activity.a;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * <h5>获取附近的人的数据获取类</h5>
 */

public class GetNearUserListFetch extends BaseUserFetch
{
    /**
     * Reused across replies: parse clears it in place, so any reference obtained from getUserList
     * changes with each parse.
     */
    List<FriendBean> list = new ArrayList<FriendBean>();

    /**
     * <p>
     * 设置附近用户列表的请求参数
     * </p>
     */
    public void setParams(int pageIndex, int pageSize, int Sex)
    {
        // Clearing first drops keys from any earlier call, so each request carries exactly these
        // four values; Sex is sent as its decimal string, e.g. 1 becomes "1".
        mParam.clear();
        mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
        mParam.put("PageIndex", String.valueOf(pageIndex));
        mParam.put("PageSize", String.valueOf(pageSize));
        mParam.put("Sex", String.valueOf(Sex));
    }

    @Override
    public void request(Handler handle)
    {
        // 网络请求
        NetFetcherImp transfer = new NetFetcherImp();
        // 设置Url
        UrlParse parse = new UrlParse("https://api.service.example/API/");
        parse.appendRegion("User").appendRegion("GetNearUserList");
        // All parameters travel as one ReqMsg value built by getParams from mParam, so it reflects
        // the last setParams call.
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }

    @Override
    protected void parse(JSONObject object) throws Exception
    {

        list.clear();
        // A missing or null UserList leaves the list empty rather than throwing; elements are
        // added in reply order.
        if (!object.isNull("UserList"))
        {
            JSONArray UserInfoList = object.getJSONArray("UserList");
            int count = UserInfoList.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject temp = UserInfoList.getJSONObject(i);
                FriendBean friendBean = FriendBean.get(temp);
                list.add(friendBean);
            }
        }
    }

    public List<FriendBean> getUserList()
    {
        return list;
    }

}
