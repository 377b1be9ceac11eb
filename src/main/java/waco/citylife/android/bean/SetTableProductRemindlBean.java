/*
 * Holds one product reminder (an ID and its text) read from a JSON object by get.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTableProductRemindlBean {
    public int ProductRemindID;// 备注id
    public String RemindContent;// 备注

    /**
     * If ProductRemindID is missing, RemindContent is not read either and stays null.
     */
    public static SetTableProductRemindlBean get(JSONObject obj) {

        SetTableProductRemindlBean bean = new SetTableProductRemindlBean();

        try {
            bean.ProductRemindID = obj.getInt("ProductRemindID");
            bean.RemindContent = obj.getString("RemindContent");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
