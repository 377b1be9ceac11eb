/*
 * Carries a recommended item's ID, name and picture URL. get reads them from a JSON object, and
 * toString writes them back under the same three keys.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendQuanBean {
    /**
     * ID	int
     * QName	string
     * PicUrl	string
     */
    public int ID;
    public String QName;
    public String PicUrl;

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", ID);
            obj.put("QName", QName);
            obj.put("PicUrl", PicUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * A null obj yields a bean with ID 0 and null strings. Otherwise missing keys give 0 or an
     * empty string.
     */
    public static RecommendQuanBean get(JSONObject obj) {
        RecommendQuanBean bean = new RecommendQuanBean();
        if (obj != null) {
            bean.ID = obj.optInt("ID");
            bean.QName = obj.optString("QName");
            bean.PicUrl = obj.optString("PicUrl");
        }
        return bean;
    }
}
