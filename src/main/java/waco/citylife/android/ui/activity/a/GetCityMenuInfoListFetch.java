/*
 * Asks the Shop/GetCityRecommendedMenuList endpoint for a zone's recommended menu and parses the
 * reply. The MenuList array becomes YedsMenuInfo items, and the reply's UpdateTime and
 * NextActionType are stored with them. setParams must run before each request, and getDyList and
 * getNextType reflect the last parsed reply.
 */
package waco.citylife.android.ui.activity.a;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.YedsMenuInfo;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * 得到推荐菜单数据
 *
 *
 */
public class GetCityMenuInfoListFetch extends NewBaseFetch {

    List<YedsMenuInfo> mList = new ArrayList<>();

    String lastUpTime; // 最后更新时间

    int nextType;

    @Override
    protected void parse(JSONObject object) throws Exception {
        // Empties the previous list object before the field is replaced, so callers holding the
        // old list see it become empty.
        mList.clear();

        lastUpTime = object.optString("UpdateTime");

        // optInt yields 0 when NextActionType is absent, so 0 also means the key was missing.
        nextType = object.optInt("NextActionType");

        JSONArray array = object.getJSONArray("MenuList");
        mList = YedsMenuInfo.getListForJArray(array);
    }


    public int getNextType() {
        return nextType;
    }

    public List<YedsMenuInfo> getDyList() {
        return mList;
    }

    public void setParams(int zoneID, String upTime) {
        mParam.clear();
        // String.valueOf on a null upTime produces the text "null", which is what gets sent.
        mParam.put("UpdateTime", String.valueOf(upTime));
        mParam.put("ZoneID", String.valueOf(zoneID));
    }

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        urlParse.appendRegion("Shop").appendRegion("GetCityRecommendedMenuList");
    }

    @Override
    protected void solveErrorWithErorCode(int code) {
    }
}
