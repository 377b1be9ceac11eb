/*
 * Turns server JSON into order-control flags. getBean copies the CanRefund and CanDelay strings
 * out of one object, and getListBeanFromJArray walks an array, calling getBean on each element and
 * keeping the results in array order.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductOrderControlBean {
    public String CanRefund;
    public String CanDelay;

    /**
     * optString gives an empty string for a missing key, so both fields are filled even from an
     * empty object. A null obj throws inside the try, is caught and logged, and the bean comes
     * back with null fields.
     */
    public static ProductOrderControlBean getBean(JSONObject obj) {

        ProductOrderControlBean bean = new ProductOrderControlBean();

        try {
            bean.CanRefund = obj.optString("CanRefund");
            bean.CanDelay = obj.optString("CanDelay");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<ProductOrderControlBean> getListBeanFromJArray(JSONArray array) {

        List<ProductOrderControlBean> mList = new LinkedList<ProductOrderControlBean>();

        int count = array.length();

        for (int i = 0; i < count; i++) {
            try {
                // An element that is not a JSON object is logged and skipped, so the list can be
                // shorter than the array.
                JSONObject obj = array.getJSONObject(i);
                ProductOrderControlBean bean = getBean(obj);

                mList.add(bean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mList;
    }

}
