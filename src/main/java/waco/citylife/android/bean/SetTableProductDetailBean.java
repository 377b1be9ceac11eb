/*
 * Holds one line of a product's contents (an ID, a name and a quantity) read from a JSON object.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTableProductDetailBean {
    public int ProductDetailID;
    public String Name;
    public String Quantity;

    /**
     * Quantity is kept as a string. A missing key leaves the remaining fields at their defaults.
     */
    public static SetTableProductDetailBean get(JSONObject obj) {

        SetTableProductDetailBean bean = new SetTableProductDetailBean();

        try {
            bean.ProductDetailID = obj.getInt("ProductDetailID");
            bean.Name = obj.getString("Name");
            bean.Quantity = obj.getString("Quantity");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
