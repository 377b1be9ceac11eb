/*
 * Builds the query for one page of activities in a zone, sends it to the Active/GetActiveList
 * endpoint and turns the reply's ActiveList array into ActionBean objects. It also stores the
 * reply's UpdateTime. Call setParams before each request so the page, size, zone and update time
 * match that request.
 */
package waco.citylife.android.ui.activity.a;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ActionBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * 活动Fetch
 *
 */
public class GetActiveListFetch extends NewBaseFetch {

    List<ActionBean> mList = new ArrayList<>();

    String mLastTime = ""; // 最后更新时间

    @Override
    protected void parse(JSONObject object) throws Exception {
        // The old list is emptied before the field is replaced, so a list a caller got from
        // getDyList earlier becomes empty instead of keeping old rows.
        mList.clear();

        // optString gives an empty string when UpdateTime is absent, whereas getJSONArray below
        // throws if ActiveList is missing.
        mLastTime = object.optString("UpdateTime");

        JSONArray array = object.getJSONArray("ActiveList");
        mList = ActionBean.getListForJArray(array);
    }

    public List<ActionBean> getDyList() {
        return mList;
    }

    public void setParams(int pageIndex, int pageSize, int zoneID, String uptime) {
        // Clearing first stops keys from an earlier call from being sent again.
        mParam.clear();
        mParam.put("PageIndex", String.valueOf(pageIndex));
        mParam.put("PageSize", String.valueOf(pageSize));
        mParam.put("ZoneID", String.valueOf(zoneID));
        mParam.put("UpdateTime", uptime);
    }

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        urlParse.appendRegion("Active").appendRegion("GetActiveList");
    }

    @Override
    protected void solveErrorWithErorCode(int code) {
    }
}
