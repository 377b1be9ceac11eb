/*
 * Fetches a page of a user's evaluations from Shop/GetEvaluation at a fixed base URL. setParams
 * fills mParam, and request sends it as the single ReqMsg value. parse stores the total count,
 * caches the raw EvaluationList text and then converts each element to an EvaluationBean. getList
 * and getTotalCount return what the last parse produced.
 */
package waco.citylife.android.ui.activity.a;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.EvaluationBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

/**
 * 获取用户评论
 *
 *
 */
public class GetEvaluationFetch extends BaseUserFetch {

    List<EvaluationBean> mList = new LinkedList<EvaluationBean>();
    int totalCount = 0;

    /**
     * With flag 1, ProductOrderID is sent; any other flag omits it. SelFlag picks the state: for
     * example, 0 sends "N", 1 sends "Y", and 2 or -1 fall through to "All".
     */
    public void setParams(int UID, int pageIndex, int pageSize, int actionType, int flag, int productOrderID, int SelFlag) {
        mParam.clear();
        mParam.put("UID", String.valueOf(UID));
        mParam.put("PageIndex", String.valueOf(pageIndex));
        mParam.put("PageSize", String.valueOf(pageSize));
        mParam.put("ActionType", String.valueOf(actionType));
        if (flag == 1) {
            mParam.put("ProductOrderID", String.valueOf(productOrderID));
        }
        if (SelFlag == 0) {
            mParam.put("EvaluationState","N");//仅限于待评论
        } else if (SelFlag == 1) {
            mParam.put("EvaluationState","Y");//仅限于已评论
        } else {
            mParam.put("EvaluationState","All");//所有
        }
    }

    /**
     * The short form always sends ProductOrderID "0" and EvaluationState "All", unlike the long
     * form, which can omit the order ID.
     */
    public void setParams(int UID, int pageIndex, int pageSize, int actionType) {
        mParam.clear();
        mParam.put("UID", String.valueOf(UID));
        mParam.put("PageIndex", String.valueOf(pageIndex));
        mParam.put("PageSize", String.valueOf(pageSize));
        mParam.put("ActionType", String.valueOf(actionType));
        mParam.put("ProductOrderID", "0");
        mParam.put("EvaluationState","All");//所有
    }

    @Override
    protected void parse(JSONObject object) throws Exception {
        mList.clear();
        // The count is read from the reply, not from the array length, so it can differ from
        // getList().size().
        totalCount = object.optInt("EvaluationCount");

        // EvaluationList must be present, because optJSONArray returns null otherwise and the
        // cache call below dereferences it.
        JSONArray objArray = object.optJSONArray("EvaluationList");
        // The raw array text is cached under ServiceGradeListCache before any bean is built, so
        // the cache is written even if a later element fails to convert.
        CacheUtil.setUrlCache(objArray.toString(), CacheConfigUtil.ServiceGradeListCache);
        int count = objArray.length();

        for (int i = 0; i < count; i++) {
            JSONObject obj = objArray.getJSONObject(i);
            EvaluationBean bean = new EvaluationBean();
            bean = EvaluationBean.getBean(obj);
            mList.add(bean);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://hiand.portal-net.example/API/");
        parse.appendRegion("Shop").appendRegion("GetEvaluation");
        // Whatever setParams put into mParam travels only inside ReqMsg, so setParams has to be
        // called before request.
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }

    public List<EvaluationBean> getList() {
        return mList;
    }
}
