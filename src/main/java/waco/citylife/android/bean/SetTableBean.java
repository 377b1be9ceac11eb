/*
 * Describes a table-booking product listing. get and getcollection each fill a bean from one JSON
 * object, and getList parses an array string through get, optionally capping how many entries it
 * returns.
 */
package waco.citylife.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTableBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public int ProductID;
    public String ProductName;
    public String OriginalPrice;
    public String IsSale;
    public int PreferentialPrice;
    public int DepositPrice;
    public String SmallPicUrl;
    public String UserName;
    public String UserPicUrl;
    public String ShopName;
    public int Hits;
    public int SaleQuantity;
    public int UserID;
    public int ShopID;
    public int Level;
    public int Distance;

    /**
     * Keys are read in order with throwing getters, so a missing key leaves it and every later
     * field at its default. Distance is the exception: optInt gives 0 when it is absent without
     * raising an error.
     */
    public static SetTableBean get(JSONObject obj) {

        SetTableBean bean = new SetTableBean();

        try {
            bean.ProductID = obj.getInt("ProductID");
            bean.ProductName = obj.getString("ProductName");
            bean.OriginalPrice = obj.getString("OriginalPrice");
            bean.IsSale = obj.getString("IsSale");
            bean.PreferentialPrice = obj.getInt("PreferentialPrice");
            bean.DepositPrice = obj.getInt("DepositPrice");
            bean.SmallPicUrl = obj.getString("SmallPicUrl");
            bean.UserName = obj.getString("UserName");
            bean.UserPicUrl = obj.getString("UserPicUrl");
            bean.ShopName = obj.getString("ShopName");
            bean.Hits = obj.getInt("Hits");
            bean.SaleQuantity = obj.getInt("SaleQuantity");
            bean.UserID = obj.getInt("UserID");
            bean.ShopID = obj.getInt("ShopID");
            bean.Level = obj.getInt("Level");
            bean.Distance = obj.optInt("Distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Same as get except that Distance is required. Distance is read last, so when it is missing
     * every other field is filled, Distance stays 0 and a stack trace is logged.
     */
    public static SetTableBean getcollection(JSONObject obj) {

        SetTableBean bean = new SetTableBean();

        try {
            bean.ProductID = obj.getInt("ProductID");
            bean.ProductName = obj.getString("ProductName");
            bean.OriginalPrice = obj.getString("OriginalPrice");
            bean.IsSale = obj.getString("IsSale");
            bean.PreferentialPrice = obj.getInt("PreferentialPrice");
            bean.DepositPrice = obj.getInt("DepositPrice");
            bean.SmallPicUrl = obj.getString("SmallPicUrl");
            bean.UserName = obj.getString("UserName");
            bean.UserPicUrl = obj.getString("UserPicUrl");
            bean.ShopName = obj.getString("ShopName");
            bean.Hits = obj.getInt("Hits");
            bean.SaleQuantity = obj.getInt("SaleQuantity");
            bean.UserID = obj.getInt("UserID");
            bean.ShopID = obj.getInt("ShopID");
            bean.Level = obj.getInt("Level");
            bean.Distance = obj.getInt("Distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Only flag 1 limits the result, keeping at most the first five elements: eight elements give
     * five beans, three give three. Any other flag returns them all. Elements go through get, so a
     * missing Distance is tolerated.
     */
    public static List<SetTableBean> getList(String info, int flag) {
        List<SetTableBean> mList = new ArrayList<SetTableBean>();

        try {
            JSONArray marray = new JSONArray(info);
            int len = marray.length();

            if (flag == 1) {
                if (len >= 5) {
                    len = 5;
                }
            }

            // A non-object element throws out of the loop, and the list keeps only the beans added
            // before it.
            for (int i = 0; i < len; i++) {
                JSONObject obj = marray.getJSONObject(i);
                mList.add(get(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }
}
