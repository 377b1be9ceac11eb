/*
 * Requests the User/CardTypeList endpoint through NewBaseFetch and parses the CardTypeList JSON
 * array into PayTypeBean objects kept in mList. GetList hands back that same list, so callers read
 * it after the request reports success.
 */
package waco.citylife.android.ui.activity.friend;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PayTypeBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class BuyGoldCardTypeListFetch extends NewBaseFetch {
    List<PayTypeBean> mList = new ArrayList<PayTypeBean>();

    @Override
    protected void solveErrorWithErorCode(int erroCode) {
    }

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        urlParse.appendRegion(
                "User").appendRegion("CardTypeList");
    }

    @Override
    protected void parse(JSONObject sourceJson) throws Exception {
        // getJSONArray throws if the key is missing or is not an array, and the exception leaves
        // parse. An empty array leaves the list empty.
        JSONArray ja = sourceJson.getJSONArray("CardTypeList");
        final int count = ja.length();
        // Reparsing with the same fetch replaces the earlier results rather than adding to them.
        mList.clear();
        for (int i = 0; i < count; i++) {
            JSONObject jsonBean = ja.getJSONObject(i);
            PayTypeBean mBean = PayTypeBean.getData(jsonBean);
            mList.add(mBean);
        }
    }

    public List<PayTypeBean> GetList() {
        // Returns the live list, not a copy.
        return mList;
    }
}
