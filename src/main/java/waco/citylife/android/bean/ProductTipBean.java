/*
 * Builds product reminder entries from JSON. getBean fills an ID and a text from one object, and
 * getListBeanFromJArray applies it to every object element of an array.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTipBean {
    public int ProductRemindID;
    public String RemindContent;

    /**
     * getInt and getString throw on a missing key, and the fields set before that point are kept.
     * If only RemindContent is absent, the ID is filled and the content stays null.
     */
    public static ProductTipBean getBean(JSONObject obj) {

        ProductTipBean bean = new ProductTipBean();

        try {
            bean.ProductRemindID = obj.getInt("ProductRemindID");
            bean.RemindContent = obj.getString("RemindContent");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<ProductTipBean> getListBeanFromJArray(JSONArray array) {

        List<ProductTipBean> mList = new LinkedList<ProductTipBean>();

        int count = array.length();

        for (int i = 0; i < count; i++) {
            try {
                // A non-object element is logged and skipped rather than ending the loop.
                JSONObject obj = array.getJSONObject(i);
                ProductTipBean bean = getBean(obj);

                mList.add(bean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mList;
    }
}
