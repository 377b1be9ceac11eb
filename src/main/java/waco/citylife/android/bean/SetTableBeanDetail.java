/*
 * Holds a table-booking product's detail (name, prices, booking state, popularity, sales) filled
 * from one JSON object by get.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTableBeanDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    public int ProductID;// 商品ID
    public String ProductName;// 商品名称
    public String OriginalPrice;// 原价，如果没有，表示无原价，前台可显示【无】，也可不显示
    public String IsSale;// 是否特价 Y,N 是 是 String
    public int PreferentialPrice;// 特价
    public int DepositPrice;
    public String State;// 订桌状态 可以预订 已经预订
    public int Hits;// 热度
    public int SaleQuantity;// 销量

    /**
     * Keys are read in this order with throwing getters, and the first missing one ends filling.
     * If State is absent, ProductID through DepositPrice are set, State is null, and Hits and
     * SaleQuantity are 0.
     */
    public static SetTableBeanDetail get(JSONObject obj) {

        SetTableBeanDetail bean = new SetTableBeanDetail();

        try {
            bean.ProductID = obj.getInt("ProductID");
            bean.ProductName = obj.getString("ProductName");
            bean.OriginalPrice = obj.getString("OriginalPrice");
            bean.IsSale = obj.getString("IsSale");
            bean.PreferentialPrice = obj.getInt("PreferentialPrice");
            bean.DepositPrice = obj.getInt("DepositPrice");
            bean.State = obj.getString("State");
            bean.Hits = obj.getInt("Hits");
            bean.SaleQuantity = obj.getInt("SaleQuantity");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
}
