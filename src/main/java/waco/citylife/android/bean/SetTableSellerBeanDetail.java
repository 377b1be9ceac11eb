/*
 * Holds seller and shop details for a table-booking product, filled from a JSON object by get.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTableSellerBeanDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    public int SellerUID;
    public int ShopID;
    public int SellerAge;
    public int SellerSex;
    public String SellerName;
    public String SellerPicUrl;
    public String Tel;
    public double Reputably;
    public String ShopName;
    public int HighOpinions;
    public int Level;

    /**
     * SellerSex and SellerAge are read last, so any earlier missing key leaves both at 0.
     * Reputably is read as a double, so a fractional rating is kept.
     */
    public static SetTableSellerBeanDetail get(JSONObject obj) {

        SetTableSellerBeanDetail bean = new SetTableSellerBeanDetail();

        try {
            bean.SellerUID = obj.getInt("SellerUID");
            bean.ShopID = obj.getInt("ShopID");
            bean.SellerName = obj.getString("SellerName");
            bean.SellerPicUrl = obj.getString("SellerPicUrl");
            bean.Tel = obj.getString("Tel");
            bean.Reputably = obj.getDouble("Reputably");
            bean.ShopName = obj.getString("ShopName");
            bean.HighOpinions = obj.getInt("HighOpinions");
            bean.Level = obj.getInt("Level");
            bean.SellerSex = obj.getInt("SellerSex");
            bean.SellerAge = obj.getInt("SellerAge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
